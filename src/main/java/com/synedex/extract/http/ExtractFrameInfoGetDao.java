/*
 * Supplies RequestDaoImpl with the parameter names in KEYS and a URL read from ExternalHelperProxy
 * on every call, so the URL is empty until a helper is set.
 */
package com.synedex.extract.http;

import com.synedex.common.http.RequestDaoImpl;
import com.synedex.extract.external.ExternalHelperProxy;

public class ExtractFrameInfoGetDao extends RequestDaoImpl {
    private static final String[] KEYS = new String[]{
            "deviceId", "orderId", "startIndex", "endIndex",
            "seq", "iccid", "appVersion", "deviceType",
    };

    @Override
    protected String[] getKeys() {
        return KEYS;
    }

    @Override
    protected String getUrl() {
        return ExternalHelperProxy.getInstance().getExtractFrameInfoUrl();
    }
}
