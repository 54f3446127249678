/*
 * Static helpers that query the device through Android system services: SIM state, IMEI, IMSI and
 * ICCID, screen size and shape, network connectivity, running services and package details, plus a
 * list copy done through serialization. Many of them catch exceptions and return a default (true,
 * false, an empty string or null) instead of throwing. getVersionName keeps its result in a static
 * field so later calls skip the package lookup. The Context overloads of isIccidEquals and
 * isImeiEquals fetch the device value first and then pass it to the String comparisons.
 */
package com.synedex.assistantnew.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.machine.Manufactors;
import com.synedex.machine.compat.IccidCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

public class SystemTools {

    /**
     * Returns false only when the SIM is reported absent; any other state, including unknown or
     * not ready, and any exception while querying, yields true.
     */
    public static boolean getSimState(Context context) {
        int simState;
        TelephonyManager tm;
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simState = tm.getSimState();
            if (simState == TelephonyManager.SIM_STATE_ABSENT) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns width then height in pixels as floats, so a 1080 wide by 1920 high screen gives
     * "1080.0*1920.0"; the result is an empty string on failure.
     */
    public static String getDisplayMetrics(Context cx) {
        try {
            DisplayMetrics dm = cx.getApplicationContext().getResources().getDisplayMetrics();
            float h = dm.heightPixels;
            float w = dm.widthPixels;
            return w + "*" + h;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param context
     * @return 1 高宽比大于1.17, 2 高宽比在0.8与1.17之间, 3 其他
     */
    public static int getDisplayAspectRatio(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        float h = dm.heightPixels;
        float w = dm.widthPixels;
        // Height over width: 1920/1080 = 1.777... rounds half-up to 1.78, which exceeds 1.17 and
        // returns 1, while a 1920 wide by 1080 high screen gives 0.56 and returns 3.
        float ratio = h / w;
        // The BigDecimal is built from the float's exact binary value, which is then rounded to
        // two decimals.
        BigDecimal ratioDecimal = new BigDecimal(ratio);
        float roundedRatio = ratioDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        if (roundedRatio > 1.17) {
            return 1;
        } else if (roundedRatio < 1.17 && roundedRatio > 0.8) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * sim卡服务是否就绪
     */
    public static boolean getSimIsReady(Context context) {
        // Unlike getSimState, only the READY state counts as true, and an exception leaves the
        // result false.
        boolean isSimReady = false;
        int simState;
        TelephonyManager tm;
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simState = tm.getSimState();
            if (simState == TelephonyManager.SIM_STATE_READY) {
                isSimReady = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSimReady;
    }

    public static String getDeviceImeiNumber(Context context)
    {
        // A non-empty IMEI held by EcarConf is returned without querying telephony.
        String imei = EcarConf.getInstance().getIMEI();
        if(!TextUtils.isEmpty(imei))
            return imei;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null)
                return "";
            String imeiStr;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Slot 0 is used when the hidden getPhoneId method cannot be called through
                // reflection; getDeviceId(int) needs API 23, hence the version check.
                int phoneId = 0;
                try {
                    Method declaredMethod = tm.getClass().getDeclaredMethod("getPhoneId");
                    declaredMethod.setAccessible(true);
                    phoneId = (int) declaredMethod.invoke(tm);
                } catch (Exception e){
                    e.printStackTrace();
                }
                imeiStr = tm.getDeviceId(phoneId);
            } else {
                imeiStr = tm.getDeviceId();
            }

            if (imeiStr == null) {
                imeiStr = "";
            }
            // When the configured sp code equals Manufactors.AI_MI's int value, an IMEI longer
            // than 14 characters is cut to its first 14, so a 15-character value loses its last
            // character.
            if ((String.valueOf(Manufactors.AI_MI.getIntValue()).equals(EcarConf.getInstance().getSpCode()))
                    && (!TextUtils.isEmpty(imeiStr))
                    && (imeiStr.length() > 14)){
                imeiStr = imeiStr.substring(0, 14);
            }
            return imeiStr;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Debug", "getDeviceImeiNumber exception : " + e.getMessage());
        }
        return "";
    }

    /**
     * 获取iccid
     */
    public static String getIccidNumber(Context context) {
        return IccidCompat.getIccid(context);
    }

    /**
     * Matches when the two ICCIDs are equal ignoring case, or when obdIccid occurs inside
     * exceptedIccid as a case-sensitive substring; a null expected value never matches.
     */
    public static boolean isIccidEquals(final String exceptedIccid, String obdIccid) {
        if (exceptedIccid == null) return false;
        if (obdIccid == null) obdIccid = "";
        return exceptedIccid.equalsIgnoreCase(obdIccid)
                || exceptedIccid.contains(obdIccid);
    }

    public static boolean isIccidEquals(final Context context, String obdIccid) {
        return isIccidEquals(getIccidNumber(context), obdIccid);
    }

    /**
     * Only an exact match ignoring case counts; a null input is never equal, and a null device is
     * compared as an empty string.
     */
    public static boolean isImeiEquals(final String input, String device) {
        if (input == null) return false;
        if (device == null) device = "";
        return input.equalsIgnoreCase(device);
    }

    public static boolean isImeiEquals(final Context context, String obdImei) {
        return isImeiEquals(getDeviceImeiNumber(context), obdImei);
    }

    public static String getImsiNumber(Context context) {
        TelephonyManager mTelephonyMgr;
        try {
            mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The subscriber id is read only when the SIM is ready; otherwise, or on an exception,
            // the result is an empty string.
            if (mTelephonyMgr.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return mTelephonyMgr.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 设置标签，区分不同类型的APP
    private static String sAppVersion;

    /**
     * Caches the built version in sAppVersion, so the environment and G-sensor setting are read
     * only until a value is cached. If versionName is empty, nothing is cached, null is returned
     * and the next call tries again. Example: versionName 2.1.0 outside the formal environment,
     * with getIsGsensor false, yields "2.1.0C Lite".
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(sAppVersion)) {
            return sAppVersion;
        }
        try {
            String packname = context.getApplicationInfo().packageName;
            String version = context.getPackageManager().getPackageInfo(packname, 0).versionName;
            if ((version != null) && (version.length() > 0)) {
                if (!HttpConfig.isFormalEnvironment()) {
                    // 测试版本 添加名称为C
                    sAppVersion = version + "C";
                } else {
                    sAppVersion = version;
                }
                // 添加标签
                if (!new SharePreferenceTools(context).getIsGsensor()) {
                    sAppVersion += " Lite";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            SOSLogUtil.i("SystemTools", "getVersionName exception : " + e.toString());
        }
        return sAppVersion;
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean available = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network counts if it is either connected or only available; with no active network the
        // result is false.
        if ((networkInfo == null) || (!networkInfo.isConnected() && !networkInfo.isAvailable()))
            available = false;
        else
            available = true;
        return available;
    }

    /**
     * 服务是否运行
     *
     * @param context
     * @param ServiceName className
     * @return boolean
     */
    public static boolean isClassRunning(Context context, String ServiceName) {
        try {
            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Compares the fully qualified class name against each running service's component,
            // and treats any exception as not running.
            List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
            for (int i = 0; i < runningService.size(); i++) {
                if (ServiceName.equals(runningService.get(i).service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 停止服务
     *
     * @param context
     * @param cls
     */
    public static void stopService(Context context, Class<? extends Service> cls) {
        try {
            // A stop intent is sent only for a service found running under cls.getName().
            if (isClassRunning(context, cls.getName())) {
                context.stopService(new Intent(context, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The app label is read from its string resource id rather than from a literal label.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取应用程序包名
     *
     * @return 当前应用的包名
     */
    public static String getPackageName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 判断app是否安装
     */
    public static boolean isInstallByRead(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Any failure, not only NameNotFoundException, leaves packageInfo null and reports the
            // package as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 深度对象拷贝, 必须实现Serializable接口
     *
     * @param src 拷贝对象
     * @param <T> 拷贝对象泛型
     * @return 拷贝目标对象
     */
    public static <T> List<T> deepCopy(List<T> src) {
        // Copies by writing the whole list through Java serialization and reading it back, so the
        // list and its elements must be Serializable; on any failure the result is null rather
        // than a partial copy.
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            // The object read back is cast without a check, and its runtime list type is whatever
            // type was serialized.
            return (List) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
