/*
 * Stand-in for the Tencent COS Android SDK's service-side error (com.tencent.cos.xml.exception), which
 * no registry serves here: the bucket's answer, such as a missing bucket folder.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message) {
        super(message);
    }
}
