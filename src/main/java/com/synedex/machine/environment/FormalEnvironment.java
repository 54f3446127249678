/*
 * Production implementation of HttpEnvironment returning fixed base URLs; the ECAR and ad getters
 * return the identical address, so both kinds of request go to one server.
 */
package com.synedex.machine.environment;

/**
 * 正式环境
 */
public class FormalEnvironment implements HttpEnvironment {
    @Override
    public String getEcarServer() {
        return "http://eoc.vendor.example:7070";
    }

    @Override
    public String getAdServer() {
        return "http://eoc.vendor.example:7070";
    }

    @Override
    public String getBigDataServer() {
        return "http://203.0.113.20:15555";
    }

    @Override
    public String getSimServer() {
        return "http://wechat.vendor.example";
    }

    @Override
    public String getSosServer() { return "http://skxb.vendor.example:8099"; }
}
