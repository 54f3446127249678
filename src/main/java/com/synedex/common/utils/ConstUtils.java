/*
 * Shared constants: string values for acc on and off, multipliers from each size unit to bytes in
 * steps of 1024, and from each time unit to milliseconds, plus enums that name those units.
 */
package com.synedex.common.utils;

/**
 * 一些常用的单位之间的换算
 */
public class ConstUtils {

    /**
     * Throwing here stops the constants-only class from being instantiated, even through
     * reflection.
     */
    private ConstUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * acc on，acc 为开
     */
    public static final String accOn = "1";

    /**
     * acc off，acc 为关
     */
    public static final String accOff = "0";

    /**
     * byte与byte的倍数
     */
    public static final int BYTE = 1;
    /**
     * kb与byte的倍数
     */
    public static final int KB = 1024;
    /**
     * mb与byte的倍数
     */
    public static final int MB = 1048576;
    /**
     * gb与byte的倍数
     */
    public static final int GB = 1073741824;

    /**
     * 定义byte的单位，从字节到千兆字节，各自换算相差1024倍
     */
    public enum MemoryUnit {
        /**
         * GB is 1024^3 = 1073741824, which still fits in an int.
         */
        BYTE, KB, MB, GB
    }

    /**
     * msec与msec的倍数
     */
    public static final int MSEC = 1;
    /**
     * sec与msec的倍数
     */
    public static final int SEC = 1000;
    /**
     * min与msec的倍数
     */
    public static final int MIN = 60000;
    /**
     * hour与msec的倍数
     */
    public static final int HOUR = 3600000;
    /**
     * day与msec的倍数
     */
    public static final int DAY = 86400000;

    /**
     * 定义时间的单位，从毫秒到天，各自换算不满足1000的倍数
     */
    public enum TimeUnit {
        MSEC, SEC, MIN, HOUR, DAY
    }

}
