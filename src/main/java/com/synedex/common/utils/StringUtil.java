package com.synedex.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.util.Locale;

public class StringUtil {

    public static String putString(String str, String separator) {
        if ("".equals(str) || str == null) {
            return "";
        }
        // Matches four letters or digits only when another follows, so "ABCDEFGHIJ" with a space
        // separator becomes "ABCD EFGH IJ" and no separator is added at the end; any other
        // character restarts the count.
        String replace = String.format(Locale.CHINESE, "([0-9a-zA-Z]{%d}(?=[0-9a-zA-Z]))", 4);
        String to = String.format(Locale.CHINESE, "$1%s", separator);
        return str.replaceAll(replace, to);
    }

    public static SpannableStringBuilder setNumColor(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch >= '0' && ch <= '9') {
                // Adds one red span for each ASCII digit, covering just that character.
                builder.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static String decodeUnicode(final String dataStr) {
        int start = 0;
        int end;
        try {
            final StringBuilder buffer = new StringBuilder();
            // 字符串须以\\u开头，逐段截取\\u之后的16进制值
            for (; start > -1; start = end) {
                start += 2;
                end = dataStr.indexOf("\\u", start);
                String charStr;
                if (end == -1) {
                    // 截取最后一个\\u后面的所有字符串
                    charStr = dataStr.substring(start);
                } else {
                    charStr = dataStr.substring(start, end);
                }
                // 16进制parse整形字符串。
                char letter = (char) Integer.parseInt(charStr, 16);
                buffer.append(Character.valueOf(letter).toString());
            }
            return buffer.toString();
        } catch (Exception e) {
            // A non-hex segment or other bad input ends up here, and the whole result becomes an
            // empty string.
            e.printStackTrace();
            return "";
        }
    }


    public static int parseInt(String value) {
        // Empty, null or unparsable input gives -1 here.
        return parseInt(value, -1);
    }

    public static int parseInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        if (context == null) {
            return "";
        }
        // The string is looked up through the application context, and a null context gives an
        // empty string.
        return context.getApplicationContext().getString(resId, formatArgs);
    }

    public static boolean isHttpStr(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The prefix check is case-sensitive.
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * 格式化流量值
     * 按 1024 分为 GB MB,
     * 保留一位小数
     *
     * @param byteMB  流量值，单位MB
     * @return 带单位的流量字符串
     */
    public static String readableFlowValue(float byteMB) {
        // 1536 MB gives "1.5GB", and 2000 MB gives 1.953125, shown as "2.0GB". Values below 1024
        // are rounded the same way, such as "512.0MB".
        if (byteMB >= 1024) {
            float gb = byteMB / 1024;
            return new BigDecimal(gb).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "GB";
        } else {
            return new BigDecimal(byteMB).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
        }
    }
}
