/*
 * Carries the log storage settings that a LogCache receives through setCacheConfig: whether
 * storage is allowed, the log folder, the device text and the maximum size of one file.
 */
package com.synedex.log.bean;

import java.io.Serializable;

/**
 * description：日志缓存相关配置
 */
public class LogCacheConfig implements Serializable  {

    private boolean permitStorage;//允许存储

    /**
     * FileSizeLogCache uses this as a folder name under the external storage root. When it is
     * empty, that class uses its default folder.
     */
    private String cacheDir;//存储日志的路径

    /**
     * Written as a header at the start of each new or emptied log file.
     */
    private String devices;//设备信息

    /**
     * Measured in whole megabytes. FileSizeLogCache uses its default when this is zero or
     * negative.
     */
    private int maxSingleFileSize;//创建单个日志文件的最大值 --单位兆

    public boolean isPermitStorage() {
        return permitStorage;
    }

    public void setPermitStorage(boolean permitStorage) {
        this.permitStorage = permitStorage;
    }

    public String getDevices() {
        return devices;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public int getMaxSingleFileSize() {
        return maxSingleFileSize;
    }

    public void setMaxSingleFileSize(int maxSingleFileSize) {
        this.maxSingleFileSize = maxSingleFileSize;
    }
}
