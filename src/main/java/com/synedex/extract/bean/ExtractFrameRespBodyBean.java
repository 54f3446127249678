/*
 * Result for one frame as sent in a report: the frame's system time and video timestamp as
 * strings, a status of 1 (success) or 2 (failure), and either a cloud URL and image size or an
 * error code and message.
 */
package com.synedex.extract.bean;

public class ExtractFrameRespBodyBean {

    public String systemTime;
    public String picTimestamp;
    public int status;
    public String url;
    public Long imgSize;
    public int errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "[systemTime=" + systemTime + ", " +
                "picTimestamp=" + picTimestamp + ", " +
                "status=" + status + ", " +
                "url=" + url + ", " +
                "imgSize=" + imgSize + ", " +
                "errorCode=" + errorCode + ", " +
                "errorMsg=" + errorMsg + "]";
    }

}
