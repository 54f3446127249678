package com.synedex.update.installer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.synedex.update.utils.LogUtil;
import com.synedex.update.utils.Utils;

import java.io.File;

/**
 * Variant whose normal install streams the APK into a PackageInstaller session when this app is a
 * system app. Its silent install instead opens the system installer screen on the APK, from API 24
 * through the FileProvider as in Installer.normalInstall.
 */
public class FangYiTongInstaller extends Installer {

    public static final String ACTION_INSTALL_COMPLETE = "ACTION_INSTALL_COMPLETE";

    @Override
    public void normalInstall(Context context, File file) {
        // The check is on this app's own package. Without system status the base class's
        // FileProvider flow runs instead.
        String mPackageName = context.getPackageName();
        if (Utils.isAppSystem(context, mPackageName)) {
            Toast.makeText(context, "开始安装", Toast.LENGTH_SHORT).show();
            // Copying the APK into the session is file I/O, so it runs on its own thread. The
            // toast appears before the copy starts.
            new Thread("方易通安装APK") {
                @Override
                public void run() {
                    installPackage(context, file.getAbsolutePath());
                }
            }.start();
        } else {
            super.normalInstall(context, file);
        }
    }

    @Override
    public void silentInstall(Context context, String apkFilePath) {
        // 调用系统安装
        LogUtil.d(TAG, "fytInstall : " + apkFilePath);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("fyt_test", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File apkFile = new File(apkFilePath);
            // From API 24 a file Uri in an intent throws FileUriExposedException.
            Uri apkUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(apkFile)
                    : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "fytInstall " + e);
        }
    }

    /**
     * Same session steps as Installer.silentInstall, which this class overrides, so it runs them
     * on a plain Installer.
     */
    private static void installPackage(Context context, String filePath) {
        new Installer().silentInstall(context, filePath);
    }

}
