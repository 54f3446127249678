/*
 * Answers a device-management program over broadcasts. On a wake-up action it replies with this
 * package's name, version and label, plus the component names of each monitored service pair in
 * BaseApplication.servicesMap. On a download action it accepts only a file named ecar.conf, stores
 * its path and copies it on a background thread. On a restart action it starts BootService if the
 * given class name matches it. Other actions are ignored.
 */
package com.synedex.assistantnew.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SharePreferenceTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 设备管理接收器
 * 用于接收设备管理程序的广播并发送应用信息
 */

public class DeviceManagerReceiver extends BroadcastReceiver {
    private static final String ACTION_DOWNLOAD_FILE = "action_download_file";
    private static final String EXTRA_DOWNLOAD_FILE_PATH = "extra_download_filepath";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_start_up_ecar_app".equals(action)) {
            SOSLogUtil.e("DemoApp", "设备管理程序唤醒[示例伴侣].");
            Intent i = new Intent();
            i.setAction("com.synedex.manage.ACTION_RECEIVE_DATA");

            String packageName;
            PackageManager pm = context.getPackageManager();
            packageName = context.getPackageName();
            // If a package lookup throws, the catch only prints the stack trace. The reply is
            // still built and sent, just without some or all of the package fields.
            try {
                PackageInfo information = pm.getPackageInfo(packageName, 0);
                int versionCode = information.versionCode;
                String versionName = information.versionName;
                ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                String appName = pm.getApplicationLabel(ai).toString();
                i.putExtra("packageName", packageName);
                i.putExtra("versionName", versionName);
                // versionCode is sent as a string, so a receiver must read it with getStringExtra
                // rather than getIntExtra.
                i.putExtra("versionCode", String.valueOf(versionCode));
                i.putExtra("appName", appName);
                SOSLogUtil.e("DeviceInfo", "packageName == " + packageName + "----versionName == " + versionName + "-----versionCode == " + versionCode + "-----appName == " + appName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            ArrayList<String> list = new ArrayList<>();
            // Each map entry becomes one string of two flattened component names joined by a
            // colon, for example "pkg/pkg.A:pkg/pkg.B". The casts assume both the key and the
            // value are Service classes.
            for (Map.Entry<?, ?> entry : BaseApplication.servicesMap.entrySet()) {
                Class<? extends Service> service = (Class<? extends Service>) entry.getKey();
                Class<? extends Service> value = (Class<? extends Service>) entry.getValue();
                String serviceClassName = getServiceClassName(context, service);
                String valueClassName = getServiceClassName(context, value);
                list.add(serviceClassName + ":" + valueClassName);
            }

            i.putStringArrayListExtra("monitorServices", list);
            context.sendBroadcast(i);
        } else if (ACTION_DOWNLOAD_FILE.equals(action)) {
            SOSLogUtil.d("EcarConf", "示例助手收到更新文件的广播");
            String downloadPath = intent.getStringExtra(EXTRA_DOWNLOAD_FILE_PATH);
            // Only the last path segment is compared, and the comparison is exact and
            // case-sensitive. Any directory is accepted as long as the file name is exactly
            // ecar.conf.
            File file = new File(downloadPath);
            String name = file.getName();
            if (!name.equals("ecar.conf")) {
                SOSLogUtil.e("EcarConf", "不是示例助手的配置文件, 忽略.");
                return;
            }
            SharePreferenceTools sp = new SharePreferenceTools(context);
            // The path is saved before the copy begins, so it stays stored even if the copy later
            // fails.
            sp.setPushFilePath(downloadPath);
            SOSLogUtil.d("EcarConf", "示例助手保存key到sp");

            //以上条件满足, 才执行复制操作
            copyFile(context.getApplicationContext(), downloadPath);
        } else if ("action_restart_ecar_service".equals(action)) {
            String serviceClass = intent.getStringExtra("extra_restart_service_class");
            restartService(context, serviceClass);
        }

    }

    /**
     * 复制配置文件
     */
    private void copyFile(final Context context, final String downloadPath) {
        // The copy runs on a new thread so the file work stays off the main thread that runs
        // onReceive. Nothing waits for it here, and its result is not reported back to this
        // receiver.
        new Thread() {
            @Override
            public void run() {
                EcarConf.copyFile(context, downloadPath);
            }
        }.start();
    }

    /**
     * 重启服务
     */
    private void restartService(Context logicContext, String serviceClassName) {
        // A missing extra gives null and the method returns at once. Any class name other than
        // BootService's full name is also ignored.
        if (serviceClassName == null) {
            return;
        }
        if (BootService.class.getName().equals(serviceClassName)) {
            Intent intent = new Intent(logicContext, BootService.class);
            // This restart sets appmanager to false and, unlike the boot paths, sets no
            // bootReceiver flag.
            intent.putExtra("appmanager", false);
            logicContext.startService(intent);
            SOSLogUtil.e("DemoApp", "示例助手重启BootService");
        }
    }

    /**
     * 获取服务的组件名
     */
    private String getServiceClassName(Context context, Class<? extends Service> clazz) {
        // The explicit Intent built from the class carries its component, and flattenToString
        // gives it in package/class form. An empty string is returned only when no component is
        // set.
        Intent intent = new Intent(context, clazz);
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return "";
        }
        return componentName.flattenToString();
    }


}
