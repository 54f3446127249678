/*
 * Echoes messages to Android logcat and hands them to a replaceable LogCache, which is a
 * FileSizeLogCache by default. A storage flag gates both paths. When the flag is off, logcat
 * output stops and only messages whose tag is one of four special keys are still cached, while
 * error messages are cached regardless. setLogCacheConfig passes the config to the current cache,
 * but setLogCache swaps in a new cache without passing it any config, so call the setter for the
 * cache first.
 */
package com.synedex.log.log;

import com.synedex.log.bean.LogCacheConfig;
import com.synedex.log.cache.FileSizeLogCache;
import com.synedex.log.cache.LogCache;

import java.util.HashSet;
import java.util.Set;

public class EcarLog {
    
    private boolean isPermitStorage = true;
    private static final Set<String> SPECIAL_KEYS = new HashSet<>();

    private LogCacheConfig logConfig;
    LogCache logCache = new FileSizeLogCache();

    static {
        SPECIAL_KEYS.add("Take");
        SPECIAL_KEYS.add("Collision");
        SPECIAL_KEYS.add("TX_UPLOAD");
        SPECIAL_KEYS.add("Assignment");
    }

    /**
     * A null config is still handed to the cache, but the storage flag keeps its previous value
     * because it is only copied from a non-null config.
     */
    public void setLogCacheConfig(LogCacheConfig config) {
        this.logConfig = config;
        logCache.setCacheConfig(config);
        if (logConfig != null){
            isPermitStorage = logConfig.isPermitStorage();
        }
    }

    private static boolean isSpecialKey(String key) {
        return SPECIAL_KEYS.contains(key);
    }


    public boolean isPermitStorage() {
        return isPermitStorage;
    }

    public void setPermitStorage(boolean permitStorage) {
        isPermitStorage = permitStorage;
    }

    public void setLogCache(LogCache logCache) {
        this.logCache = logCache;
    }

    private void cacheLog(String key, String tag, String msg) {
        logCache.write(key, tag, msg);
    }

    /**
     * The special keys are matched against the caller's tag, not the level letter, so a tag such
     * as "Collision" is cached even when storage is off.
     */
    private boolean canWrite(String tag) {
        // 若permitStorage = false，不缓存普通日志，只缓存特殊日志
        return isPermitStorage || isSpecialKey(tag);
    }

    /* ---------------  日志--------------- */
    public void i(String tag, String msg) {
        if (isPermitStorage) android.util.Log.i(tag, msg);
        if (canWrite(tag)) cacheLog("i", tag, msg);
    }

    public void v(String tag, String msg) {
        if (isPermitStorage) android.util.Log.v(tag, msg);
        if (canWrite(tag)) cacheLog("v", tag, msg);
    }

    public void w(String tag, String msg) {
        if (isPermitStorage) android.util.Log.w(tag, msg);
        if (canWrite(tag)) cacheLog("w", tag, msg);
    }

    public void d(String tag, String msg) {
        if (isPermitStorage) android.util.Log.d(tag, msg);
        if (canWrite(tag)) cacheLog("d", tag, msg);
    }

    public void e(String tag, String msg) {
        if (isPermitStorage) android.util.Log.e(tag, msg);
        // Unlike the other levels, error messages skip canWrite and reach the cache whatever the
        // flag says.
        cacheLog("e", tag, msg);
    }


}
