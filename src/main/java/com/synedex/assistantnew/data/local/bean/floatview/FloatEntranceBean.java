package com.synedex.assistantnew.data.local.bean.floatview;

import com.google.gson.Gson;
import com.synedex.assistantnew.register.SuspensionBean;

import java.util.List;

/**
 * 悬浮窗推送的内容：{"content":{"obj":[悬浮窗配置]}}
 */
public class FloatEntranceBean {
    private ContentBean content;

    public static FloatEntranceBean objectFromData(String str) {
        return new Gson().fromJson(str, FloatEntranceBean.class);
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private List<SuspensionBean> obj;

        public List<SuspensionBean> getObj() {
            return obj;
        }
    }
}
