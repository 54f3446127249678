package com.synedex.assistantnew.data.local.bean.push;

import java.util.List;

/**
 * 疲劳驾驶提醒推送：{"content":{"obj":[{"text":"..."}]}}，由 FastJSON 解析
 */
public class TiredPushBean {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {
        private List<ObjBean> obj;

        public List<ObjBean> getObj() {
            return obj;
        }

        public void setObj(List<ObjBean> obj) {
            this.obj = obj;
        }

        public static class ObjBean {
            private String text;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}
