/*
 * Static, independent string helpers. They group alphanumerics with a separator, color digits red
 * in a span builder, turn backslash-u escape text into characters, parse ints leniently and look
 * up resources. They also match network-error text, check URL prefixes and format MB values as GB.
 * Most map null or empty input to a fixed fallback instead of throwing.
 */
package com.synedex.assistantnew.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.util.Locale;

public class StringUtil {

    /**
     * Inserts separator after every run of 4 letters or digits that is followed by another one.
     * Example with " ": "1234567890" becomes "1234 5678 90", and "12345678" becomes "1234 5678".
     * separator is part of the replacement, so '$' and '\' in it are read as group references or
     * escapes.
     */
    public static String putString(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // The 4 is formatted into the pattern, giving runs of [0-9a-zA-Z]{4}. Any other character
        // breaks a run, so "ab-cdefg" with a space separator becomes "ab-cdef g".
        return text.replaceAll(String.format(Locale.CHINESE, "([0-9a-zA-Z]{%d}(?=[0-9a-zA-Z]))", 4), String.format(Locale.CHINESE, "$1%s", separator));
    }

    /**
     * 把字符串中的数字设置颜色
     */
    public static SpannableStringBuilder setNumColor(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            // Each ASCII digit gets its own one-character red span; other characters, including
            // non-ASCII digits, keep their style.
            if (c >= '0' && c <= '9') {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(redSpan, i, i + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Expects input made only of backslash-u escapes, each followed by hex digits. Example:
     * backslash-u 0041 then backslash-u 0042 gives "AB".
     */
    public static String decodeUnicode(String dataStr) {
        int start = 0;
        int end = 0;
        try {
            final StringBuilder buffer = new StringBuilder();
            while (start > -1) {
                // Searching from start + 2 skips the escape just consumed. The first two
                // characters are always dropped as a prefix, whether or not they form an escape.
                end = dataStr.indexOf("\\u", start + 2);
                String charStr;
                if (end == -1) {
                    charStr = dataStr.substring(start + 2);
                } else {
                    charStr = dataStr.substring(start + 2, end);
                }
                // Any segment that is not pure hex makes parseInt throw, and the catch below turns
                // the whole result into "". Values above FFFF are cut to 16 bits by the char cast.
                char letter = (char) Integer.parseInt(charStr, 16); // 16进制parse整形字符串。
                buffer.append(Character.valueOf(letter).toString());
                // When end is -1, the last segment has been handled and the loop ends.
                start = end;
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int parseInt(String str) {
        if (TextUtils.isEmpty(str)) {
            // -1 stands for empty, null or unparsable text, so a real "-1" cannot be told apart
            // from a failure.
            return -1;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            // ignore
        }
        return -1;
    }

    /**
     * 获取字符串资源
     *
     * @param id   要获取的字符串ID
     * @param args 占位符
     * @return String
     */
    public static String getString(Context context, int id, Object... args) {
        if (context == null) {
            return "";
        }
        // Formats args into the resource string through the application context. An unknown id
        // throws Resources.NotFoundException.
        return context.getApplicationContext().getString(id, args);
    }

    /**
     * 判断是否是网络异常信息
     */
    public static boolean isNetExceptionMsg(String msg) {
        if (msg == null) {
            return false;
        }
        // Plain substring checks, so a class name anywhere in the message counts:
        // "java.net.SocketTimeoutException: timeout" returns true.
        return msg.contains("UnknownHostException")
                || msg.contains("SocketTimeoutException")
                || msg.contains("网络请求超时")
                || msg.contains("域名解析错误")
                || msg.contains("网络连接异常");
    }

    /**
     * 判断是不是http开头的字符串
     */
    public static boolean isHttpStr(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return s.startsWith("http://") || s.startsWith("https://");
    }

        /**
         * 将流量值转换为可读形式，输入单位是MB,精度为小数点后1位，换算采用1GB = 1024MB
         *
         * @param mbSize 流量值
         * @return 可读形式，如1024MB==1GB
         */
        public static String readableFlowValue ( float mbSize){

            // Example: 1536 gives "1.5GB" and 1024 gives "1.0GB". Below 1024 the value is rounded
            // the same way, so 1000 gives "1000.0MB".
            return mbSize >= 1024
                    ? new BigDecimal(mbSize / 1024).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "GB"
                    : new BigDecimal(mbSize).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
        }
    }
