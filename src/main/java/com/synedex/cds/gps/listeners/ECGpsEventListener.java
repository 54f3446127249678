package com.synedex.cds.gps.listeners;

/**
 * GPS事件监听,目前主要用于上传GPS到服务器
 */

public interface ECGpsEventListener {
    /**
     * Sends one batch; the result comes back through ecGpsSendCallBack.
     */
    void uploadGpsInfo(String token, String gpsInfo, long time, int batchNum, ECGpsSendCallBack ecGpsSendCallBack);
}
