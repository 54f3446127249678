/*
 * Hands a GPS payload, its command, batch range and result callback onward.
 */
package com.synedex.cds.gps.listeners;

/**
 * GPS事件监听,目前主要用于上传GPS到服务器
 */

public interface ECGpsEventListener {
    void uploadGpsInfo(String gpsInfo, String cmd, long firstId, int count, ECGpsSendCallBack ecGpsSendCallBack);
}
