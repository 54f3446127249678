/*
 * Response to a frame-info request: a success flag and message, the device and order ids, the
 * total count, the requested frames and the expiry time as a string.
 */
package com.synedex.extract.bean;

import java.util.List;

public class RespExtractFrameInfoBean {

    public boolean                   success;
    public String                    message;
    public String                    deviceId;
    public String                    orderId;
    public int                       totalNums;
    public List<ExtractFrameInfoBean> data;
    public String                expireTime;

    @Override
    public String toString() {
        return "ResponseUploadResult [success=" + success + ", message=" + message + ", deviceId=" + deviceId + ", orderId=" + orderId + ", totalNums=" + totalNums + ", data=" + data + ", expireTime=" + expireTime + "]";
    }

}
