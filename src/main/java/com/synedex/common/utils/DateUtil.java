package com.synedex.common.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Per-thread date formats, since SimpleDateFormat cannot be shared between threads.
 */
public class DateUtil {

    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = format("yyyy-MM-dd HH:mm:ss.SSS");
    private static final ThreadLocal<SimpleDateFormat> TRIP_DATE_FORMAT = format("yyyy-MM-dd HH:mm:ss");
    /**
     * Day only, so that formatted dates sort in date order as plain strings.
     */
    private static final ThreadLocal<SimpleDateFormat> TRIP_EXPIRATION_DATE_FORMAT = format("yyyy-MM-dd");

    private static ThreadLocal<SimpleDateFormat> format(final String pattern) {
        return new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(pattern, Locale.CHINESE);
            }
        };
    }

    public static SimpleDateFormat getDateFormat() {
        return DATE_FORMAT.get();
    }

    public static SimpleDateFormat getTripDateFormat() {
        return TRIP_DATE_FORMAT.get();
    }

    public static SimpleDateFormat getTripExpirationDateFormat() {
        return TRIP_EXPIRATION_DATE_FORMAT.get();
    }

    /**
     * @param time 毫秒时间的文本, 例如 "1502222203000"
     * @return 毫秒时间, 不是数字时为0
     */
    public static long StringToLong(String time) {
        try {
            return Long.parseLong(time.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isSameDayOfMillis(long ms1, long ms2) {
        return TimeUtils.isSameDayOfMillis(ms1, ms2);
    }
}
