/*
 * Routes the network library's logs through Logger under the fixed module name Logger.MODULE_NAME,
 * so whichever LogHelper is registered for that module, or the default one, receives them with tag
 * and text unchanged.
 */
package com.synedex.common.http.log;

import com.synedex.common.log.Logger;

/**
 * 网络库中得日志都由这里转发输出
 */
public class LoggerProxy {

    public static void i(String tag, String text) {
        Logger.i(Logger.MODULE_NAME, tag, text);
    }

    public static void v(String tag, String text) {
        Logger.v(Logger.MODULE_NAME, tag, text);
    }

    public static void w(String tag, String text) {
        Logger.w(Logger.MODULE_NAME, tag, text);
    }

    public static void d(String tag, String text) {
        Logger.d(Logger.MODULE_NAME, tag, text);
    }

    public static void e(String tag, String text) {
        Logger.e(Logger.MODULE_NAME, tag, text);
    }
}
