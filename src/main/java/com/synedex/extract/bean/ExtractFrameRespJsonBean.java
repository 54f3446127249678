/*
 * Top-level JSON body of a frame-extraction report. It holds the order and device identity, the
 * flow used, and one details entry per frame. toString omits seq and prints each detail through
 * its own toString.
 */
package com.synedex.extract.bean;

import java.util.Arrays;

public class ExtractFrameRespJsonBean {

    public String deviceId;
    public String seq;
    public String orderId;
    public int orderStatus;
    public Long orderStream;
    public String host;
    public String iccid;
    public String appVersion;
    public String deviceType;
    /**
     * Built with one element per frame in the task's frame list, in the same order; it is empty,
     * not null, when the task has no frames.
     */
    public ExtractFrameRespBodyBean[] details;

    @Override
    public String toString() {
        return "[deviceId=" + deviceId + ", " +
                "orderId=" + orderId + ", " +
                "orderStatus=" + orderStatus + ", " +
                "orderStream=" + orderStream + ", " +
                "host=" + host + ", " +
                "iccid=" + iccid + ", " +
                "appVersion=" + appVersion + ", " +
                "deviceType=" + deviceType + ", " +
                "details=" + Arrays.toString(details) + "]";
    }

}
