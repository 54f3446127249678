/*
 * Holds one process-wide ExternalHelper behind a static singleton and forwards every
 * ExternalHelper call to it. Until setHelper receives a non-null helper, or after it is cleared
 * with null, each call returns a fallback instead: an empty string for text values, false for
 * network state and null for the Context. ExtractFrameInfoGetDao and ExtractStrategy read through
 * getInstance(), so the helper must be set before extraction starts. Otherwise they see an empty
 * URL, an empty name pattern and an empty manufacturer code.
 */
package com.synedex.extract.external;

import android.content.Context;

public class ExternalHelperProxy implements ExternalHelper {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and never returns
     * null.
     */
    private static final ExternalHelperProxy proxy = new ExternalHelperProxy();
    private ExternalHelper helper;
    private ExternalHelperProxy() {
    }

    public static ExternalHelperProxy getInstance() {
        return proxy;
    }

    public ExternalHelper getHelper() {
        return helper;
    }

    public void setHelper(ExternalHelper helper) {
        this.helper = helper;
    }

    @Override
    public Context getContext() {
        if (null != helper) {
            return helper.getContext();
        }
        // Unlike the string methods, the fallback here is null, so callers of getContext must
        // check the result before using it.
        return null;
    }

    @Override
    public String iccid() {
        if (null != helper) {
            return helper.iccid();
        }
        return "";
    }

    @Override
    public String imei() {
        if (null != helper) {
            return helper.imei();
        }
        return "";
    }

    @Override
    public String terminalType() {
        if (null != helper) {
            return helper.terminalType();
        }
        return "";
    }

    @Override
    public String version() {
        if (null != helper) {
            return helper.version();
        }
        return "";
    }

    @Override
    public String terminalId() {
        if (null != helper) {
            return helper.terminalId();
        }
        return "";
    }

    @Override
    public boolean isNetworkConnected() {
        if (null != helper) {
            return helper.isNetworkConnected();
        }
        // With no helper set, the network is reported as disconnected.
        return false;
    }


    @Override
    public String reportExtractResultUrl() {
        if (null != helper) {
            return helper.reportExtractResultUrl();
        }
        return "";
    }

    @Override
    public String getExtractFrameInfoUrl() {
        if (null != helper) {
            return helper.getExtractFrameInfoUrl();
        }
        return "";
    }

    @Override
    public String videoFilePath() {
        if (null != helper) {
            return helper.videoFilePath();
        }
        return "";
    }

    @Override
    public String spCode() {
        if (null != helper) {
            return helper.spCode();
        }
        return "";
    }

    @Override
    public String videoNamePattern() {
        if (null!=helper){
            return helper.videoNamePattern();
        }
        return "";
    }
}
