package com.calvovel.ecarmediakit;

import com.synedex.common.log.Logger;

/**
 * Static wrapper that forwards every level to Logger, always passing MODULE_NAME as the module.
 * tag and text go through unchanged.
 */
public class DboyLog {

    /**
     * Fixed module label sent with every log line from this kit.
     */
    public static final String MODULE_NAME = "MediaKit";

    /**
     * 是否打印
     */
    private static boolean print = true;

    /**
     * 设置是否打印
     * @param print
     */
    public static void setPrint(boolean print) {
        DboyLog.print = print;
    }

    /**
     * 判断是否打印
     * @return
     */
    public static boolean isPrint() {
        return print;
    }

    public static void v(String tag , String text){
        if (print) Logger.v(MODULE_NAME, tag , text);
    }

    public static void d(String tag , String text){
        if (print) Logger.d(MODULE_NAME, tag , text);
    }

    public static void i(String tag , String text){
        if (print) Logger.i(MODULE_NAME, tag , text);
    }

    public static void w(String tag , String text){
        if (print) Logger.w(MODULE_NAME, tag , text);
    }

    public static void e(String tag , String text){
        if (print) Logger.e(MODULE_NAME, tag , text);
    }

}
