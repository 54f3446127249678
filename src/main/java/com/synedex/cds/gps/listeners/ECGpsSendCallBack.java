package com.synedex.cds.gps.listeners;

/**
 * Both outcomes carry batchNum so a result can be matched to its batch.
 */
public interface ECGpsSendCallBack {
    void onSucceed(long time,int batchNum);
    void onFailure(int errorCode,int batchNum);
}
