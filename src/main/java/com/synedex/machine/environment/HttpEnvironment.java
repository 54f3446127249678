package com.synedex.machine.environment;

/**
 * HTTP环境
 */
public interface HttpEnvironment {

    /**
     * 获取ECAR服务器地址
     */
    String getEcarServer();

    /**
     * 获取广告服务器
     */
    String getAdServer();

    /**
     * getBigDataServer
     */
    String getBigDataServer();

    /**
     * 微信SIM卡平台
     */
    String getSimServer();

    /**
     * SOS接口服务器
     */
    String getSosServer();
}
