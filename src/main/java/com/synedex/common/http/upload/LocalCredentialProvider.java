package com.synedex.common.http.upload;

import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

/**
 * 本地临时密钥凭证: 用签名接口下发的 secretId/secretKey 签名, 有效时长 keyDuration 秒
 */
public class LocalCredentialProvider extends ShortTimeCredentialProvider {

    public LocalCredentialProvider(String secretId, String secretKey, long keyDuration) {
        super(secretId, secretKey, keyDuration);
    }
}
