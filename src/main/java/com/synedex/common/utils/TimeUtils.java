/*
 * Date and time helpers that work in the default time zone. Formatting either reuses a per-thread
 * SimpleDateFormat cached by pattern or builds a new formatter on each call. The day checks clamp
 * a Calendar to the start and end of today, zero the time of day on both instants, or shift epoch
 * millis by the zone offset and divide by the length of a day. The millisecond constants build up
 * from seconds to days and are used by the day arithmetic.
 */
package com.synedex.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class TimeUtils {

    public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    public static final String MINUS_YYMMDD = "yyyy-MM-dd";
    public static final String MINUS_YYMMDDHHMM = "yyyy-MM-dd HH:mm";
    public static final String UNSIGNED_YYMMDDHHMMSS = "yyyyMMddHHmmss";
    public static final String CURRENT_TIME = "yyyy-MM-dd HH:mm:ss.S";
    /**
     * 按日期格式缓存的各线程独立的SimpleDateFormat
     */
    private static final Map<String, ThreadLocal<SimpleDateFormat>> dateFormats
            = new ConcurrentHashMap<>();

    /**
     * 获取SimpleDateFormat
     *
     * @param pattern 日期格式
     * @return SimpleDateFormat对象
     * @throws RuntimeException 异常：非法日期格式
     */
    public static SimpleDateFormat getSimpleDateFormat(final String pattern) {
        // SimpleDateFormat is not thread-safe, so each thread gets its own instance, created
        // lazily in initialValue; the ThreadLocal for a pattern is stored on first use and reused
        // after that.
        ThreadLocal<SimpleDateFormat> df = dateFormats.get(pattern);
        if (df == null) {
            df = new ThreadLocal<SimpleDateFormat>() {
                @Override
                protected SimpleDateFormat initialValue() {
                    return new SimpleDateFormat(pattern, Locale.CHINA);
                }
            };
            dateFormats.put(pattern, df);
        }
        return df.get();
    }

    public static String getDateFromLong(final String format,
                                         final long timeMillis) {
        // Zero or negative times give an empty string, while an invalid pattern is caught and
        // gives null.
        if (timeMillis > 0) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINESE);
                return simpleDateFormat.format(timeMillis);
            } catch (Exception ignored) {
            }
            return null;
        }
        return "";
    }

    /**
     * 时间戳转化为日期格式
     *
     * @param timeMillis 传入的毫秒时间
     */
    public static String getTime(long timeMillis) {
        SimpleDateFormat sdr = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.CHINESE);
        Date date = new Date(timeMillis);
        return sdr.format(date);
    }

    /**
     * 将日期对象转化为特定格式的字符串
     */
    public static String getDateFromDate(final String format, final Date pdate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.CHINESE);
        return simpleDateFormat.format(pdate);
    }

    /**
     * 判断此日期是否为当天的
     *
     * @param timeMillis 时间 单位 毫秒
     * @return true:当天的 false：非当天的
     */
    public static boolean isToday(long timeMillis) {
        // Zero or negative times never count as today.
        if (timeMillis <= 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();

        // These set the start and end of the current local day, with the last millisecond
        // included.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long begin = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long end = calendar.getTimeInMillis();

        return timeMillis >= begin && timeMillis <= end;
    }

    /**
     * 获取两个时间之间相隔多少天
     *
     * @param beginTime 开始时间 单位 毫秒
     * @param endTime   结束时间 单位 毫秒
     * @return 如果开始时间比结束时间大，返回0
     */
    public static int getDateInterval(long beginTime, long endTime) {
        if (beginTime > endTime) {
            return 0;
        }
        long beginTime2 = timeInMillisClearHMS(beginTime);
        long endTime2 = timeInMillisClearHMS(endTime);

        // Rounding covers days that are 23 or 25 hours long around daylight-saving changes: 23
        // hours divided by 24 gives 0.96, which rounds to 1.
        return (int) Math.round((endTime2 - beginTime2) / (double) DAY_MILLIS);
    }

    private static long timeInMillisClearHMS(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 是否同一天
     *
     * @param ms1 时间
     * @param ms2 时间
     * @return true:是 false:否
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        // The quick range check rejects instants a day or more apart before the local day numbers
        // are compared.
        return interval < DAY_MILLIS && interval > -DAY_MILLIS
                && toDay(ms1) == toDay(ms2);
    }

    private static long toDay(long millis) {
        // Adding the zone offset makes the integer division count local days: at UTC+8, millis 0
        // becomes 28800000, and dividing by 86400000 gives day 0.
        return (millis + TimeZone.getDefault().getOffset(millis)) / DAY_MILLIS;
    }
}
