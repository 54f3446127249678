/*
 * Static wrappers pass a tag and message, plus an optional Throwable, straight to android.util.Log
 * at debug, error, warning or info level.
 */
package com.galmero.common;

import android.util.Log;

public class LogUtil {

    public static void LOGD(String tag, String msg) {
        Log.d(tag, msg);
    }
    public static void LOGE(String tag, String msg) {
        Log.e(tag, msg);
    }
    public static void LOGW(String tag, String msg) {
        Log.w(tag, msg);
    }
    public static void LOGI(String tag, String msg) {
        Log.i(tag, msg);
    }
    public static void LOGE(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
