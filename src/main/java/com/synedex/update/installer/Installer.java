/*
 * Installs a downloaded APK in one of two ways, chosen by doInstall. normalInstall opens the
 * system installer screen on the file. silentInstall streams the APK into a PackageInstaller
 * session and commits it, with the result sent as an ACTION_INSTALL_COMPLETE broadcast. If any
 * session step throws, cleanUpFailedSession closes the streams and abandons the uncommitted
 * session. Subclasses replace only silentInstall, so doInstall routes silent requests to their
 * routine.
 */
package com.synedex.update.installer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.synedex.update.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Installer implements IUpdateInstall {

    /**
     * The commit's PendingIntent broadcasts this action, so a receiver registered for it gets the
     * asynchronous install outcome.
     */
    public final static String ACTION_INSTALL_COMPLETE = "ACTION_INSTALL_COMPLETE";
    public static final String TAG = "UpgradeManger/Installer";

    @Override
    public void doInstall(Context context, File apkFile, boolean installAppSilent) {
        LogUtil.d(TAG, "doInstall installAppSilent = " + installAppSilent + ",apkFile = " + apkFile.getAbsolutePath());
        // A subclass's silentInstall override runs here, while normalInstall stays shared.
        if (installAppSilent) {
            silentInstall(context, apkFile.getAbsolutePath());
        } else {
            normalInstall(context, apkFile);
        }
    }

    public void normalInstall(Context context, File file) {
        // The package name serves both as the FileProvider authority prefix and as the grantee of
        // the read permission below.
        String authority = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Below API 24 a file Uri is passed directly. From API 24 the file goes through a
        // FileProvider whose authority is "<packageName>.fileprovider", and the manifest must
        // declare that authority.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            Uri contentUri = FileProvider.getUriForFile(context, authority + ".fileprovider",
                    file);
            // This grant covers this app itself. The intent flag on the next line passes read
            // access to whichever installer activity receives the intent.
            context.grantUriPermission(authority, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public void silentInstall(Context context, String apkFilePath) {
        // Below API 21 PackageInstaller does not exist, so the call returns without installing and
        // without reporting anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PackageInstaller mPackageInstaller = null;
            // The value -1 means no session has been created yet, and cleanup then skips
            // abandonSession.
            int sessionId = -1;
            PackageInstaller.Session mPackageSession = null;
            InputStream mInputStream = null;
            OutputStream mOutputStream = null;
            // This is set only once commit has returned, so cleanup leaves a committed session
            // alone.
            boolean committed = false;
            try {
                mPackageInstaller = context.getPackageManager().getPackageInstaller();
                sessionId = mPackageInstaller.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                mPackageSession = mPackageInstaller.openSession(sessionId);
                File mFile = new File(apkFilePath);
                // The size lets the session reserve space. A missing file gives 0, and the
                // FileInputStream on the next line then throws into cleanup.
                long sizeBytes = mFile.isFile() ? mFile.length() : 0;
                mInputStream = new FileInputStream(apkFilePath);
                mOutputStream = mPackageSession.openWrite("app_store_session",
                        0, sizeBytes);

                byte[] buffer = new byte[65536];

                int c;
                int mTotalLength = 0;
                while ((c = mInputStream.read(buffer)) != -1) {
                    mTotalLength += c;
                    mOutputStream.write(buffer, 0, c);
                }

                // Written bytes are flushed to storage and both streams are closed before commit,
                // because a session commits only after its writes are closed.
                mPackageSession.fsync(mOutputStream);
                mInputStream.close();
                mOutputStream.close();

                LogUtil.v(TAG, "InstallApkViaPackageInstaller - Success: streamed apk " + mTotalLength +
                        " bytes");
                // Using sessionId as the request code gives each session its own PendingIntent.
                // FLAG_UPDATE_CURRENT reuses one that already has the same code.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId,
                        new Intent(ACTION_INSTALL_COMPLETE), PendingIntent.FLAG_UPDATE_CURRENT);
                // Commit returns at once, and the install then proceeds in the system.
                mPackageSession.commit(pendingIntent.getIntentSender());
                committed = true;
                mPackageSession.close();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.v(TAG, "silentInstall---> " + e);
                cleanUpFailedSession(mPackageInstaller, sessionId, mPackageSession, mInputStream, mOutputStream, committed);
            }
        }
    }

    /**
     * After a failed session install: closes the streams and, unless the session was committed,
     * closes and abandons it, so it keeps no reserved space.
     */
    private static void cleanUpFailedSession(PackageInstaller packageInstaller, int sessionId, PackageInstaller.Session session,
                                             InputStream in, OutputStream out, boolean committed) {
        closeQuietly(in);
        closeQuietly(out);
        // Once committed, the session belongs to the system, and abandoning it would cancel the
        // install.
        if (committed) {
            return;
        }
        closeQuietly(session);
        // This guards against a failure before getPackageInstaller or createSession returned.
        if (packageInstaller != null && sessionId != -1) {
            try {
                packageInstaller.abandonSession(sessionId);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Close errors are swallowed so that one failing close does not skip the remaining cleanup
     * steps.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
