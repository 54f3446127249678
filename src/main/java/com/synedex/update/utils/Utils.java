/*
 * Static helpers for the update code: string defaulting, JSON parsing with fastjson, network and
 * Wi-Fi checks through ConnectivityManager, version and package queries through PackageManager,
 * and MD5 checks on files. verify builds on md5 and readString builds on close; the other methods
 * stand alone and keep no shared state. Most failures are logged or swallowed and turned into a
 * fallback value (null, 0, an empty string or false) rather than thrown, so callers must check
 * what comes back.
 */
package com.synedex.update.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 工具类
 *
 */

public class Utils {

    /**
     * 返回原始字符串或者空字符串
     *
     * @param str 原始字符串
     */
    public static String getNonNullString(final String str) {
        // Delegates with an empty default, so null and "" both come back as "".
        return getNonNullString(str, "");
    }

    /**
     * 返回原始字符串或者默认字符
     *
     * @param str          原始字符串
     * @param defaultValue 默认字符串
     */
    public static String getNonNullString(final String str, String defaultValue) {
        // A null default is replaced here, so the method itself never returns null.
        if (defaultValue == null) {
            defaultValue = "";
        }

        // TextUtils.isEmpty treats null and zero length alike; a string of only spaces is not
        // empty and is returned as is.
        return (TextUtils.isEmpty(str) ? defaultValue : str);
    }

    /**
     * 把json字符串转成对象
     * @param str  json数据
     * @param tClass 要转换的类型
     */
    public static <T> T getObject(String str,Class<T> tClass){
        // Stays null if parsing throws, so a malformed payload yields null instead of an
        // exception.
        T result=null;
        try {
            result=JSON.parseObject(str,tClass);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;
    }

    /**
     * 检测网络是否连接
     */
    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can give null here; that case counts as no network.
        if (cm == null) {
            return false;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is only available, not yet connected, also counts, which makes this
        // looser than checkWifi.
        return networkInfo != null && (networkInfo.isConnected() || networkInfo.isAvailable());
    }


    /**
     * 获取VersionCode
     */
    public static int getVersionCode(Context context) {
        // 0 is what callers get when the lookup of this app's own package throws.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;

    }

    /**
     * 返回当前应用的版本名
     *
     * @param context     上下文
     * @return 当前应用的版本名
     */
    public static String getVersionName(Context context) {
        // An empty string is returned when the own-package lookup throws.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }



    /**
     * 检查WIFI是否连接
     */
    public static boolean checkWifi(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Needs an actual connection, not mere availability, and the active network's type must be
        // Wi-Fi.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

    }



    /**
     * 检查手机网络是否连接
     */
    public static boolean checkNetwork(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Same test as isNetworkAvailable, with the same null handling.
        return networkInfo != null && (networkInfo.isConnected() || networkInfo.isAvailable());

    }

    /**
     * Checks a file against an expected MD5 hex string, ignoring case. A missing file or a hash
     * that cannot be computed returns false and leaves the file in place; a computed hash that
     * differs deletes the file, so a later call sees it as missing. A null expected value never
     * matches and so also deletes the file.
     */
    public static boolean verify(File file, String md5) {

        if (!file.exists()) return false;

        final String fileMd5 = md5(file);
        // md5 gives "" for a path that is not a regular file and null on a read error; both end
        // here as false.
        if (TextUtils.isEmpty(fileMd5)) return false;

        if (fileMd5.equalsIgnoreCase(md5)) {
            return true;
        }

        file.delete();
        return false;
    }

    /**
     * Streams the file through MessageDigest in 1024-byte chunks and returns 32 lowercase hex
     * digits.
     */
    public static String md5(File file) {
        byte buffer[] = new byte[1024];
        int len;
        MessageDigest digest = null;
        try {
            if (!file.isFile()) return "";
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            // Signum 1 makes the 16 digest bytes a non-negative number, and %032x pads with
            // leading zeros; for a digest whose first byte is 0x0a, plain hex of the number would
            // start with "a" and be 31 digits long, while this keeps the leading "0a".
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return String.format("%1$032x", bigInt);
        } catch (Exception e) {
            e.printStackTrace();
            // null here, unlike the "" for a non-file; verify treats both as failure.
            return null;
        }

    }

    /**
     * Reads the stream to its end in 4096-byte chunks and decodes the bytes as UTF-8. The input
     * stream is closed in every case, including when a read throws, so callers must not use it
     * afterwards.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int length;
            while (-1 != (length = in.read(buf))) {
                out.write(buf, 0, length);
            }
            out.flush();

        } finally {
            close(in);
            // Closing a ByteArrayOutputStream has no effect, so toString still works after this
            // finally block.
            close(out);
        }

        return out.toString("UTF-8");
    }

    /**
     * A failing close is logged and swallowed, so cleanup in a finally block cannot replace the
     * exception already in flight.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads FLAG_DEBUGGABLE from the app's own ApplicationInfo; any exception gives false.
     */
    public  static boolean isDebuggable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Null, empty and all-whitespace strings all count as blank.
     */
    private static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for an installed package whose ApplicationInfo carries FLAG_SYSTEM; a blank name
     * or a package that is not found gives false.
     */
    public static boolean isAppSystem(final Context context, final String pkgName) {
        if (isSpace(pkgName)) return false;
        try{
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
            return ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return false;
    }
}
