package com.synedex.assistantnew.data.http.post.bean;

import java.io.Serializable;

/**
 * 服务体验信息，expNum 为剩余的体验次数
 */
public class ServiceExpBean implements Serializable {
    private int expNum;

    public int getExpNum() {
        return expNum;
    }
}
