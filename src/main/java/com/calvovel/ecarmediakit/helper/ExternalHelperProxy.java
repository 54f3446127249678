/*
 * Process-wide singleton that forwards every ExternalHelper call to whatever helper the host
 * registered. When no helper is set, each call returns an empty string instead of failing. Callers
 * such as the camera capture class can therefore query it at any time.
 */
package com.calvovel.ecarmediakit.helper;

public class ExternalHelperProxy implements ExternalHelper {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static final ExternalHelperProxy proxy = new ExternalHelperProxy();

    public static ExternalHelperProxy getInstance() {
        return proxy;
    }

    private ExternalHelper externalData;

    /**
     * Replaces the delegate for all later calls. Passing null makes every method fall back to the
     * empty-string result again.
     */
    public void setExternalData(ExternalHelper data) {
        externalData = data;
    }

    private ExternalHelperProxy() {

    }

    @Override
    public String getVideoCaptureMode() {
        if (null != externalData) {
            return externalData.getVideoCaptureMode();
        }
        return "";
    }

    @Override
    public String updateCameraStateUrl() {
        if (null != externalData) {
            return externalData.updateCameraStateUrl();
        }
        return "";
    }

    @Override
    public String switchCameraStatusUrl() {
        if (null != externalData) {
            return externalData.switchCameraStatusUrl();
        }
        return "";
    }
    @Override
    public String getPlatformTerminalId() {
        if (null != externalData) {
            return externalData.getPlatformTerminalId();
        }
        return "";
    }
}
