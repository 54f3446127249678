/*
 * Writes each frame of a throwable's stack trace to the error log under the given tag, one log
 * call per frame.
 */
package com.synedex.cds.utils;

import com.synedex.cds.log.CDSLogUtils;

public class PrintUtils {

    public static void printExceptionStackTrace(final String tag ,Throwable throwable) {
        try {
            StackTraceElement[] stackElements = throwable.getStackTrace();
            for (StackTraceElement stackElement : stackElements) {
                CDSLogUtils.e(tag, String.valueOf(stackElement));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
