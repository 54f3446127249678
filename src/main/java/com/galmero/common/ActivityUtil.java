/*
 * Static helpers built on the activity and package managers. They start activities in new tasks,
 * reboot or shut down the device, check whether an app is the home app, in the foreground,
 * running, installed or enabled, and stop, disable or enable packages. The launch methods share
 * NEW_TASK_FLAG and ignore a SecurityException without a trace. Other launch failures are logged,
 * and the launchNewTask overloads also show a toast naming the target. Shutdown and force-stop
 * reach platform methods by reflection, so a missing method only ends as a handled exception.
 */
package com.galmero.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class ActivityUtil {

    private static final String TAG = "ActivityUtil";

    /**
     * NEW_TASK lets an activity start from a non-activity context. SINGLE_TOP reuses an instance
     * already at the top of the task instead of stacking a duplicate.
     */
    private static final int NEW_TASK_FLAG = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    public static void launchHome(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // CLEAR_TOP together with the home category brings the home activity forward and
            // finishes any activities above it in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
        } catch (SecurityException e) {
            //unexpected
        } catch (Exception e) {
            LogUtil.LOGE("launchHome", e.toString());
        }
    }


    public static void launchNewTask(Context context, String intentAction) {
        try {
            Intent intent = new Intent(intentAction);
            // setFlags replaces all flags, which is harmless here because the intent was just
            // created.
            intent.setFlags(NEW_TASK_FLAG);
            context.startActivity(intent);
        } catch (SecurityException e) {
            //unexpected
        } catch (Exception e) {
            LogUtil.LOGE("launchNewTask", e.toString());
            // The message is the string resource followed directly by the action text.
            MainHandler.longToast(context, context.getString(R.string.toast_could_not_start_action) + intentAction);
        }
    }

    public static void launchNewTask(Context context, ComponentName componentName) {
        try {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.setFlags(NEW_TASK_FLAG);
            context.startActivity(intent);
        } catch (SecurityException e) {
            //unexpected error
        } catch (Exception e) {
            LogUtil.LOGE("launchNewTask", e.toString());
            MainHandler.longToast(context, context.getString(R.string.toast_could_not_start_component) + componentName);
        }
    }

    public static void launchNewTask(Context context, Intent intent) {
        try {
            // addFlags keeps flags the caller already set. For example, the NO_ANIMATION flag from
            // launchNoAnimation survives next to NEW_TASK and SINGLE_TOP.
            intent.addFlags(NEW_TASK_FLAG);
            context.startActivity(intent);
        } catch (SecurityException e) {
            //unexpected error
        } catch (Exception e) {
            LogUtil.LOGE("launchNewTask", e.toString());
            MainHandler.longToast(context, context.getString(R.string.toast_could_not_start_activity) + intent.toString());
        }
    }

    // 重启系统
    public static void reboot(Context context) {
        try {
            Intent i = new Intent(Intent.ACTION_REBOOT);
            // Sends ACTION_REBOOT as a broadcast with three integer extras. Exceptions go to
            // ExceptionHandler instead of reaching the caller.
            i.putExtra("nowait", 1);
            i.putExtra("interval", 1);
            i.putExtra("window", 0);
            context.sendBroadcast(i);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * 关闭系统
     * */
    public static void shutdown(Context context) {
        try {
            // Gets the binder named "power" from ServiceManager.getService, wraps it with
            // IPowerManager.Stub.asInterface, and calls shutdown(false, true) on the result. A
            // missing class or method, or a rejected call, surfaces as an exception handled by
            // ExceptionHandler.
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            // get service
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            // get power service
            Object powerBinder = getService.invoke(null, "power");
            Class<?> powerManagerStubClass = Class.forName("android.os.IPowerManager$Stub");
            Method asInterface = powerManagerStubClass.getMethod("asInterface", IBinder.class);
            Object powerManager = asInterface.invoke(null, powerBinder);
            Method shutdown = powerManager.getClass().getMethod("shutdown", boolean.class, boolean.class);
            shutdown.invoke(powerManager, false, true);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
    }

    public static boolean isCurrentHomeActivity(Context context, ComponentName activityComponent, ActivityInfo homeInfo) {
        boolean isHomeActivity = false;

        // When homeInfo is null, the current default home activity is resolved here.
        if (homeInfo == null) {
            final PackageManager pm = context.getPackageManager();
            homeInfo = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .resolveActivityInfo(pm, 0);
        }

        if (homeInfo != null) {
            // Both package and class name must match. The result stays false when no home activity
            // resolves.
            if (homeInfo.packageName.equals(activityComponent.getPackageName()) && homeInfo.name.equals(activityComponent.getClassName())) {
                isHomeActivity = true;
            }
        }

        return isHomeActivity;
    }

    public static RecentTaskInfo getForegroundTask(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for a single recent task and treats it as the foreground one. Returns null when the
        // list is empty.
        List<RecentTaskInfo> recentTaskInfos = am.getRecentTasks(1, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (recentTaskInfos.size() > 0) {
            return recentTaskInfos.get(0);
        } else {
            return null;
        }
    }

    //判断某一个应用程序包名的应用程序是否保持在前台
    public static boolean isAppForeground(Context context, String pakageName) {
        boolean isForeground = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RecentTaskInfo> recentTaskInfos = am.getRecentTasks(1, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (recentTaskInfos.size() > 0) {
            RecentTaskInfo task = recentTaskInfos.get(0);
            // Compares with the package of the task's base intent, so the app counts as foreground
            // when it started the most recent task.
            isForeground = pakageName.equals(task.baseIntent.getComponent().getPackageName());
        }

        return isForeground;
    }

    //判断某一个包名的应用程序是否正在运行
    public static boolean isPackageRunning(Context context, String packageName) {
        boolean isRunning = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningAppses = am.getRunningAppProcesses();
        // Checks every package listed for each process, so a package loaded into another app's
        // process also counts as running.
        if (runningAppses != null && !runningAppses.isEmpty()) {
            for (RunningAppProcessInfo runningAppInfo : runningAppses) {
                if (runningAppInfo.pkgList != null) {
                    for (String pkg : runningAppInfo.pkgList) {
                        if (packageName.equals(pkg)) {
                            isRunning = true;
                            break;
                        }
                    }
                }
            }
        }

        return isRunning;
    }

    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 30 tasks. A task matches only when both its top and its base activity belong
        // to the package. A task started by another app that merely shows one of this package's
        // activities does not count.
        List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(30);
        boolean isAppRunning = false;

        for (RunningTaskInfo taskInfo : runningTaskInfos) {
            String toppackagename = taskInfo.topActivity.getPackageName();
            String bottompackagename = taskInfo.baseActivity.getPackageName();
            if (toppackagename.equals(packageName) && bottompackagename.equals(packageName)){
                isAppRunning = true;
                break;
            }
        }
        return  isAppRunning;
    }


    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Only a thrown NameNotFoundException marks the package as absent.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    //disable应用
    public static void disableApp(Context mContext, String packageName) {
        LogUtil.LOGI(TAG, "disableApp::packageName : " + packageName);
        // Does nothing for a null context, an empty name, or a package that isAppEnable reports as
        // not enabled.
        if (mContext != null && !TextUtils.isEmpty(packageName)) {
            boolean isEnable = isAppEnable(mContext, packageName);
            if (isEnable) {
                PackageManager mPm = mContext.getPackageManager();
                try {
                    //首先需要强制停止应用
                    forceStopApp(mContext, packageName);
                    // Sets DISABLED_USER, the one state isAppEnable treats as disabled, so a later
                    // isAppEnable call returns false for this package. Exceptions from this call
                    // are only logged.
                    mPm.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
                } catch (Exception e) {
                    LogUtil.LOGI(TAG, "disableApp::e.getMessage() : " + e.getMessage());
                    e.getStackTrace();
                }
            }

        }
    }


    //强制停止应用
    public static void forceStopApp(Context mContext, String packageName) {
        LogUtil.LOGI(TAG, "forceStopApp::packageName : " + packageName);
        //首先获取ActivityManager
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        // forceStopPackage is reached through reflection on ActivityManager. Each of the four
        // checked reflection exceptions is logged and printed, and none of them reaches the
        // caller.
        try {
            //获取ActivityManager的class对象
            Class mClass = Class.forName("android.app.ActivityManager");
            //获取mClass中的参数为String类型的对象
            java.lang.reflect.Method method = mClass.getMethod("forceStopPackage", String.class);
            //调用forceStopPackage 方法，并且传递应用包名
            method.invoke(activityManager, packageName);
        } catch (NoSuchMethodException e) {
            LogUtil.LOGI(TAG, "forceStopApp::packageName : " + e.toString());
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            LogUtil.LOGI(TAG, "forceStopApp::packageName : " + e.toString());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogUtil.LOGI(TAG, "forceStopApp::packageName : " + e.toString());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtil.LOGI(TAG, "forceStopApp::packageName : " + e.toString());
            e.printStackTrace();
        }
    }

    public static void enableApp(PackageManager mPm, String packageName) {
        // An unknown package makes this call throw, and nothing here catches it.
        int setting = mPm.getApplicationEnabledSetting(packageName);
        // Resets the package to DEFAULT, its manifest state, only when some other state is set.
        // For example, a package disabled by disableApp goes back to DEFAULT.
        if (setting != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            mPm.setApplicationEnabledSetting(packageName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        }
    }

    /**
     * 判断应用是否打开
     */
    public static boolean isAppEnable(Context mContext, String packageName) {
        boolean isEnable = false;
        if (mContext == null) {
            return false;
        }
        LogUtil.LOGI(TAG, "isAppEnable::packageName : " + packageName);
        PackageManager mPm = mContext.getPackageManager();
        try {
            int setting = mPm.getApplicationEnabledSetting(packageName);
            // Every state except DISABLED_USER counts as enabled, so DEFAULT, ENABLED and even
            // DISABLED give true. An exception, such as one for an unknown package, leaves the
            // result false.
            isEnable = setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (Exception e) {
            LogUtil.LOGI(TAG, "isAppEnable::e.getMessage() : " + e.getMessage());
            e.getStackTrace();
        }
        LogUtil.LOGI(TAG, "isAppEnable::isEnable : " + isEnable);
        return isEnable;
    }

    public static void launchNoAnimation(Context context, ComponentName componentName) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setComponent(componentName);
        // The NO_ANIMATION flag added above is combined with the new-task flags that launchNewTask
        // adds.
        ActivityUtil.launchNewTask(context, intent);
    }

}
