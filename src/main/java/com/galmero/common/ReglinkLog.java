/*
 * Process-wide logger that writes each message both to logcat, with a configurable tag prefix, and
 * to a file through SimplerFileLogger. A single instance is created when the class loads. init
 * must run before any logging call, or the first call throws IllegalStateException; later init
 * calls have no effect.
 */
package com.galmero.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ReglinkLog {
    /**
     * A custom level above Android's standard priorities, which run from VERBOSE 2 to ASSERT 7; it
     * shows in logcat at debug priority but reaches the file logger as 8.
     */
    public static final int LogLevel_MQTT = 8;

    static final String TAG = "ReglinkLog";

    static final ReglinkLog instance = new ReglinkLog();
    SimplerFileLogger simplerFileLogger;

    private String logcatPrefix = "";

    public static void init(Application application, String fileNamePrefix, String logcatPrefix){
        instance._init(application, fileNamePrefix, logcatPrefix);
    }

    /**
     * Later calls return early and keep the first prefixes. The file logger is assigned before the
     * version line is logged, because d would otherwise throw. A package that cannot be found
     * leaves the version empty.
     */
    private void _init(Application application, String fileNamePrefix, String logcatPrefix){
        if (simplerFileLogger != null)
            return;
        this.logcatPrefix = logcatPrefix;
        simplerFileLogger = new SimplerFileLogger(fileNamePrefix, android.os.Process.myPid());
        String packageName = application.getPackageName();
        String versionName = "";
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (info != null)
                versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        d(TAG, "Package: " + application.getPackageName() + ", version: " + versionName);
    }

    private static void log(int loglevel, String tag, String msg){
        instance._log(loglevel, tag, msg);
    }

    /**
     * A null tag or message prints a stack trace and drops the entry instead of throwing; levels
     * not listed fall through to info.
     */
    private void _log(int loglevel, String tag, String msg){
        if (tag == null || msg == null){
            (new Exception("ReglinkLog invalid parameter")).printStackTrace();
            return;
        }
        if (null == simplerFileLogger)
            throw new IllegalStateException("init has not been called yet");
        switch (loglevel){
            case Log.VERBOSE:
                Log.v(makeTag(tag), msg);
                break;
            case Log.DEBUG:
                Log.d(makeTag(tag), msg);
                break;
            case Log.WARN:
                Log.w(makeTag(tag), msg);
                break;
            case Log.ERROR:
                Log.e(makeTag(tag), msg);
                break;
            case LogLevel_MQTT:
                Log.d(makeTag(tag), msg);
                break;
            case Log.INFO:
            default:
                Log.i(makeTag(tag), msg);
                break;
        }

        // 写文件
        if (null != simplerFileLogger){
            simplerFileLogger.log(loglevel, tag, msg);
        }
    }

    /**
     * Only the logcat tag gets the prefix: with prefix "App-" and tag "Net", logcat shows
     * "App-Net" while the file logger receives "Net".
     */
    private String makeTag(String tag) {
        return logcatPrefix + tag;
    }

    public static void v(String tag, String message){
        log(Log.VERBOSE, tag, message);
    }
    public static void d(String tag, String message){
        log(Log.DEBUG, tag, message);
    }
    public static void w(String tag, String message){
        log(Log.WARN, tag, message);
    }
    public static void e(String tag, String message){
        log(Log.ERROR, tag, message);
    }
    public static void i(String tag, String message){
        log(Log.INFO, tag, message);
    }
    public static void logMqtt(String tag, String message){
        log(LogLevel_MQTT, tag, message);
    }
}
