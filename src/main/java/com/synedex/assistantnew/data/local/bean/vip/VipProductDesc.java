package com.synedex.assistantnew.data.local.bean.vip;

import java.io.Serializable;

/**
 * 会员权益的说明：标题、副标题与内容
 */
public class VipProductDesc implements Serializable {
    private String title;
    private String subTitle;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContent() {
        return content;
    }
}
