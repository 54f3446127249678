/*
 * Process-wide singleton that forwards each ExternalHelper call to the implementation installed
 * through setHelper. Until one is set, calls return fallbacks instead of failing: null for the
 * Context and positions, an empty string for every String method, false for allowPlayCaptureVoice
 * and true for isNetworkConnected and isAccOn, while playCaptureVoice does nothing. String results
 * from an installed helper also pass through JavaClassUtil.getNonNullString.
 */
package com.synedex.helper.external;

import android.content.Context;

import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.JavaClassUtil;

public class ExternalHelperProxy implements ExternalHelper {

    private ExternalHelperProxy() {
    }

    private static final ExternalHelperProxy proxy = new ExternalHelperProxy();

    public static ExternalHelperProxy getInstance() {
        return proxy;
    }

    /**
     * Installed delegate; it may be null and can be replaced at any time through setHelper.
     */
    private ExternalHelper helper;

    public ExternalHelper getHelper() {
        return helper;
    }

    public void setHelper(ExternalHelper helper) {
        this.helper = helper;
    }

    @Override
    public Context getContext() {
        // Each method reads the field once into a local, so the null check and the call use the
        // same instance even if setHelper runs in between.
        ExternalHelper helper = this.helper;
        return helper == null ? null : helper.getContext();
    }

    @Override
    public GpsBean currentPosition() {
        ExternalHelper helper = this.helper;
        return helper == null ? null : helper.currentPosition();
    }

    @Override
    public GpsBean lastPosition() {
        ExternalHelper helper = this.helper;
        return helper == null ? null : helper.lastPosition();
    }

    @Override
    public String getLastFiveGps() {
        ExternalHelper helper = this.helper;
        return helper == null ? "" : JavaClassUtil.getNonNullString(helper.getLastFiveGps());
    }

    @Override
    public boolean allowPlayCaptureVoice() {
        ExternalHelper helper = this.helper;
        // With no helper, no voice is allowed.
        return helper != null && helper.allowPlayCaptureVoice();
    }

    @Override
    public void playCaptureVoice() {
        ExternalHelper helper = this.helper;
        if (helper != null){
            helper.playCaptureVoice();
        }
    }

    @Override
    public boolean isNetworkConnected() {
        ExternalHelper helper = this.helper;
        // With no helper, the network is reported as connected, the opposite default from
        // allowPlayCaptureVoice.
        return helper == null || helper.isNetworkConnected();
    }

    @Override
    public boolean isAccOn() {
        ExternalHelper helper = this.helper;
        // Likewise, isAccOn reports true when no helper is installed.
        return helper == null || helper.isAccOn();
    }

    @Override
    public String iccid() {
        ExternalHelper helper = this.helper;
        return helper == null ? "" : JavaClassUtil.getNonNullString(helper.iccid());
    }

    @Override
    public String imei() {
        ExternalHelper helper = this.helper;
        return helper == null ? "" : JavaClassUtil.getNonNullString(helper.imei());
    }

    @Override
    public String version() {
        ExternalHelper helper = this.helper;
        return helper == null ? "" : JavaClassUtil.getNonNullString(helper.version());
    }

    @Override
    public String terminalId() {
        ExternalHelper helper = this.helper;
        return helper == null ? "" : JavaClassUtil.getNonNullString(helper.terminalId());
    }

    @Override
    public String platformTerminalId() {
        ExternalHelper helper = this.helper;
        return helper == null ? "" : JavaClassUtil.getNonNullString(helper.platformTerminalId());
    }

    @Override
    public String terminalType() {
        ExternalHelper helper = this.helper;
        return helper == null ? "" : JavaClassUtil.getNonNullString(helper.terminalType());
    }

    @Override
    public String appKey() {
        ExternalHelper helper = this.helper;
        return helper == null ? "" : JavaClassUtil.getNonNullString(helper.appKey());
    }

}
