package com.synedex.assistantnew.data.local.bean.push.picture;

/**
 * 图文推送的一项：打开的链接
 */
public class PicContentBean {
    private String linkedUrl;

    public String getLinkedUrl() {
        return linkedUrl;
    }
}
