/*
 * Performs a silent install by running pm install -r, which replaces an existing install, as a
 * root shell script through ReglinkNativeService.
 */
package com.synedex.update.installer;

import android.content.Context;

import com.synedex.update.utils.LogUtil;
import com.galmero.common.ReglinkNativeService;

/**
 * @描述: 睿捷安装
 */
public class RuiJieInstaller extends Installer {

    public void silentInstall(Context context, String apkFilePath) {
        LogUtil.d(TAG, "regLinkInstall apkFilePath = " + apkFilePath);
        // 路径加单引号, 防止空格或特殊字符被shell解析
        String quotedPath = "'" + apkFilePath.replace("'", "'\\''") + "'";
        String cmd = "#!/system/bin/sh\npm install -r " + quotedPath + "\n";
        ReglinkNativeService.getInstance().su(cmd);
    }
}
