package com.synedex.update.installer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.synedex.update.utils.LogUtil;
import com.synedex.update.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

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
     * Same session steps as Installer.silentInstall. Below API 21 it returns without doing
     * anything, because sessions do not exist there.
     */
    private static void installPackage(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PackageInstaller mPackageInstaller = null;
            int sessionId = -1;
            PackageInstaller.Session mPackageSession = null;
            InputStream mInputStream = null;
            OutputStream mOutputStream = null;
            boolean committed = false;
            try {
                mPackageInstaller = context.getPackageManager().getPackageInstaller();
                sessionId = mPackageInstaller.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                mPackageSession = mPackageInstaller.openSession(sessionId);
                File mFile = new File(filePath);
                // A path that is not a regular file gives a size of 0. FileInputStream then
                // throws, and the catch below takes over.
                long sizeBytes = mFile.isFile() ? mFile.length() : 0;
                mInputStream = new FileInputStream(filePath);
                mOutputStream = mPackageSession.openWrite("app_store_session",
                        0, sizeBytes);

                byte[] buffer = new byte[65536];

                int c;
                int mTotalLength = 0;
                while ((c = mInputStream.read(buffer)) != -1) {
                    mTotalLength += c;
                    mOutputStream.write(buffer, 0, c);
                }

                // fsync before close and commit, so every written byte is on disk when the system
                // reads the session.
                mPackageSession.fsync(mOutputStream);
                mInputStream.close();
                mOutputStream.close();

                LogUtil.v(TAG, "InstallApkViaPackageInstaller - Success: streamed apk " + mTotalLength +
                        " bytes");
                // Using sessionId as the request code keeps one PendingIntent per session. The
                // result arrives as an ACTION_INSTALL_COMPLETE broadcast.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId,
                        new Intent(ACTION_INSTALL_COMPLETE), PendingIntent.FLAG_UPDATE_CURRENT);
                mPackageSession.commit(pendingIntent.getIntentSender());
                committed = true;
                mPackageSession.close();
            } catch (Exception e) {
                e.printStackTrace();
                Installer.cleanUpFailedSession(mPackageInstaller, sessionId, mPackageSession, mInputStream, mOutputStream, committed);
            }
        }
    }

}
