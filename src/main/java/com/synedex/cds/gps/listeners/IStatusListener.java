/*
 * Receives upload-configuration values, TCP connection changes and ACC state changes.
 */
package com.synedex.cds.gps.listeners;

public interface IStatusListener {
    //IOT配置上报
    void onIOTConfigure(long thresholdTime, int acUploadPeriod, int acUploadCount, int norUploadPeriod,int norUploadCount);
    //TCP状态变化
    void onTCPStateChange(boolean connected);
    //ACC状态变化
    void onAccStateChange(int accStatus);
}
