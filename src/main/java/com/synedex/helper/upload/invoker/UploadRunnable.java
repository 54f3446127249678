/*
 * Carries out one queued upload on a pool thread. For videos, depending on the cover level, it
 * first uploads a cover image, then uploads the file itself. The cover work re-enters this object
 * through call(), which is submitted to the pool with a 10-second wait. The file upload is retried
 * with a 1-second pause between attempts, and the outcome is reported through the listener.
 * cancel() may be called from another thread: it sets the flag checked between steps and stops the
 * current future, the helpers, or the retry sleep.
 */
package com.synedex.helper.upload.invoker;

import android.text.TextUtils;

import com.synedex.common.async.ThreadPoolManager;
import com.synedex.common.utils.FilesUtil;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.upload.helper.ISimpleUploadListener;
import com.synedex.helper.utils.Const;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UploadRunnable implements Runnable, Callable<String> {
    /**
     * Supplies the daily directory in remote paths. It is per instance, so it is only used by this
     * runnable's threads.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    private final UploadBean uploadBean;
    private final String terminalId;
    private final String srcPath;
    private final String cosPath;
    private final ISimpleUploadListener uploadListener;

    private final Const.FileType fileType;

    /**
     * Volatile so that cancel() on another thread sees the helper that is currently running.
     */
    private volatile UploadHelper fileHelper;
    private volatile UploadHelper coverHelper;
    private final UploadInvoker invoker;

    /**
     * 上传封面
     */
    private Future<String> uploadCoverFuture;

    private volatile boolean cancel = false;
    private volatile int cancelCode = 0;
    private volatile String reason = "";
    private Thread currentThread;
    /**
     * Lets cancel() interrupt the runner only during the retry pause and not while a helper is
     * working.
     */
    private boolean sleeping = false;

    UploadRunnable(UploadInvoker invoker, UploadBean uploadBean, String filePath,
                          Const.FileType fileType, ISimpleUploadListener uploadListener) {
        this.invoker = invoker;
        this.uploadBean = uploadBean;
        String terminalId = ExternalHelperProxy.getInstance().terminalId();
        // With no terminal id, a random number from 0 to 99999 stands in, so paths still have a
        // directory segment.
        this.terminalId = TextUtils.isEmpty(terminalId) ? String.valueOf(new Random().nextInt(100000)) : terminalId;
        this.srcPath = filePath;
        // Computed once, so the date in the path is the date the runnable was built, not the date
        // it ran.
        this.cosPath = getCosPath(this.terminalId, filePath);
        this.fileType = fileType;
        this.uploadListener = uploadListener;
    }

    @Override
    public String call() {
        try {
            return getVideoCoverUrl(srcPath, fileType);
        } catch (Exception e) {
            LoggerProxy.d("Upload", "3 ===>>UploadRunnable.call() exception : " + e.getMessage());
            return "";
        }
    }

    @Override
    public void run() {
        // Saved so that cancel() can interrupt the retry sleep.
        currentThread = Thread.currentThread();

        // Non-video: file only. Video with ONLY_FILE: file only. Video with ONLY_COVER: cover
        // only. Any other video level: cover then file.
        boolean needUploadCover = fileType == Const.FileType.Video && uploadBean.getCoverLevel() != UploadBean.COVER_LEVEL_ONLY_FILE;
        boolean needUploadFile = !(fileType == Const.FileType.Video && uploadBean.getCoverLevel() == UploadBean.COVER_LEVEL_ONLY_COVER);

        if (cancel) {
            onCancelled();
            return;
        }
        // 封面上传
        if (needUploadCover) {
            LoggerProxy.d("Upload", LogContent.desc_UploadBean(uploadBean, "step=2&开始上传封面"));
            // This can block for up to 10 seconds.
            String coverUrl = getCoverUrl();
            // Error text, timeouts and empty results are all stored as an empty cover URL.
            coverUrl = coverUrl.startsWith("http") ? coverUrl : "";
            LoggerProxy.d("Upload", LogContent.desc_UploadBean(uploadBean, "step=2&封面=" + coverUrl));
            uploadBean.setCoverUrl(coverUrl);
        }

        // Checked again because a cancel may have arrived during the cover wait.
        if (cancel) {
            onCancelled();
            return;
        }

        // Cover-only uploads count as a success with an empty file URL. The cover URL is already
        // on the bean.
        if (!needUploadFile) {
            uploadBean.setFileUrl("");
            uploadListener.onSucceed("");
            return;
        }

        LoggerProxy.d("Upload", LogContent.desc_UploadBean(uploadBean, "step=3&开始上传文件"));

        // 上传失败后休眠1秒再重试
        int retryCount = retryCount();
        String errorMsg = "";
        String fileUrl = "";
        boolean success = false;
        // With ACC on, 3 attempts, otherwise 1. The loop also stops as soon as cancel is set.
        for (int i = 0; i < retryCount && !cancel; i++) {
            if (i > 0) {
                LoggerProxy.d("Upload", LogContent.desc_UploadBean(uploadBean, "step=3&第" + i + "次重试"));
            }
            // Each attempt gets a new helper, which is stored so that cancel() can reach it.
            fileHelper = invoker.syncUpload(srcPath, cosPath, uploadListener);
            if (cancel) {
                break;
            }
            fileHelper.start();
            fileUrl = fileHelper.result();
            // For example, three results of "timeout" exhaust the loop, leaving errorMsg as
            // "timeout" and the failure code as UPLOAD_TX_ERROR.
            if (fileUrl.startsWith("http")) {
                success = true;
                break;
            } else {
                errorMsg = fileUrl;
                // An interrupt from cancel() ends the pause early, and the loop condition then
                // stops further attempts.
                try {
                    sleeping = true;
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException ignored) {
                }
                sleeping = false;
            }
        }
        if (success) {
            uploadBean.setFileUrl(fileUrl);
            LoggerProxy.d("Upload", LogContent.desc_UploadBean(uploadBean, "step=3&文件上传成功"));

            uploadListener.onSucceed(fileUrl);
        } else {
            // A cancel overrides the last transfer error with the code and reason given to
            // cancel().
            int errorCode = cancel ? cancelCode : Const.UploadErrorCode.UPLOAD_TX_ERROR;
            errorMsg = cancel ? reason : errorMsg;
            LoggerProxy.d("Upload", LogContent.desc_UploadBean(uploadBean, "step=3&文件上传失败"));
            uploadListener.onFailure(errorCode, errorMsg);
        }
    }

    private int retryCount() {
        return ExternalHelperProxy.getInstance().isAccOn() ? 3 : 1;
    }

    /**
     * Can be called from any thread. The flag is set first, so that every later check in run()
     * sees it.
     */
    public synchronized void cancel(int code, String reason) {
        this.cancel = true;
        this.cancelCode = code;
        this.reason = reason;

        LoggerProxy.d("Upload", "cancelEnable(cancel=" + cancel + ", reason=" + reason + ")");

        // Copied into locals because the runner thread can clear or replace these fields at any
        // moment.
        Future<String> uploadCoverFuture = this.uploadCoverFuture;
        if (uploadCoverFuture != null) {
            uploadCoverFuture.cancel(true);
        }

        UploadHelper coverHelper = this.coverHelper;
        if (coverHelper != null) {
            coverHelper.cancel();
        }

        UploadHelper fileHelper = this.fileHelper;
        if (fileHelper != null) {
            fileHelper.cancel();
        }

        if (sleeping) {
            Thread currentThread = this.currentThread;
            if (currentThread != null) {
                currentThread.interrupt();
                sleeping = false;
            }
        }
    }

    public synchronized boolean isCancel() {
        return cancel;
    }

    public synchronized String getReason() {
        return reason;
    }

    /**
     * The listener maps cancel codes to CANCELED and other codes to FAILED.
     */
    private void onCancelled() {
        uploadListener.onFailure(cancelCode, reason);
    }

    private String getCoverUrl() {
        String coverUrl = "";
        // Runs call() on the pool. The future is kept so that cancel() can interrupt it.
        Future<String> future = uploadCoverFuture = ThreadPoolManager.newInstance().submit(this);
        try {
            // Any exception or the timeout leaves coverUrl as "".
            coverUrl = future.get(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            LoggerProxy.d("Upload", "getCoverUrl InterruptedException " + e);
        } catch (ExecutionException e) {
            e.printStackTrace();
            LoggerProxy.d("Upload", "getCoverUrl ExecutionException " + e);
        } catch (TimeoutException e) {
            e.printStackTrace();
            LoggerProxy.d("Upload", "getCoverUrl TimeoutException " + e);
        } catch (Exception e) {
            LoggerProxy.d("Upload", "getCoverUrl Exception " + e);
        }

        uploadCoverFuture = null;
        return coverUrl;
    }

    /**
     * Extracts a frame image to a local file, uploads it without a listener, and deletes the image
     * afterwards. Any failed check returns "".
     */
    private String getVideoCoverUrl(final String filePath, Const.FileType fileType) {
        if (fileType != Const.FileType.Video) {
            return "";
        }

        LoggerProxy.e("Upload", "getVideoCoverUrl(" + filePath + ")");
        String coverImage = FilesUtil.getExtractOne(filePath);
        if (TextUtils.isEmpty(coverImage)) {
            LoggerProxy.d("Upload", "coverImage is empty : " + coverImage);
            return "";
        }

        File coverImageFile = new File(coverImage);
        if (!coverImageFile.exists()) {
            LoggerProxy.e("Upload", "coverImageFile not exists.");
            return "";
        }

        // An empty frame file is deleted and nothing is uploaded.
        if (coverImageFile.length() == 0) {
            LoggerProxy.e("Upload", "coverImageFile.length is 0, delete.");
            FilesUtil.deleteFile(coverImage);
            return "";
        }

        String cosPath = getCosPath(terminalId, coverImage);
        coverHelper = invoker.syncUpload(coverImage, cosPath, null);
        // If already cancelled, start() is skipped but result() is still read from the unstarted
        // helper.
        if (!cancel) {
            coverHelper.start();
        }
        String coverUrl = coverHelper.result();
        FilesUtil.deleteFile(coverImage);
        return coverUrl;
    }

    public UploadBean getUploadBean() {
        return uploadBean;
    }

    public ISimpleUploadListener getUploadListener() {
        return uploadListener;
    }

    private String getCosPath(String terminalId, String srcPath) {
        // For example, terminal "T1" and "/sdcard/a/v.mp4" give "/Convoy/T1/<yyyyMMdd>/v.mp4". A
        // path without "/" keeps its whole text as the name.
        String name = srcPath.substring(srcPath.lastIndexOf("/") + 1);
        return "/Convoy/" + terminalId + "/" + sdf.format(System.currentTimeMillis()) + "/" + name;
    }
}
