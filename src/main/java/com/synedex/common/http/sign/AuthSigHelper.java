package com.synedex.common.http.sign;

import com.synedex.common.http.external.ExternalHelperProxy;

import java.util.Map;
import java.util.TreeMap;

import okio.ByteString;

/**
 * Request signatures. getSig signs the parameters sorted by name as "k1=v1&k2=v2"; getOtherSign
 * signs the text the caller gives, which carries its own salt. Both are lower-case hex MD5.
 */
public class AuthSigHelper {

    /**
     * The appKey the host application gives through ExternalHelper ("" when none is set).
     */
    public String getAppKey() {
        return ExternalHelperProxy.getInstance().appKey();
    }

    public String getSig(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return getOtherSign(sb.toString());
    }

    public String getOtherSign(String text) {
        return ByteString.encodeUtf8(text).md5().hex();
    }

    private static TreeMap<String, Object> sorted(Map<?, ?> params) {
        TreeMap<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            map.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return map;
    }
}
