/*
 * Stand-in for Tencent MTA analytics' start error (com.tencent.stat), which no registry serves here.
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
