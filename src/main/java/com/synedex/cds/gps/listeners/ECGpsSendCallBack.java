package com.synedex.cds.gps.listeners;

/**
 * Both outcomes carry the batch's point count (count, batchNum) so a result can be matched to its batch.
 */
public interface ECGpsSendCallBack {
    void onSucceed(long firstId,int count);
    void onFailure(int errorCode,int batchNum);
}
