/*
 * Dispatches log calls by module name: each static level method looks up the LogHelper registered
 * for the module and forwards tag and text to it, falling back to the shared DefLogHelper when
 * none is registered. Registrations are kept in a ConcurrentHashMap, so setLogHelper may run while
 * logging goes on, and a later registration for the same module replaces the earlier one.
 */
package com.synedex.common.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Logger {

    public static final String MODULE_NAME = "App";
    private static final LogHelper defLogHelper = new DefLogHelper();
    private static final Map<String, LogHelper> logHelperMap = new ConcurrentHashMap<>();

    public static void i(String moduleName, String tag, String text) {
        getLogHelper(moduleName).i(tag, text);
    }

    public static void v(String moduleName, String tag, String text) {
        getLogHelper(moduleName).v(tag, text);
    }

    public static void w(String moduleName, String tag, String text) {
        getLogHelper(moduleName).w(tag, text);
    }

    public static void d(String moduleName, String tag, String text) {
        getLogHelper(moduleName).d(tag, text);
    }

    public static void e(String moduleName, String tag, String text) {
        getLogHelper(moduleName).e(tag, text);
    }

    /**
     * 设置不同模块下的日志辅助工具
     * @param module 模块
     * @param logHelper 模块下输出日志的辅助工具
     */
    public static void setLogHelper(String module, LogHelper logHelper) {
        // ConcurrentHashMap rejects null, so a null module or logHelper throws
        // NullPointerException.
        logHelperMap.put(module, logHelper);
    }

    private static LogHelper getLogHelper(String moduleName) {
        LogHelper logHelper = logHelperMap.get(moduleName);
        if (logHelper == null) {
            logHelper = defLogHelper;
        }
        return logHelper;
    }
}
