/*
 * Development-server implementation of HttpEnvironment: each getter returns a fixed base URL with
 * no trailing slash, and the ad and big-data servers share one host on different ports.
 */
package com.synedex.machine.environment;

/**
 * 开发环境
 */
public class DevelopEnvironment implements HttpEnvironment{
    @Override
    public String getEcarServer() {
        return "http://sdktest.vendor.example:7070";
    }

    @Override
    public String getAdServer() {
        return "http://203.0.113.10:7070";
    }

    @Override
    public String getBigDataServer() {
        return "http://203.0.113.10:15555";
    }

    @Override
    public String getSimServer() {
        return "http://wechattest.vendor.example";
    }

    @Override
    public String getSosServer() {
        return "http://skxbtest.vendor.example:8099";
    }
}
