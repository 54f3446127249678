package com.synedex.assistantnew.data.local.bean.push;

/**
 * 业务推送的内容：{"content":{"obj":[...]}}，由 FastJSON 解析
 */
public class PushBusinessBean {
    private BusinessDataContentBean content;

    public BusinessDataContentBean getContent() {
        return content;
    }

    public void setContent(BusinessDataContentBean content) {
        this.content = content;
    }
}
