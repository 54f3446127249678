/*
 * Stand-in for the Tencent Cloud SDK's credential provider (com.tencent.qcloud.core.auth), which no
 * registry serves here: the secret pair and how long its signatures hold. The folder bucket of
 * com.tencent.cos.xml.CosXmlService signs and checks nothing, so the credentials are only taken.
 */
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider {

    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDuration) {
    }
}
