package com.galmero.common;

import android.util.Log;

/**
 * Where the library's helpers hand the exceptions they swallow: each one is logged with its stack
 * trace and goes no further.
 */
public class ExceptionHandler {

    private static final String TAG = "ExceptionHandler";

    public static void handleException(Throwable e) {
        LogUtil.LOGE(TAG, Log.getStackTraceString(e));
    }
}
