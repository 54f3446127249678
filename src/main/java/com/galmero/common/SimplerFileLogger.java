/*
 * Writes a process's log lines to a size-capped set of text files under
 * /mnt/sdcard/reglink_logs/<name>, doing all file work on the handler created with this object as
 * its callback. Callers of log format a line and append it to foreLogs under logLocker. A
 * Msg_Flush posted 200 ms later, plus a 5 s repeating timer started by init, makes the handler
 * thread swap foreLogs with backLogs and write backLogs out with fsync. The file opens lazily on
 * the first flush that finds storage writable, after pruning old files. If the clock looked unset
 * at construction, the file is renamed once the clock passes 2018.
 */
package com.galmero.common;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

public class SimplerFileLogger implements Handler.Callback {

    private static final String TAG = "SimplerFileLogger";
    /**
     * Both stay null until createLogFile succeeds, and again after doClose. A null logPrinter is
     * what marks the file as not open.
     */
    FileOutputStream logStream;
    PrintWriter logPrinter;
    String name;
    int pid;
    /**
     * Minimum level that is written. The value -1 admits every level, and log raises it to
     * Integer.MAX_VALUE to switch logging off for good.
     */
    int logLevel = Log.DEBUG;
    /**
     * foreLogs collects new lines from any thread, while backLogs is written by the handler
     * thread. The two are swapped under logLocker, so writing the file never holds the lock.
     */
    private LinkedList<String> foreLogs = new LinkedList<>();
    private LinkedList<String> backLogs = new LinkedList<>();
    private Object logLocker = new Object();

    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    final Date tmpDate = new Date();
    private final StringBuilder tmpStringBuilder = new StringBuilder(128);

    /**
     * Cap on the total size of all log_*.txt files: 10 × 1024 × 1024 = 10,485,760 bytes. Pruning
     * starts at this size.
     */
    final int MAX_LOG_FILE_BYTES = 10 * 1024 * 1024;
    final int TIMER_FLUSH_INTERVAL = 1000 * 5;

    final int Msg_Flush = 2;
    final int Msg_FlushTimer = 3;
    final int Msg_Close = 4;
    final int Msg_FixFileNameDateIncorrect = 5;

    /**
     * Uptime of the first init in the process, shared by every logger. The two-minute give-up in
     * log counts from it.
     */
    static long firstInitTimestamp;

    boolean incorrectDatetime;

    /**
     * Lines queued since the last swap. It keeps growing while no file can be opened.
     */
    volatile int logCount = 0;
    private final Handler ioHandler;
    private long now;

    public static final int Log_MQTT = 8;

    public SimplerFileLogger(String name, int pid) {
        ioHandler = IoHandler.newHandler(this);
        this.pid = pid;
        this.name = name;
        // The name is fixed here, so the file carries the construction date, not the date of the
        // first write.
        outputFile = new File("/mnt/sdcard/reglink_logs/" + name, getLogFileName());
        // A year before 2018 is taken as an unset clock. The rename check is armed once the file
        // is created.
        if (new CalendarUtil(System.currentTimeMillis()).getYear() < 2018) {
            incorrectDatetime = true;
        }
    }

