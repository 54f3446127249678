/*
 * Stand-in for the Tencent COS Android SDK's client-side error (com.tencent.cos.xml.exception), which
 * no registry serves here: a failure on this side, such as a missing source file or a canceled upload.
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
