package com.synedex.assistantnew.data.local.bean.push.picture;

/**
 * 图文推送（新协议）：{"content":{"obj":[{"linkedUrl":"..."}]}}
 */
public class PushPicBean {
    private PicDataContentBean content;

    public PicDataContentBean getContent() {
        return content;
    }
}
