/*
 * Stand-in for the Tencent COS Android SDK's transfer states (com.tencent.cos.xml.transfer), which no
 * registry serves here: the states a COSXMLUploadTask passes through.
 */
package com.tencent.cos.xml.transfer;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
