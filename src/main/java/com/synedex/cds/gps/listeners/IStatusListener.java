package com.synedex.cds.gps.listeners;

/**
 * Receives IOT configuration, TCP link and ACC state changes.
 */
public interface IStatusListener {
    //IOT配置上报
    void onIOTConfigure(long normalGpsInterval, int bAcc, int tcpServerRepeat, int dataUpdateMethods,int nBlindAreaDataCapacity);
    //TCP状态变化
    void onTCPStateChange(boolean connected);
    //ACC状态变化
    void onAccStateChange(int accStatus);
}
