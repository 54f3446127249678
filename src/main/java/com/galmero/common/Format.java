/*
 * Turns raw values into display text: byte arrays become hex, doubles get fixed decimals, times
 * and dates get colon or dash forms, and CAN frames and file sizes become labelled strings. Every
 * method is static and keeps no state. formatCAN reuses hexFormat, and the Calendar-based methods
 * read their fields through a CalendarUtil wrapper. Numbers from String.format follow the default
 * locale.
 */
package com.galmero.common;

import java.util.Calendar;

public class Format {
    public static String hexFormat(byte[] buf) {
        return hexFormat(buf, 0, buf.length);
    }

    /**
     * Covers buf[offset] through buf[offset+len-1], which must lie inside the array. Negative
     * bytes print as two unsigned digits, so {0x0A, -1} gives "0a,ff", and len 0 gives an empty
     * string.
     */
    public static String hexFormat(byte[] buf, int offset, int len) {
        StringBuilder str = new StringBuilder(len * 3);
        for (int i = offset; i < offset + len; ++i) {
            if(i == offset){
                str.append(String.format("%02x", buf[i]));
            } else {
                str.append(String.format(",%02x", buf[i]));
            }
        }
        return str.toString();
    }
    public static String doubleToString2(double num) { //保留2位小数
        return String.format("%1$.2f", num);
    }
    public static String doubleToString1(double num) { //保留1位小数
        return String.format("%1$.1f", num);
    }
    public static String doubleToString3(double num) { //保留3位小数
        return String.format("%1$.3f", num);
    }

    /**
     * Hours appear only when positive and are not padded: (0,5,7) gives "05:07" and (1,5,7) gives
     * "1:05:07".
     */
    public static String formatTime(int h, int m, int s) {
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        } else {
            return String.format("%02d:%02d", m, s);
        }
    }

    public static String formatMillis(int millis) {
        // Integer division drops the leftover milliseconds, so 125999 becomes 125 seconds and
        // "02:05". Minutes are never folded into hours.
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds/60, seconds%60);
    }

    // format the date
    public static String formatDate(int year, int month, int date){
        // Fields are not zero-padded, so a month of 3 prints as "3".
        return String.format("%d-%d-%d", year, month, date);
    }
    public static String formatDate(int year, int month, int date,int hour,int min){
        return String.format("%d-%d-%d %d:%d", year, month, date,hour,min);
    }
    public static String formatSystemCurrentTime(long millis){
        // Calendar.getInstance() uses the default time zone, so the same millis can print
        // differently in other zones.
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        CalendarUtil calendarUtil =new CalendarUtil(calendar);
        return String.format("%d-%d-%d %d:%d:%d",calendarUtil.getYear()
                                                ,calendarUtil.getMonth()
                                                ,calendarUtil.getDay()
                                                ,calendarUtil.getHours()
                                                ,calendarUtil.getMinutes()
                                                ,calendarUtil.getSecond());
    }
    public static String formatDate(Calendar calendar){
        CalendarUtil calendarUtil = new CalendarUtil(calendar);
        return formatDate(calendarUtil.getYear(), calendarUtil.getMonth(), calendarUtil.getDay());
    }


    public static String formatCAN(int id, int dlc, byte[] data) {
        StringBuilder sb = new StringBuilder(64);
        // toHexString gives lowercase digits without padding. For example, id 0x123, dlc 2 and
        // data {1,2} give "Id:0x123,Dlc:2,Data:01,02". data must hold at least dlc bytes.
        sb.append("Id").append(":").append("0x").append(Integer.toHexString(id));
        sb.append(",").append("Dlc").append(":").append(dlc);
        sb.append(",").append("Data").append(":").append(Format.hexFormat(data, 0, dlc));
        return sb.toString();
    }

    public static String formatFileSize(long size) {
        // Each step divides by 1024, so 1023 gives "1023 bytes" and 1536 gives "1.5 KB".
        if (size < (1024)) {
            return String.format("%d bytes", size);
        }

        if (size < (1024 * 1024)) {
            float f = size / 1024.f;
            return String.format("%1$.1f KB", f);
        }

        if (size < (1024 * 1024 * 1024)) {
            float f = size / 1024.f / 1024.f;
            return String.format("%1$.1f MB", f);
        }

        float f = size / 1024.f / 1024.f / 1024.f;
        return String.format("%1$.1f GB", f);
    }

    public static String formatBtAddress(byte[] address){
        StringBuilder stringBuilder=new StringBuilder();
        // Only the first six bytes are read, and they are joined as uppercase pairs. A shorter
        // array throws.
        for (int i = 0; i < 6; i++) {
            if (i!=0){
                stringBuilder.append(":");
            }
            String value=String.format("%02X",address[i]);
            stringBuilder.append(value);
        }
        return stringBuilder.toString();
    }


}
