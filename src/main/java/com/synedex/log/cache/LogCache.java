/*
 * Abstract log storage strategy: call setCacheConfig once, then write each entry's level, tag and
 * message.
 */
package com.synedex.log.cache;

import com.synedex.log.bean.LogCacheConfig;

/**
 * description：日志缓存处理（根据缓存策略）
 */
public abstract class LogCache {

    public abstract void setCacheConfig(LogCacheConfig mLogCacheConfig);

    //级别、tag、msg
    public abstract void write(String infoName, String tag, String msg);




}
