/*
 * Stand-in for the Tencent COS Android SDK's transfer settings (com.tencent.cos.xml.transfer), which no
 * registry serves here. The folder bucket copies every file whole, so there is nothing to set.
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    public static class Builder {

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
