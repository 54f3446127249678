package com.synedex.assistantnew.video.httputils;

/**
 * 通话信令服务器的地址
 */
public class WebSocketConfigBean {
    private String ip;
    private String port;

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }
}
