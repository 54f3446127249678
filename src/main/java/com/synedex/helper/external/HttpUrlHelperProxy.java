/*
 * Singleton that forwards the four HttpUrlHelper calls to the implementation installed through
 * setHelper. Unlike ExternalHelperProxy, it has no fallback. A missing helper and a helper that
 * returns null are treated alike: both make the call throw NullPointerException through
 * requireNonNull, with a message naming the request that failed. Callers therefore get either a
 * non-null HttpUrlInfo or an exception.
 */
package com.synedex.helper.external;

import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.helper.utils.Const;

public class HttpUrlHelperProxy implements HttpUrlHelper {
    private HttpUrlHelperProxy(){}
    private static final HttpUrlHelperProxy proxy = new HttpUrlHelperProxy();
    public static HttpUrlHelperProxy getInstance(){
        return proxy;
    }

    /**
     * Installed delegate; it is null until setHelper is called, and every call made while it is
     * null throws.
     */
    private HttpUrlHelper helper;

    public HttpUrlHelper getHelper() {
        return helper;
    }

    public void setHelper(HttpUrlHelper helper) {
        this.helper = helper;
    }

    @Override
    public HttpUrlInfo signUrlInfo() {
        // The field is read once into a local, so the null test and the call use the same instance
        // even if setHelper runs in between.
        HttpUrlHelper helper = this.helper;
        HttpUrlInfo httpUrlInfo = helper != null ? helper.signUrlInfo() : null;
        // The tip labels this request in the exception message.
        requireNonNull(httpUrlInfo, "签名");
        return httpUrlInfo;
    }

    @Override
    public HttpUrlInfo uploadProgressUrlInfo(String sessionId, String eventId, int direction, String progress, int uploadState, String failedCode, String failedMsg, int uploadFileType, String coverUrl, String fileUrl, int driveType) {
        HttpUrlHelper helper = this.helper;
        HttpUrlInfo httpUrlInfo = helper != null ? helper.uploadProgressUrlInfo(sessionId, eventId, direction, progress, uploadState, failedCode, failedMsg, uploadFileType, coverUrl, fileUrl, driveType) : null;
        requireNonNull(httpUrlInfo, "更新上传进度");
        return httpUrlInfo;
    }

    @Override
    public HttpUrlInfo takeFailureUrlInfo(String sessionId, String eventId, String terminalId, int uploadFileType, int driveType, int direction, String latitude, String longitude, String sysTime, String arrGps, String gpsTime, int resultCode, String errorMsg) {
        HttpUrlHelper helper = this.helper;
        HttpUrlInfo httpUrlInfo = helper != null ? helper.takeFailureUrlInfo(sessionId, eventId, terminalId, uploadFileType, driveType, direction, latitude, longitude, sysTime, arrGps, gpsTime, resultCode, errorMsg) : null;
        requireNonNull(httpUrlInfo, "失败通知");
        return httpUrlInfo;
    }

    @Override
    public HttpUrlInfo takeSuccessUrlInfo(String sessionId, String eventId, String terminalId, Const.FileType fileType, int uploadFileType, int driveType, int direction, String latitude, String longitude, String sysTime, String arrGps, String gpsTime, int count, int fileDir, double fileSize, String fileName, String resolution, String coverUrl, String fileUrl, String bkName, String region) {
        HttpUrlHelper helper = this.helper;
        HttpUrlInfo httpUrlInfo = helper != null ? helper.takeSuccessUrlInfo(sessionId, eventId, terminalId, fileType, uploadFileType, driveType, direction, latitude, longitude, sysTime, arrGps, gpsTime, count, fileDir, fileSize, fileName, resolution, coverUrl, fileUrl, bkName, region) : null;
        requireNonNull(httpUrlInfo, "成功通知");
        return httpUrlInfo;
    }


    /**
     * Throws NullPointerException with a message made of tips followed by a fixed suffix; a
     * non-null obj returns without effect.
     */
    private <T> void requireNonNull(T obj, String tips) {
        if (obj == null){
            throw new NullPointerException(tips + "接口url不允许为空");
        }
    }
}
