/*
 * Static helpers for building websocket payloads: random nonce, timestamp and UUID strings, the
 * app's versionCode, and a reflection-based conversion of a bean's getters into a string map.
 */
package com.calvovel.ecarmediakit.websocket;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calvovel.ecarmediakit.DboyLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class WebSocketUtils {
    public static String getNonceStr() {
        // Returns a value from 0 to 59999 as text, using a new Random on each call.
        return String.valueOf(new Random().nextInt(60000));
    }

    public static String getCurrentTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getUUID() {
        String uuid = UUID.randomUUID().toString();
        // Removing the four dashes leaves the 32 hex characters of the UUID.
        uuid = uuid.replace("-", "");
        return uuid;
    }

    /**
     * 获取本应用的版本号
     */
    public static int getAppVersion(Context context) {
        // Stays 1 when the package lookup throws NameNotFoundException, so callers always get a
        // number.
        int code = 1;
        try {
            PackageManager pkm = context.getPackageManager();
            PackageInfo pif = pkm.getPackageInfo(context.getPackageName(), 0);
            code = pif.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            DboyLog.e("Media/WebSocketUtils", "获取本应用的版本出错：" + e.getMessage());
        }
        return code;
    }

    /**
     * 将javaBean转换成Map
     */
    public static Map<String, String> beantoMap(Object javaBean) {
        // A null bean returns null rather than an empty map, so callers must cope with null.
        if (javaBean == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        // getDeclaredMethods lists only methods declared on the bean's own class, including
        // non-public ones, and no inherited getters. Their order is unspecified.
        Method[] methods = javaBean.getClass().getDeclaredMethods();
        for (Method method : methods) {
            // A getter whose name or invoke throws (one needing arguments or not accessible, for
            // example) is logged and skipped. The remaining entries are still collected.
            try {
                if (method.getName().startsWith("get")) {
                    String field = method.getName();
                    // Key derivation, for example getIOSessionId gives IOSessionId and then
                    // iOSessionId, because only the first character is lowered.
                    int startIndex = field.indexOf("get");
                    field = field.substring(startIndex + 3);
                    field = field.toLowerCase().charAt(0) + field.substring(1);
                    Object value = method.invoke(javaBean, (Object[]) null);
                    // Null values are stored as "", and all other values through toString.
                    result.put(field, value == null ? "" : value.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                DboyLog.e("Media/WebSocketUtils", "javaBean转换成Map出错：" + e.getMessage());
            }
        }
        return result;
    }
}
