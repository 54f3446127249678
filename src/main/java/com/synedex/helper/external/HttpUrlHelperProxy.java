package com.synedex.helper.external;

import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.helper.utils.Const;

/**
 * Singleton forwarding to the host's helper. Unlike ExternalHelperProxy it has no fallback: a
 * missing helper or a null result throws.
 */
public class HttpUrlHelperProxy implements HttpUrlHelper {
    private HttpUrlHelperProxy(){}
    private static final HttpUrlHelperProxy proxy = new HttpUrlHelperProxy();
    public static HttpUrlHelperProxy getInstance(){
        return proxy;
    }

    private HttpUrlHelper helper;

    public HttpUrlHelper getHelper() {
        return helper;
    }

    public void setHelper(HttpUrlHelper helper) {
        this.helper = helper;
    }

    @Override
    public HttpUrlInfo signUrlInfo() {
        HttpUrlHelper helper = this.helper;
        // A missing helper and a null result end the same way, in the NullPointerException below.
        HttpUrlInfo httpUrlInfo = helper != null ? helper.signUrlInfo() : null;
        requireNonNull(httpUrlInfo, "签名");
        return httpUrlInfo;
    }

    @Override
    public HttpUrlInfo uploadProgressUrlInfo(String manufacturerCode, String iccid, int source, String eventId, int eventType, String eventTime, String fileTime, int index, String gpsTime, String gps, int status) {
        HttpUrlHelper helper = this.helper;
        HttpUrlInfo httpUrlInfo = helper != null ? helper.uploadProgressUrlInfo(manufacturerCode, iccid, source, eventId, eventType, eventTime, fileTime, index, gpsTime, gps, status) : null;
        requireNonNull(httpUrlInfo, "更新上传进度");
        return httpUrlInfo;
    }

    @Override
    public HttpUrlInfo takeFailureUrlInfo(String manufacturerCode, String iccid, String imei, int source, int eventType, int formatCmd, String fileTime, String gpsTime, String vidLabel, String gpsInfo, String errorMsg, int formatCause, String fileName) {
        HttpUrlHelper helper = this.helper;
        HttpUrlInfo httpUrlInfo = helper != null ? helper.takeFailureUrlInfo(manufacturerCode, iccid, imei, source, eventType, formatCmd, fileTime, gpsTime, vidLabel, gpsInfo, errorMsg, formatCause, fileName) : null;
        requireNonNull(httpUrlInfo, "失败通知");
        return httpUrlInfo;
    }

    @Override
    public HttpUrlInfo takeSuccessUrlInfo(String fileId, String manufacturerCode, String iccid, Const.FileType fileType, int lens, int trigger, int eventId, String eventIdString, String platformTerminalId, String phone, String startTime, String gpsInfo, int duration, int width, double size, String gpsTime, String vidLabel, String timestamp, String cmd, String photoParam, String fileName) {
        HttpUrlHelper helper = this.helper;
        // The arguments must stay in the interface's order. Swapped Strings compile silently.
        HttpUrlInfo httpUrlInfo = helper != null ? helper.takeSuccessUrlInfo(fileId, manufacturerCode, iccid, fileType, lens, trigger, eventId, eventIdString, platformTerminalId, phone, startTime, gpsInfo, duration, width, size, gpsTime, vidLabel, timestamp, cmd, photoParam, fileName) : null;
        requireNonNull(httpUrlInfo, "成功通知");
        return httpUrlInfo;
    }


    /**
     * tips names the endpoint, so the exception message shows which URL was missing.
     */
    private <T> void requireNonNull(T obj, String tips) {
        if (obj == null){
            throw new NullPointerException(tips + "接口url不允许为空");
        }
    }
}
