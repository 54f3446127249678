/*
 * Singleton that forwards each ExternalHelper call to the implementation installed with setHelper.
 * Until one is set, appKey returns an empty string, getContext and signUrlInfo return null and
 * onFileDeleted does nothing, so library code such as UnifySignRunnable can call getInstance() at
 * any time but must handle those fallback values.
 */
package com.synedex.common.http.external;

import android.content.Context;

import com.synedex.common.http.helper.HttpUrlInfo;

public class ExternalHelperProxy implements ExternalHelper {

    private static final ExternalHelperProxy proxy = new ExternalHelperProxy();
    private ExternalHelper helper;

    /**
     * 不允许外部构造
     */
    private ExternalHelperProxy() {}

    public static ExternalHelperProxy getInstance() {
        return proxy;
    }

    public ExternalHelper getHelper() {
        return helper;
    }

    /**
     * Replaces any earlier helper; passing null puts the proxy back on its fallback values.
     */
    public void setHelper(ExternalHelper helper) {
        this.helper = helper;
    }

    @Override
    public String appKey() {
        return helper != null ? helper.appKey() : "";
    }

    @Override
    public Context getContext() {
        return helper != null ? helper.getContext() : null;
    }

    @Override
    public HttpUrlInfo signUrlInfo() {
        return helper != null ? helper.signUrlInfo() : null;
    }

    @Override
    public void onFileDeleted(String filePath) {
        if (helper != null) {
            helper.onFileDeleted(filePath);
        }
    }
}
