/*
 * State of one extracted frame: where the local image sits, its cloud URL, its size and its result
 * status. Task treats a negative status as a result not yet received; otherwise the status is
 * compared with the extract result codes. Both time fields are epoch milliseconds and are printed
 * raw and formatted.
 */
package com.synedex.extract.bean;

import com.synedex.common.utils.TimeUtils;

public class Frame {
    public String         orderId;
    public String         scrPath;
    public String         cloudUrl;
    public int            type;
    public long           extractSystemTime;     // 抽帧系统时间
    public long           startTime;             // 视频时间戳
    public int            status;
    public long           imgSize;
    public String        cause;                // 错误原因
    public long           deltaTime;

    /**
     * Formats epoch milliseconds with millisecond precision through TimeUtils; for example 0
     * becomes the epoch instant in that pattern.
     */
    public String  getTimeStr(long time) {
        return TimeUtils.getDateFromLong("yyyy-MM-dd HH:mm:ss:SSS", time);
    }

    @Override
    public String toString() {
        return "[orderId=" + this.orderId + ", " + toStringSimplify() + "]";
    }

    /**
     * Omits orderId, so a Task can list its frames under a single order id without repeating it.
     */
    public String toStringSimplify() {
       return "srcPath=" + this.scrPath + ", " +
                "cloudUrl=" + this.cloudUrl + ", " +
                "status=" + this.status + ", " +

                "extractSystemTime=" + this.extractSystemTime + "/" + getTimeStr(this.extractSystemTime) + ", " +
                "startTime=" + this.startTime + "/" + getTimeStr(this.startTime) + ", " +
                "imgSize=" + this.imgSize;
    }

}