    /**
     * Creates the file at most once per open logger. While storage is unwritable this returns
     * false, and queued lines stay in foreLogs. Old files are pruned only when the directory
     * already exists. The stream opens in append mode, so an existing file of the same name is kept.
     */
    private boolean createLogFile() {
        if (logPrinter == null) {
            if (FilePath.canWrite("/mnt/sdcard")) {
                File file = new File("/mnt/sdcard", "reglink_logs/" + name);
                if (!file.exists()) {
                    file.mkdirs();
                } else {
                    try {
                        removeOldFiles(file);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                try {
                    logStream = new FileOutputStream(outputFile, true);
                    logPrinter = new PrintWriter(new OutputStreamWriter(new BufferedOutputStream(logStream, 8192)));
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "fail to create log file, path:" + outputFile.getAbsolutePath() + ",exception:" + e.getMessage());
                }
                if (logPrinter != null) {
                    Log.d(TAG, "log file created, path:" + outputFile.getAbsolutePath());
                }
                if (incorrectDatetime) {
                    ioHandler.sendEmptyMessageDelayed(Msg_FixFileNameDateIncorrect, 5000);
                }
            } else {
                Log.w(TAG, "/mnt/sdcard unavailable!!  later create");
            }
        }
        return logPrinter != null;
    }

    public boolean init() {
        log("logger " + name + " init");
        // Only the first logger's init in the process sets the timestamp.
        if (firstInitTimestamp == 0) {
            firstInitTimestamp = SystemClock.uptimeMillis();
        }
        // Starts the repeating flush timer. Without init, lines reach the file only through the
        // 200 ms flush that log posts.
        ioHandler.sendEmptyMessageDelayed(Msg_FlushTimer, TIMER_FLUSH_INTERVAL);
        log(Log.INFO, "Logger", "init");
        return true;
    }

    private String getLogFileName() {
        return new StringBuilder()
                .append("log_")
                .append(getDateTimeForFileName())
                .append(".txt")
                .toString();
    }

    private String getDateTimeForLog() {
        now = System.currentTimeMillis();
        tmpDate.setTime(now);
        return simpleDateFormat.format(tmpDate);
    }

    private String getDateTimeForFileName() {
        now = System.currentTimeMillis();
        CalendarUtil calendar = new CalendarUtil(now);
        // Each field is two digits with leading zeros, and the year is taken mod 100 (2023 gives
        // "23"), so names sort in time order within one century.
        return String.format("%02d%02d%02d_%02d%02d%02d",
                (calendar.getYear() % 100),
                calendar.getMonth(),
                calendar.getDay(),
                calendar.getHours(),
                calendar.getMinutes(),
                calendar.getSecond());
    }

    /**
     * Produces "MM-dd HH:mm:ss.SSS pid-tid L/tag msg". An unknown level gets no letter
     * prefix. This reuses the shared builder, so it must run under logLocker.
     */
    private String formatLog(int level, String tag, String msg) {
        tmpStringBuilder.setLength(0);
        tmpStringBuilder.append(getDateTimeForLog()).append(" ");
        tmpStringBuilder.append(pid);
        tmpStringBuilder.append("-");
        tmpStringBuilder.append(android.os.Process.myTid());
        tmpStringBuilder.append(" ");
        switch (level) {
            case Log.VERBOSE:
                tmpStringBuilder.append("V").append("/");
                break;
            case Log.DEBUG:
                tmpStringBuilder.append("D").append("/");
                break;
            case Log.INFO:
                tmpStringBuilder.append("I").append("/");
                break;
            case Log.WARN:
                tmpStringBuilder.append("W").append("/");
                break;
            case Log.ERROR:
                tmpStringBuilder.append("E").append("/");
                break;
            case Log.ASSERT:
                tmpStringBuilder.append("A").append("/");
                break;
            case Log_MQTT:
                tmpStringBuilder.append("M").append("/");
                break;
        }
        tmpStringBuilder.append(tag);
        tmpStringBuilder.append(" ").append(msg);
        return tmpStringBuilder.toString();
    }

    private void addLogLocked(int level, String tag, String msg) {
        final String fullLog = formatLog(level, tag, msg);
        foreLogs.add(fullLog);
    }

    public void log(int level, String tag, String msg) {
        // Level filter: with the default DEBUG, VERBOSE lines are dropped while Log_MQTT (8)
        // passes.
        if ((logLevel == -1 || level >= logLevel)) {
            // stop logging when no log file could be created for a long time
            if (logCount > 1000 && logPrinter == null) {
                // With over 1000 unwritten lines and no open file, once 2 min (120,000 ms) have
                // passed since first init the logger switches off and cancels its flushes. The
                // line being logged is still queued and posts one more flush.
                if (SystemClock.uptimeMillis() - firstInitTimestamp >= 1000 * 60 * 2) {
                    logLevel = Integer.MAX_VALUE;
                    ioHandler.removeMessages(Msg_Flush);
                    ioHandler.removeMessages(Msg_FlushTimer);
                }
            }
            synchronized (logLocker) {
                addLogLocked(level, tag, msg);
                ++logCount;
                // Debounce: each call cancels the flush and reposts it 200 ms out. Lines arriving
                // less than 200 ms apart keep postponing it, so the 5 s timer is what forces a
                // write.
                ioHandler.removeMessages(Msg_Flush);
                ioHandler.sendEmptyMessageDelayed(Msg_Flush, 200);
            }
        }
    }

    /**
     * Looks up android.system.Os.fsync once per process by reflection, on API 21 and up only. The
     * flag is set before the lookup, so a failed lookup is not retried. Below API 21 no sync is
     * done.
     */
    private static void osSync(FileDescriptor fd) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!osSyncFlag) {
                osSyncFlag = true;
                try {
                    Class cls = Class.forName("android.system.Os");
                    _OsClass = cls;
                    _OsSyncMethod = cls.getDeclaredMethod("fsync", new Class[]{FileDescriptor.class});
                    _OsSyncMethod.setAccessible(true);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            if (_OsSyncMethod != null) {
                try {
                    // fsync is static, so the class object passed as the receiver is ignored.
                    _OsSyncMethod.invoke(_OsClass, fd);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must run on the handler thread with logPrinter open. The PrintWriter flush pushes text
     * through the writer and buffer into logStream, and fsync then asks the kernel to put it on
     * storage.
     */
    private void writeToFile(LinkedList<String> logs) {
        for (String log : logs) {
            logPrinter.println(log);
        }
        logPrinter.flush();
        try {
            logStream.flush();
            osSync(logStream.getFD());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * While no file can be opened nothing is swapped, so queued lines wait in foreLogs for a later
     * flush.
     */
    private void flushToFile() {
        if (createLogFile()) {
            int swapped = swapLogs();
            if (swapped > 0) {
                writeToFile(backLogs);
                // Clearing here leaves backLogs empty for the next swap.
                backLogs.clear();
            }
        }
    }

    /**
     * Returns the number of lines moved: three logged lines give 3, and 0 means there is nothing
     * to write. Afterwards foreLogs is the emptied list and the count restarts at 0.
     */
    private int swapLogs() {
        synchronized (logLocker) {
            int dataCount = logCount;
            LinkedList<String> newLogs = foreLogs;
            foreLogs = backLogs;
            backLogs = newLogs;
            foreLogs.clear();
            logCount = 0;
            return dataCount;
        }
    }

    /**
     * Posted rather than run directly, so the close happens on the handler thread, in queue order
     * with the other messages.
     */
    public void close() {
        ioHandler.sendEmptyMessage(Msg_Close);
    }

    /**
     * Cancels pending flushes and writes out whatever is queued before closing. If no file was
     * ever opened it returns at once, and queued lines are not written. A later log call posts a
     * flush that reopens the same file in append mode.
     */
    private void doClose() {
        ioHandler.removeMessages(Msg_Flush);
        ioHandler.removeMessages(Msg_FlushTimer);
        if (logPrinter == null) {
            return;
        }
        flushToFile();
        try {
            logPrinter.close();
            logStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        logPrinter = null;
        logStream = null;
    }

    /**
     * File.length returns 0 when the file does not exist yet.
     */
    public long getCurrentFileLength() {
        return outputFile.length();
    }

    /**
     * Goes to logcat only, never into the file.
     */
    private void log(String msg) {
        Log.d(TAG, msg);
    }

    private File[] getAllLogFiles(File parent) {
        return parent.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".txt") && name.startsWith("log_");
            }
        });
    }

    /**
     * Deletes files in case-insensitive name order, which with these names is oldest first. It
     * skips the current file and stops once the total drops under the cap. Example: files of 6, 3
     * and 2 MiB total 11 MiB, so the 6 MiB file is deleted, leaving 5 MiB, and deletion stops.
     */
    public void removeOldFiles(File parent) {
        if (parent == null || !parent.exists()) {
            return;
        }
        File[] files = getAllLogFiles(parent);
        if (files != null && files.length > 0) {
            allFileLenSum = 0;
            for (File file : files) {
                long fileLen = file.length();
                allFileLenSum += fileLen;
            }
            log("name:" + name + ", log文件总大小:" + Format.formatFileSize(allFileLenSum));
            if (allFileLenSum >= MAX_LOG_FILE_BYTES) {
                log("log文件超过限制，删除老文件");
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File o1, File o2) {
                        return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
                    }
                });
                int index = 0;
                for (; index < files.length; index++) {
                    File file = files[index];
                    if (outputFile != null) {
                        if (file.getName().equals(outputFile.getName())) {
                            continue;
                        }
                    }
                    log("删除文件:" + file.getName());
                    allFileLenSum -= file.length();
                    file.delete();
                    if (allFileLenSum < MAX_LOG_FILE_BYTES) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Total from the last pruning pass. Only removeOldFiles updates it, and toString reports it.
     */
    long allFileLenSum;

    public void freeSpace() {
        removeOldFiles(outputFile.getParentFile());
    }

    public void flush() throws RemoteException {
        ioHandler.sendEmptyMessage(Msg_Flush);
    }

    File outputFile;

    public String getFilePath() throws RemoteException {
        return outputFile.getAbsolutePath();
    }

    static {
        // Set in the static initializer, so this process-wide property is in place before this
        // class sorts any files.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    }

    private static boolean osSyncFlag = false;
    private static Class _OsClass = null;
    private static Method _OsSyncMethod = null;

    /**
     * Returning false lets the Handler run its own handleMessage after this one.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;

            case Msg_Flush: {
                flushToFile();
                break;
            }
            // Each tick flushes now and reschedules itself. Only doClose or the give-up rule in
            // log cancels it.
            case Msg_FlushTimer: {
                ioHandler.sendEmptyMessage(Msg_Flush);
                ioHandler.sendEmptyMessageDelayed(Msg_FlushTimer, TIMER_FLUSH_INTERVAL);
                break;
            }

            case Msg_Close: {
                doClose();
                break;
            }
            case Msg_FixFileNameDateIncorrect: {
                if (incorrectDatetime) {
                    // Keeps checking every 5 s until the year exceeds 2018. A year of exactly 2018
                    // still waits.
                    if (outputFile == null || new CalendarUtil(System.currentTimeMillis()).getYear() <= 2018) {
                        ioHandler.sendEmptyMessageDelayed(Msg_FixFileNameDateIncorrect, 5000);
                    } else {

                        String dstName = getLogFileName();
                        File dstNameFile = new File("/mnt/sdcard/reglink_logs/" + name, dstName);
                        // The new name is built from the current clock. If renameTo fails,
                        // outputFile keeps the old name, but the flag is still cleared, so there
                        // is no second try.
                        if (outputFile.renameTo(dstNameFile)) outputFile = dstNameFile;
                        // This line goes both into the file log and to logcat.
                        log(Log.WARN, TAG, "rename log file to " + dstName);
                        Log.d(TAG, "rename log file to " + dstName);
                        incorrectDatetime = false;
                    }
                }
                break;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Reads the file length directly on the caller's thread. allFileLenSum may be stale since
        // the last pruning pass.
        return new StringBuilder(128)
                .append("[").append("name:").append(name).append(",")
                .append("file:").append(outputFile.getAbsolutePath()).append(",")
                .append("currentFileLen:").append(Format.formatFileSize(getCurrentFileLength())).append(",")
                .append("allFileLenSum:").append(Format.formatFileSize(allFileLenSum)).append("]")
                .toString();
    }
}
