/*
 * Performs a silent install with an implicit broadcast that carries only the APK path. The
 * receiver registered for that action does the work, and nothing reports back.
 */
package com.synedex.update.installer;

import android.content.Context;
import android.content.Intent;

import com.synedex.update.utils.LogUtil;

/**
 * @描述: 睿联安装
 */
public class RuiLianInstaller extends Installer {

    public void silentInstall(Context context, String apkFilePath) {
        LogUtil.d(TAG, "rmtInstall apkFilePath = " + apkFilePath);
        Intent intent = new Intent();
        intent.setAction("com.rmt.action.SILENT_INSTALL");
        intent.putExtra("apk_path", apkFilePath);
        context.sendBroadcast(intent);
    }

}
