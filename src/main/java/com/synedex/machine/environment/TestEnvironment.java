/*
 * Test-server implementation of HttpEnvironment; ECAR and ad share one address, and the SIM server
 * matches the development one.
 */
package com.synedex.machine.environment;

/**
 * 测试环境
 */
public class TestEnvironment implements HttpEnvironment{
    @Override
    public String getEcarServer() {
        return "http://eoctest.vendor.example:7070";
    }

    @Override
    public String getAdServer() {
        return "http://eoctest.vendor.example:7070";
    }

    @Override
    public String getBigDataServer() {
        return "http://203.0.113.20:14444";
    }

    @Override
    public String getSimServer() {
        return "http://wechattest.vendor.example";
    }

    @Override
    public String getSosServer() {
        // Unlike the other base URLs in these environments, this one ends with a slash, which
        // matters when a path is appended.
        return "http://eoctest.vendor.example/";
    }


}
