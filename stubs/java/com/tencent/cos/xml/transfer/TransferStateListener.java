/*
 * Stand-in for the Tencent COS Android SDK's transfer state callback (com.tencent.cos.xml.transfer),
 * which no registry serves here.
 */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {

    void onStateChanged(TransferState state);
}
