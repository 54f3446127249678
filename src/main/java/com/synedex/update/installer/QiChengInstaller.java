/*
 * Performs a silent install with an explicit broadcast to a receiver component in the
 * com.android.packageinstaller package. The broadcast carries this app's package name and the APK
 * path. Nothing reports the outcome back to the caller.
 */
package com.synedex.update.installer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.synedex.update.utils.LogUtil;

/**
 * @描述: 绮程安装
 */
public class QiChengInstaller extends Installer {

    public void silentInstall(Context context, String apkFilePath) {
        //发出安装apk的广播
        LogUtil.d(TAG, "qcInstall apkFilePath = " + apkFilePath);
        Intent intent = new Intent();
        intent.setAction("com.zqc.package.silentinstaller");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The explicit component limits delivery to that one receiver.
        intent.setComponent(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.SilentInstallReceiver"));
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("file_path", apkFilePath);
        context.sendBroadcast(intent);
    }

}
