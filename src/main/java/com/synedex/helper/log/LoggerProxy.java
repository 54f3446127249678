/*
 * Forwards each log level to the shared Logger, always passing the fixed first argument "App"
 * before the caller's tag and message.
 */
package com.synedex.helper.log;

import com.synedex.common.log.Logger;

public class LoggerProxy {

    public static void i(String TAG, String msg) {
        Logger.i("App", TAG, msg);
    }

    public static void v(String TAG, String msg) {
        Logger.v("App", TAG, msg);
    }

    public static void w(String TAG, String msg) {
        Logger.w("App", TAG, msg);
    }

    public static void d(String TAG, String msg) {
        Logger.d("App", TAG, msg);
    }

    public static void e(String TAG, String msg) {
        Logger.e("App", TAG, msg);
    }

}
