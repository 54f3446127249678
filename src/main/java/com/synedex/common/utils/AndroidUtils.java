/*
 * Helpers for Android device queries and unit conversion. Two methods walk the ActivityManager's
 * list of running processes: one finds the calling process's name by pid, and the other checks
 * whether a given name appears among the process names. Screen size comes from the default display
 * through the WindowManager. The dp, sp and px conversions all use one static DisplayMetrics read
 * from system resources when the class loads, so they need no Context.
 */
package com.synedex.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.util.List;

public class AndroidUtils {
    /**
     * Read once when the class loads, so every conversion method scales against these system-wide
     * metrics rather than the resources of a particular Context.
     */
    private static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    /**
     * 获取当前进程名
     *
     * @param cxt 上下文对象
     * @return 进程名
     */
    public static String getProcessName(Context cxt) {
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service returns null, and so do a missing process list and a pid that is not
        // in the list.
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == myPid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 获取当前分辨率
     *
     * @param context 上下文对象
     * @return 数组 [width , height]
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // Without a window manager the method returns a fixed 1024 by 960 fallback instead of
            // failing.
            return new int[]{1024, 960};
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * dp转px
     *
     * @param dpVal dp值
     * @return px值
     */
    public static int dp2px(float dpVal) {
        // The cast truncates: at density 1.5, 15dp gives 22.5 and the method returns 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, displayMetrics);
    }

    /**
     * sp转px
     *
     * @param spVal sp值
     * @return px值
     */
    public static int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, displayMetrics);
    }

    /**
     * px转dp
     *
     * @param pxVal px值
     * @return dp值
     */
    public static float px2dp(float pxVal) {
        // This is the inverse of dp2px without rounding, so at density 1.5, 22px gives about
        // 14.67dp.
        return pxVal / displayMetrics.density;
    }

    /**
     * px转sp
     *
     * @param pxVal px值
     * @return sp值
     */
    public static float px2sp(float pxVal) {
        return pxVal / displayMetrics.scaledDensity;
    }

    /**
     * 判断activity是否在运行
     *
     * @param activityName 进程名
     * @param context      上下文
     * @return true：在运行
     */
    public static boolean isActivityWork(Context context, String activityName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            if (appProcess == null) {
                continue;
            }
            // The name is compared with each process name, ignoring case, and null entries are
            // skipped.
            if (appProcess.processName.equalsIgnoreCase(activityName)) {
                return true;
            }
        }
        return false;
    }
}
