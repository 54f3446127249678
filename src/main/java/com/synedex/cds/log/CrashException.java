/*
 * Process-wide uncaught-exception handler. init saves the earlier default handler and installs
 * this singleton in its place. On a crash, the throwable and each cause are written to a
 * timestamped text file under DrivingSOS/ErrorLog on external storage, when that storage is
 * mounted. After a two-second sleep the process is killed. The earlier handler is reached only
 * when handleException returns false, which happens only for a null throwable.
 */
package com.synedex.cds.log;

import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CrashException implements Thread.UncaughtExceptionHandler {

    private static CrashException crashException;
    /**
     * Default handler captured by init; called only when handleException declines and this field
     * is non-null.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashException() {
    }

    public static synchronized CrashException getInstance() {
        if (crashException == null)
            crashException = new CrashException();

        return crashException;
    }

    public void init() {
        // Chains rather than discards the earlier handler; crashes are captured only after this
        // runs.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A non-null throwable always lands in the else branch. So does a null one when no earlier
        // handler was saved.
        if (!handleException(throwable) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        } else {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // In finally, so the process is killed even when the sleep is interrupted.
                Process.killProcess(Process.myPid());
            }

        }
    }
    public boolean handleException(Throwable throwable) {
        if (throwable == null) {
            return false;
        } else {
            // Returns true even when no file was written, because saveCrashInfo catches its own
            // errors.
            saveCrashInfo(throwable);
            throwable.printStackTrace();
        }
        return true;
    }

    /**
     * Kept as fields and closed in saveCrashInfo's finally block.
     */
    private FileOutputStream mFileOutputStream;
    private PrintWriter printWriter;

    private void saveCrashInfo(Throwable e) {
        // Nothing is written when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String filePath = Environment.getExternalStorageDirectory()
                    .getPath();
            File file = new File(filePath + "/DrivingSOS/ErrorLog");
            String name = "/" + getTime() + ".txt";
            try {
                if (!file.exists()) {
                    // mkdirs is tried once more when the first call reports failure. If the folder
                    // still does not exist, the file open below throws into the catch.
                    if (!file.mkdirs()) {
                        file.mkdirs();
                    }
                }
                StringWriter stringWriter = new StringWriter();
                printWriter = new PrintWriter(stringWriter);
                e.printStackTrace(printWriter);
                Throwable cause = e.getCause();
                // Each cause in the chain is printed again as its own trace after the top-level
                // one.
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                // The name is the second-resolution timestamp plus ".txt". Two crashes in the same
                // second open the same path, and the second write replaces the first.
                mFileOutputStream = new FileOutputStream(file + name);
                // getBytes uses the platform default charset.
                mFileOutputStream.write(stringWriter.toString().getBytes());

            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (printWriter != null) {
                        printWriter.flush();
                        printWriter.close();
                    }
                    if (mFileOutputStream != null) {
                        mFileOutputStream.flush();
                        mFileOutputStream.close();
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }

            }
        }

    }

    private String getTime() {
        // Uses the device's default time zone, e.g. yyyy-MM-dd-HH-mm-ss.
        final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINESE);
        return sf.format(System.currentTimeMillis());
    }

}
