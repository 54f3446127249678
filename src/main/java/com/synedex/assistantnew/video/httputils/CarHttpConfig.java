package com.synedex.assistantnew.video.httputils;

import com.synedex.assistantnew.data.http.HttpConfig;

/**
 * 通话相关请求的配置
 */
public class CarHttpConfig {
    /**
     * 音视频 SDK 是否使用测试环境，跟随 HttpConfig 的环境
     */
    public static final boolean USE_TEST_ENV = !HttpConfig.isFormalEnvironment();

    /**
     * 高德 Web 服务的 key
     */
    public static final String GAODE_KEY = "YOUR_GAODE_KEY";
}
