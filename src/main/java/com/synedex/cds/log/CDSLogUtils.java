/*
 * Static front end over a single EcarLog. initCDSLog builds it once from the stored log-enable
 * setting, the fixed directory and the default size, then registers CDSLogUtilForLib with Logger
 * under "CDS". setLogConfig replaces the whole config and persists the enable flag through
 * Session. Both paths reach Session with the context field, which only initCDSLog sets. The level
 * methods drop empty messages and anything logged before an EcarLog exists.
 */
package com.synedex.cds.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.synedex.cds.utils.Session;
import com.synedex.common.log.Logger;
import com.synedex.log.bean.LogCacheConfig;
import com.synedex.log.log.EcarLog;

import java.util.ArrayList;

public class CDSLogUtils {
    /**
     * Relative cache directory passed to LogCacheConfig by both config paths.
     */
    public static  String DIR_LOG = "DrivingSOS/CDSLog";
    /**
     * Size limit used only by initCDSLog; setLogConfig takes its own fileSize instead.
     */
    public static int MAX_SINGLE_FILE_SIZE = 5;
    public static boolean PERMISSION_STORAGE = true;
    private static Context context;
    private static EcarLog ecarLog;
    private static final CDSLogUtilForLib cdsLogUtilForLib = new CDSLogUtilForLib();

    public static void initCDSLog(final Context context) {
        CDSLogUtils.context = context;
        // Double-checked, so only the first call builds the EcarLog; later calls still overwrite
        // the stored context.
        if (ecarLog == null) {
            synchronized (CDSLogUtils.class) {
                if (ecarLog == null) {
                    LogCacheConfig logCacheConfig = new LogCacheConfig();
                    // Boolean.parseBoolean is true only for "true" in any case, so null or any
                    // other stored text turns storage off.
                    logCacheConfig.setPermitStorage(Boolean.parseBoolean(Session.getInstance(context).getLogEnable()));
                    logCacheConfig.setCacheDir(DIR_LOG);
                    logCacheConfig.setDevices(getDevices());
                    logCacheConfig.setMaxSingleFileSize(MAX_SINGLE_FILE_SIZE);
                    ecarLog = new EcarLog();
                    ecarLog.setLogCacheConfig(logCacheConfig);
                }
            }
        }
        // Runs on every call, outside the lock, so each init registers the helper again.
        Logger.setLogHelper("CDS", cdsLogUtilForLib);
    }

    public static void setLogConfig(String enable , int fileSize){
        Log.i("xyz","enable = "+enable +",fileSize = "+fileSize);
        // Creates an EcarLog when init has not run, so later level calls start writing.
        if (ecarLog == null) {
            ecarLog = new EcarLog();
        }
        // Stores the raw enable string, so a later initCDSLog builds its config from this value.
        Session.getInstance(context).setLogEnable(enable);
        LogCacheConfig logCacheConfig = new LogCacheConfig();
        logCacheConfig.setPermitStorage(Boolean.parseBoolean(enable));
        logCacheConfig.setCacheDir(DIR_LOG);
        logCacheConfig.setDevices(getDevices());
        logCacheConfig.setMaxSingleFileSize(fileSize);
        ecarLog.setLogCacheConfig(logCacheConfig);
    }

    /**
     * Needs an existing EcarLog. It changes only the storage permission and returns what EcarLog
     * reports afterwards.
     */
    public static boolean toggleLog(boolean enable){
        ecarLog.setPermitStorage(enable);
        return ecarLog.isPermitStorage();
    }
    /**
     * Returns the labels without values in list form: "[version：, package：, appName：, ICCID：,
     * IMEI:]".
     */
    public static String getDevices() {
        ArrayList<String> devices = new ArrayList<>();
        String ver = "version：";
        devices.add(ver);
        String appName =  "package：";
        devices.add(appName);
        String appVersion = "appName：";
        devices.add(appVersion);
        String iccid = "ICCID：";
        devices.add(iccid);
        String imei = "IMEI:";
        devices.add(imei);
        return devices.toString();
    }

    public static void i(String tag, String info) {
        // Null or empty messages are dropped. The v, w, d and e methods below follow the same two
        // checks.
        if (TextUtils.isEmpty(info))
            return;
        if (ecarLog != null) {
            ecarLog.i(tag, info);
        }
    }

    public static void v(String tag, String info) {
        if (TextUtils.isEmpty(info))
            return;
        if (ecarLog != null) {
            ecarLog.v(tag, info);
        }
    }

    public static void w(String tag, String info) {
        if (TextUtils.isEmpty(info))
            return;
        if (ecarLog != null) {
            ecarLog.w(tag, info);
        }
    }

    public static void d(String tag, String info) {
        if (TextUtils.isEmpty(info))
            return;
        if (ecarLog != null) {
            ecarLog.d(tag, info);
        }
    }

    public static void e(String tag, String info) {
        if (TextUtils.isEmpty(info))
            return;
        if (ecarLog != null) {
            ecarLog.e(tag, info);
        }
    }

}
