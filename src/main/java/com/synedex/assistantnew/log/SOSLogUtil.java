/*
 * Static logging facade over a single EcarLog. initSOSLogUtil builds its cache configuration once
 * from stored preferences and registers a forwarding helper with the library Logger. setLogConfig
 * stores new settings and replaces the configuration. Each level method drops empty messages and
 * does nothing until the EcarLog exists, so calls made before either setup method runs are lost.
 */
package com.synedex.assistantnew.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.log.Logger;
import com.synedex.common.utils.FilesUtil;
import com.synedex.log.bean.LogCacheConfig;
import com.synedex.log.log.EcarLog;

import java.util.ArrayList;

/**
 * 日志工具
 */
public class SOSLogUtil {

    /**
     * Relative folder name passed as the cache directory by both initSOSLogUtil and setLogConfig;
     * clear deletes the matching AppLog folder under the storage root.
     */
    public static String DIR_LOG = "DrivingSOS/AppLog";
    public static int MAX_SINGLE_FILE_SIZE = 5;
    private static final SOSLogUtilForLib sosLogUtilForLib = new SOSLogUtilForLib();

    private static EcarLog ecarLog;

    public static boolean PERMISSION_STORAGE = true;

    private final int size;

    public SOSLogUtil() {
        size = 0;
    }

    /**
     * May be called repeatedly. Only the first call builds the logger, but every call repeats the
     * helper registration at the end.
     */
    public static void initSOSLogUtil(Context context) {
        if (ecarLog == null) {
            synchronized (SOSLogUtil.class) {
                // Checked again under the class lock so that only one thread builds the logger;
                // the outer check lets later calls skip the lock.
                if (ecarLog == null) {
                    LogCacheConfig cacheConfig = new LogCacheConfig();
                    sp = new SharePreferenceTools(context);
                    String logEnable = sp.getLogEnable();
                    // parseBoolean returns true only for "true" in any letter case, so a null or
                    // any other stored value, for example "1", leaves file storage off.
                    boolean fileEnable = Boolean.parseBoolean(logEnable);

                    cacheConfig.setPermitStorage(fileEnable);
                    cacheConfig.setCacheDir(DIR_LOG);
                    cacheConfig.setDevices(getDeviceInfo());
                    cacheConfig.setMaxSingleFileSize(sp.getLogCacheSize());

                    ecarLog = new EcarLog();
                    ecarLog.setLogCacheConfig(cacheConfig);
                }
            }
        }

        // 为lib设置打印工具
        Logger.setLogHelper("App", sosLogUtilForLib);
        // Runs outside the null checks, so library log calls under App and MediaKit reach
        // SOSLogUtilForLib even after an earlier setup.
        Logger.setLogHelper("App", sosLogUtilForLib);
        Logger.setLogHelper("MediaKit", sosLogUtilForLib);
    }

    private static SharePreferenceTools sp;

    /**
     * Saves both values to preferences first, then replaces the live configuration. If this runs
     * before initSOSLogUtil, it creates the EcarLog, and initSOSLogUtil then keeps this
     * configuration and only registers the helpers.
     */
    public static void setLogConfig(String enable, int logCacheSize) {
        if (ecarLog == null) ecarLog = new EcarLog();
        // Uses the application instance rather than a passed Context, so BaseApplication must
        // already exist.
        sp = new SharePreferenceTools(BaseApplication.getInstance());
        sp.setLogEnable(enable);
        sp.setLogCacheSize(logCacheSize);
        LogCacheConfig cacheConfig = new LogCacheConfig();
        boolean fileEnable = Boolean.parseBoolean(enable);
        cacheConfig.setPermitStorage(fileEnable);
        cacheConfig.setCacheDir(DIR_LOG);
        cacheConfig.setDevices(getDeviceInfo());
        cacheConfig.setMaxSingleFileSize(logCacheSize);
        ecarLog.setLogCacheConfig(cacheConfig);
    }

    /**
     * 获取设备信息
     */
    private static String getDeviceInfo() {
        // Returns an empty string when no application instance exists. Otherwise it returns the
        // list's toString, a bracketed, comma-separated line such as "[version：1.0, package：…,
        // …]".
        String info = "";
        BaseApplication instance = BaseApplication.getInstance();
        if (instance != null) {
            ArrayList<String> deviceInfo = new ArrayList<>();
            deviceInfo.add("version：" + SystemTools.getVersionName(instance));
            deviceInfo.add("package：" + SystemTools.getPackageName(instance));
            deviceInfo.add("appName：" + SystemTools.getAppName(instance));
            deviceInfo.add("ICCID：" + SystemTools.getIccidNumber(instance));
            deviceInfo.add("IMEI:" + SystemTools.getDeviceImeiNumber(instance));
            info = deviceInfo.toString();
        }
        return info;
    }

    /**
     * TextUtils.isEmpty is true for null as well as "", so both are dropped; the other level
     * methods follow the same rule.
     */
    public static void i(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (ecarLog != null) {
            ecarLog.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (ecarLog != null) {
            ecarLog.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (ecarLog != null) {
            ecarLog.w(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (ecarLog != null) {
            ecarLog.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (ecarLog != null) {
            ecarLog.e(tag, msg);
        }
    }

    //清空日志目录
    public static void clear() {
        // Empties three folders under the external storage root: the app log folder plus the
        // sensor and CDSLog folders.
        String base = Environment.getExternalStorageDirectory().getAbsolutePath();
        FilesUtil.deleteFolderFile(base + "/DrivingSOS/AppLog", false);
        FilesUtil.deleteFolderFile(base + "/DrivingSOS/sensor", false);
        FilesUtil.deleteFolderFile(base + "/DrivingSOS/CDSLog", false);
    }

}
