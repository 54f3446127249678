/*
 * Derives a video's start time in epoch milliseconds from its file name, using comma-separated
 * regular expressions supplied at construction. Patterns are tried in the given order. The first
 * one whose find() succeeds has its capture groups joined, padded with zeros to 17 characters and
 * parsed as yyyyMMddHHmmssSSS in the default time zone. The duration argument is not used, and 0
 * is returned when no pattern yields a time.
 */
package com.synedex.extract.strategy.filename;

import android.text.TextUtils;

import com.synedex.common.http.log.LoggerProxy;
import com.synedex.extract.utils.MediaFolder;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternVideoNameParser implements VideoNameParser {

    /**
     * Sample patterns whose capture groups together give 14 digits, such as 8 + 6 in VID_YMD_HMS
     * or 4 + 2 × 5 in Y_M_D_H_M_S.
     */
    public final static String YMDHMS_front = "(\\d{14})_front[.]ts"; // YMDHMS在前，方向加在后面
    public final static String FYMDHMS = "F(\\d{14})S?[.]ts";

    public final static String VID_YMD_HMS = "VID_(\\d{8})_(\\d{6})S[.]ts";

    public final static String Y_M_D_H_M_S = "(\\d{4})-(\\d{2})-(\\d{2})_(\\d{2})-(\\d{2})-(\\d{2})[.](?:mp4|3gp)";

    private final List<Pattern> patternList;

    /**
     * Static, so one formatter is shared by every instance.
     */
    private final static SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);

    /**
     * Blank entries, such as the one a trailing comma leaves, are dropped after trimming.
     */
    public PatternVideoNameParser(String patternPlainString) {
        patternList = new ArrayList<>();
        String[] patternStrings = patternPlainString.split(",");
        for(String t : patternStrings) {
            t = t.trim();
            if(!TextUtils.isEmpty(t))
                patternList.add(Pattern.compile(t));
        }
    }

    @Override
    public long parseVideoStartTime(File videoFile,long duration) {
        long startTime = 0;
        String fileName = videoFile.getName();
        for(Pattern pattern : patternList) {
            try {
                // Both a parse failure and a non-matching name move on to the next pattern, and
                // startTime stays 0 until one succeeds.
                startTime = parseVideoStartTime(pattern, fileName);
                break;
            } catch(ParseException e) {
                LoggerProxy.e(MediaFolder.TAG, "解析视频文件开始时间异常 : " + e.getMessage());
            } catch (Exception e) {
                continue;    // 文件名解析失败，使用下一种正则解析
            }
        }
        return startTime;
    }

    private long parseVideoStartTime(Pattern pattern, String fileName) throws Exception {
        Matcher matcher = pattern.matcher(fileName);
        if(!matcher.find()) {
            throw new Exception("文件名未匹配");
        }
        int groupCount = matcher.groupCount();
        StringBuilder builder = new StringBuilder();
        for(int i=1;i<=groupCount;++i) {
            builder.append(matcher.group(i));
        }
        int groupLength = builder.length();
        // A 14-digit group total gets three zeros, so a name with seconds only parses with 000
        // milliseconds; a total of 17 or more adds nothing.
        for(int i=groupLength;i<17;++i) {
            builder.append("0");
        }
        String start_time = builder.toString();
        return format.parse(start_time).getTime();
    }

}
