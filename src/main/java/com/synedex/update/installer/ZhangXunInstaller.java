/*
 * Performs a silent install with an implicit broadcast naming this package and the APK path. The
 * receivers of that action perform the install, and the method returns without any result.
 */
package com.synedex.update.installer;

import android.content.Context;
import android.content.Intent;

import com.synedex.update.utils.LogUtil;

public class ZhangXunInstaller extends Installer {

    public void silentInstall(Context context, String apkFilePath) {
        LogUtil.d(TAG, "xyInstall apkFilePath = " + apkFilePath);
        Intent intent = new Intent("xy.android.silent.install");
        intent.putExtra("ins_apk_pkgname", context.getPackageName());
        intent.putExtra("ins_apk_pathname", apkFilePath);
        intent.putExtra("force_apk_state", 1);
        context.sendBroadcast(intent);
    }

}
