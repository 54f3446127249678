/*
 * Copies a file or a directory tree into an existing destination directory on its own
 * HandlerThread, and reports each step through Callback. prepare checks the paths, resets the
 * counters and posts a walk message. The walk fills fileList in pre-order, totals the file count
 * and size, and then calls onPrepared. start posts a second message on the same looper, so the
 * copy always runs after the walk; it copies or creates each listed entry and then releases the
 * thread. The copy thread writes the progress fields, and the getters read them, typically from
 * inside the callbacks.
 */
package com.galmero.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileCopyUtil implements Handler.Callback {
    private static final String TAG = "FileCopyUtil";
    /**
     * Operation codes passed to onFileStart to tell a file copy from a directory creation.
     */
    public static final int OP_COPY = 0x01;
    public static final int OP_MKDIR = 0x02;

    public interface Callback {
        void onPrepared(FileCopyUtil copy);

        void onStart(FileCopyUtil copy);

        void onFileStart(FileCopyUtil copy, String src, int Operation);

        void onFileFail(FileCopyUtil copy, String src, Exception ex);

        void onFileCompleted(FileCopyUtil copy, String src);

        void onCancelled(FileCopyUtil copy);

        void onCompleted(FileCopyUtil copy);
    }

    private boolean cancelled = false;
    private boolean completed = false;
    private String src, dest;
    private File srcFile, dstFile;
    /**
     * Absolute paths found by walkFile, each directory ahead of its contents, consumed in that
     * order by onStart.
     */
    private ArrayList<String> fileList = new ArrayList<>();

    private int fileCount;
    private long totalFileSize;
    private long totalProgress;
    private long currentProgress;
    private long currentFileSize;
    /**
     * One-based index of the file being copied; directories do not advance it.
     */
    private int progress;
    private String currentFile;

    Callback callback;
    HandlerThread thr;
    Handler H;
    private static final int MSG_Start = 1;
    private static final int MSG_Prepare = 2;

    public FileCopyUtil(String src, String dest, Callback callback) {
        this.src = src;
        this.dest = dest;
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both messages arrive on thr's looper one at a time, in the order they were sent.
        switch (msg.what) {
            case MSG_Start:
                onStart();
                break;
            case MSG_Prepare:
                onPrepare();
                break;
        }
        return false;
    }

    /**
     * Must run before start. When src is a directory without a trailing slash, the directory
     * itself is recreated under dest: src "/data/a" and dest "/sdcard/out" give dest
     * "/sdcard/out/a", made with mkdirs. With a trailing slash, only its contents land in dest.
     */
    public void prepare() throws Exception {
        if (callback == null) {
            throw new IllegalStateException("callback == null");
        }
        srcFile = new File(src);
        dstFile = new File(dest);
        if (!srcFile.exists()) {
            throw new IllegalStateException("src must exist");
        }
        // dest is checked before it is extended, so the given directory must exist and be
        // writable, but the new subdirectory need not exist yet.
        if (!dstFile.exists() || !dstFile.canWrite()) {
            throw new IllegalStateException("dest must exist and can write");
        }
        if (!dstFile.isDirectory()) {
            throw new IllegalStateException("dest must be directory");
        }
        if (srcFile.isDirectory()) {
            if (!src.endsWith("/")) {
                if (dest.endsWith("/")) {
                    dest = dest + srcFile.getName();
                } else {
                    dest = dest + "/" + srcFile.getName();
                }
                dstFile = new File(dest);
                dstFile.mkdirs();
            }
        }

        this.fileCount = 0;
        this.totalFileSize = 0;
        this.totalProgress = 0;
        this.currentProgress = 0;
        this.currentFileSize = 0;
        this.progress = 0;
        this.currentFile = null;
        this.completed = false;
        this.cancelled = false;

        // A new buffer and list are needed here because release sets them to null.
        buffer = new byte[BUFFER_SIZE];
        fileList = new ArrayList<>();
        // Every later step runs on this thread, so all callbacks are invoked off the caller's
        // thread.
        thr = new HandlerThread("FileCopy");
        thr.start();
        H = new Handler(thr.getLooper(), this);
        H.sendEmptyMessage(MSG_Prepare);
    }

    /**
     * Throws until prepare has run, and again once release has cleared H at the end of a run. The
     * start message queues behind the prepare message, so it may be sent before onPrepared fires.
     */
    public void start() throws IllegalStateException{
        Handler handler = H;
        if (handler == null) {
            throw new IllegalStateException("H == null");
        }
        handler.sendEmptyMessage(MSG_Start);
    }

    /**
     * Blocks the caller until the copy thread ends. onStart checks the flag between entries and
     * copyFile checks it between buffer reads. The thread ends after a running copy, or at once
     * when start was never called.
     */
    public void cancel() {
        cancelled = true;
        HandlerThread thread = thr;
        if (thread != null) {
            thread.quitSafely();
        }
        waitComplete();
    }

    /**
     * Runs at the end of onStart. quitSafely lets the current message finish, after which thr ends
     * and the join in waitComplete returns. The instance can only run again through prepare.
     */
    private void release() {
        if (thr != null) {
            cancelled = true;
            thr.quitSafely();
        }
        buffer = null;
        fileList = null;
        thr = null;
        H = null;
    }

    /**
     * Pre-order recursion adds a directory before its children, so onStart creates each
     * destination parent before copying into it. Only non-directory entries add to fileCount and
     * totalFileSize.
     */
    private void walkFile(File f) {
        if (f.isDirectory()) {
            fileList.add(f.getAbsolutePath());
            File subs[] = f.listFiles();
            // An unreadable directory is still created, empty.
            if (subs == null) {
                return;
            }
            for (File sub : subs) {
                walkFile(sub);
            }
        } else {
            this.fileCount++;
            this.totalFileSize += f.length();
            fileList.add(f.getAbsolutePath());
        }
    }

    /**
     * Splits on '/' and drops empty pieces, so "/a//b/" yields [a, b].
     */
    static List<String> splitPath(String dir) {
        String arr[] = dir.split("/");
        if (arr == null) {
            return new ArrayList<>();
        }
        ArrayList<String> list = new ArrayList<>();
        for (String s : arr) {
            if (!TextUtils.isEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Returns the part of src below base, or "" when src is not under base, equals it or has fewer
     * components. src must contain base as an exact substring; after that, components are compared
     * case-insensitively. For example, src "/a/b/c.txt" and base "/a" give "b/c.txt".
     */
    public static String relativePath(String src, String base) {
        if (!src.contains(base)) {
            return "";
        }
        List<String> pathSrc = splitPath(src);
        List<String> pathBase = splitPath(base);
        if (pathSrc.size() <= pathBase.size()) {
            return "";
        }
        for (int i=0; i<pathBase.size(); i++) {
            if (!pathBase.get(i).equalsIgnoreCase(pathSrc.get(i))) {
                return "";
            }
        }
        StringBuilder relative = new StringBuilder();
        for (int i=pathBase.size(); i<pathSrc.size(); i++) {
            if (i != pathBase.size()) {
                relative.append("/");
            }
            relative.append(pathSrc.get(i));
        }

        return relative.toString();
    }

    /**
     * Runs on the copy thread, so the totals are final by the time onPrepared fires.
     */
    private void onPrepare() {
        walkFile(srcFile);
        Log.d(TAG, "totalFileSize:" + Format.formatFileSize(getTotalFileSize()) +
                ",fileCount:" + getFileCount());
        callback.onPrepared(this);
    }

    static final int    BUFFER_SIZE = 8196;
    byte[] buffer;
    Exception exception;

    /**
     * currentFileSize is taken once from length() before the loop, and the loop stops once that
     * many bytes are written. A 20000-byte file read as 8196, 8196 and 3608 bytes reaches 20000
     * and stops without another read; an empty file finishes without reading at all.
     */
    private void copyFile(File srcFile, File dstFile) {
        Log.d(TAG, "copyFile " + srcFile.getAbsolutePath() + " to " + dstFile.getAbsolutePath());

        currentFile = srcFile.getName();
        currentFileSize = srcFile.length();
        currentProgress = 0;
        // Counted before the outcome is known, so files that fail still advance it.
        progress ++;

        exception = null;
        callback.onFileStart(this, srcFile.getAbsolutePath(), OP_COPY);
        BufferedInputStream src = null;
        BufferedOutputStream dst = null;
        IOException error = null;
        boolean finished = false;
        try {
            src = new BufferedInputStream(new FileInputStream(srcFile));
            dst = new BufferedOutputStream(new FileOutputStream(dstFile));
            // Stopping on cancel or after the expected size counts as finished;
            // reaching the end of the stream earlier counts as a failure.
            while (true) {
                if (cancelled || getCurrentProgress() >= getCurrentFileSize()) {
                    finished = true;
                    break;
                }
                int n = src.read(buffer);
                if (n == -1) {
                    break;
                }
                dst.write(buffer, 0, n);
                currentProgress = getCurrentProgress() + n;
            }
        } catch (FileNotFoundException ex) {
            error = ex;
        } catch (IOException ex) {
            error = ex;
        } finally {
            if (src != null) {
                try {
                    src.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (dst != null) {
                try {
                    dst.close();
                } catch (IOException ex) {
                    // The last buffered bytes were not written, so the copy is incomplete.
                    ex.printStackTrace();
                    error = ex;
                    finished = false;
                }
            }
        }

        if (!finished) {
            callback.onFileFail(this, srcFile.getAbsolutePath(), error);
        } else {
            // Only completed files add to totalProgress, using the size taken at the start.
            totalProgress += currentFileSize;
            callback.onFileCompleted(this, srcFile.getAbsolutePath());
        }
    }

    /**
     * Completion is reported whether or not mkdirs created anything, as when the directory already
     * exists. Only a thrown exception, such as a SecurityException, goes to onFileFail.
     */
    private void makeDir(File dir) {
        Log.d(TAG, "makeDir " + dir.getAbsolutePath());
        callback.onFileStart(this, dir.getAbsolutePath(), OP_MKDIR);

        try {
            dir.mkdirs();
            callback.onFileCompleted(this, dir.getAbsolutePath());
        } catch (Exception ex) {
            callback.onFileFail(this, dir.getAbsolutePath(), ex);
        }
    }

    /**
     * Runs on the copy thread after onPrepare. Here cancellation is checked only between entries,
     * and a cancelled run reports onCancelled instead of onCompleted. A single-file source goes
     * straight into dstFile under its own name.
     */
    private void onStart() {
        callback.onStart(this);
        if (srcFile.isDirectory()) {
            for (String s : fileList) {
                if (cancelled) {
                    break;
                }
                // The walked root gives "", so that entry maps onto dstFile itself; every other
                // entry keeps its relative location under dstFile.
                String relative = relativePath(s, srcFile.getPath());
                File file = new File(s);
                if (file.isDirectory()) {
                    makeDir(new File(getDstFile(), relative));
                } else {
                    copyFile(file, new File(getDstFile(), relative));
                }
            }
        } else {
            copyFile(srcFile, new File(getDstFile(), srcFile.getName()));
        }
        if (cancelled) {
            callback.onCancelled(this);
        } else {
            callback.onCompleted(this);
        }
        // completed is set only after release, so a call to waitComplete from another thread
        // before this line still joins the thread.
        release();
        completed = true;
    }

    /**
     * Returns at once after a finished run, or on the copy thread itself (from a callback).
     * Otherwise it waits for the copy thread to end.
     */
    public void waitComplete() {
        if (completed){
            return;
        }
        // A null thread, before prepare or after release, means there is nothing to wait for.
        HandlerThread thread = thr;
        // A join from the copy thread itself would never return, so calls made from callbacks skip
        // the wait.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public String getSrc() {
        return src;
    }

    public String getDest() {
        return dest;
    }

    public File getDstFile() {
        return dstFile;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

    public long getTotalProgress() {
        return totalProgress;
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public int getProgress() {
        return progress;
    }

    public String getCurrentFile() {
        return currentFile;
    }
}
