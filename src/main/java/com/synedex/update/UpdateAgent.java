/*
 * Coordinates an app update from version check to install. Once setInfo supplies an UpdateInfo,
 * doCheckFinish derives md5-named .zip and .apk paths in the target directory. It installs an
 * already valid apk; otherwise it downloads silently or shows a prompt whose agent can call
 * update(). The downloader reports back through the IDownloadAgent callbacks. onFinish unpacks or
 * renames the download, checks the md5 and installs. A static download state, shared by every
 * instance, blocks overlapping downloads.
 */
package com.synedex.update;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.synedex.common.utils.FilesUtil;
import com.synedex.common.utils.ZipUtils;
import com.synedex.update.dialog.UpgradeDialog;
import com.synedex.update.download.DownLoadState;
import com.synedex.update.download.IDownloadAgent;
import com.synedex.update.download.IUpdateDownloader;
import com.synedex.update.download.OnDownloadListener;
import com.synedex.update.download.UpdateDownloader;
import com.synedex.update.installer.IUpdateInstall;
import com.synedex.update.utils.LogUtil;
import com.synedex.update.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class UpdateAgent implements IUpdateAgent, IDownloadAgent {

    public static final String TAG = "UpgradeManger.UpdateAgent";
    /**
     * Static, so it is shared by all agents in the process; the download callbacks, the default
     * downloader and the default failure listener all write it, and doDownload reads it.
     */
    private static volatile DownLoadState downLoadState = DownLoadState.IDLE;
    private final Context mContext;
    private IUpdateDownloader mDownloader;
    private IUpdatePrompter mPrompter;
    private OnDownloadListener mOnDownloadListener;
    private OnFailureListener mOnFailureListener;
    private UpdateInfo mInfo;
    private UpdateError mError = null;
    private File mTmpFile;
    private File mApkFile;
    private IUpdateInstall mUpdateInstall;


    public UpdateAgent(Context context, IUpdateInstall install) {
        // The long-lived application context is kept for installing and toasts, while the caller's
        // context goes to the prompter and failure listener so the dialog can use it.
        mContext = context.getApplicationContext();
        mDownloader = new DefaultUpdateDownloader(mContext);
        mPrompter = new DefaultUpdatePrompter(context);
        mOnFailureListener = new DefaultFailureListener(context);
        mUpdateInstall = install;
    }

    public void setDownloader(IUpdateDownloader downloader) {
        mDownloader = downloader;
    }

    public void setPrompter(IUpdatePrompter prompter) {
        mPrompter = prompter;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        mOnDownloadListener = onDownloadListener;
    }

    public void setOnFailureListener(OnFailureListener onFailureListener) {
        mOnFailureListener = onFailureListener;
    }

    public void setInfo(UpdateInfo info) {
        mInfo = info;
    }

    @Override
    public UpdateInfo getInfo() {
        return mInfo;
    }

    @Override
    public void setError(UpdateError error) {
        mError = error;
    }

    @Override
    public void update() {
        // mTmpFile is only assigned in doCheckFinish, so a download started from here relies on
        // doCheckFinish having run first.
        final File targetPath = mInfo.targetPath;

        if (FilesUtil.createOrExistsFile(targetPath)) {
            //判断是否存在，存在就进行安装，不存在就进行下载
            mApkFile = new File(targetPath, new File(mInfo.md5).getName() + ".apk");
            // An apk that already passes the md5 check is installed straight away, skipping the
            // download.
            if (Utils.verify(mApkFile, mInfo.md5)) {
                mUpdateInstall.doInstall(mContext, mApkFile, mInfo.installAppSilent);
            } else {
                doDownload();
            }
        }
    }

    @Override
    public void ignore() {

    }

    @Override
    public void onStart() {
        if (null != this.mOnDownloadListener) {
            this.mOnDownloadListener.onStart();
        }
        // The shared state is updated after the listener runs, on every start and progress tick.
        downLoadState = DownLoadState.START;
    }

    @Override
    public void onProgress(int progress) {
        if (null != this.mOnDownloadListener) {
            this.mOnDownloadListener.onProgress(progress);
        }
        downLoadState = DownLoadState.PROGRESS;
    }

    @Override
    public void onFinish() {
        if (null != this.mOnDownloadListener) {
            this.mOnDownloadListener.onFinish();
        }

        // Success or failure is decided only by whether setError stored an error during the
        // download.
        if (null != mError) {
            downLoadState = DownLoadState.FAILED;
            mOnFailureListener.onFailure(mError);
        } else {
            downLoadState = DownLoadState.COMPLETED;
            LogUtil.d(TAG, "下载文件--->" + mTmpFile.getAbsolutePath() + ", mInfo.isApk = " + mInfo.isApk);
            LogUtil.d(TAG, "apk文件--->" + mApkFile.getAbsolutePath() + ", mInfo.isApk = " + mInfo.isApk);
            // A non-apk download is treated as a zip archive holding the apk.
            if (!mInfo.isApk) {
                try {
                    File targetPath = mInfo.targetPath;
                    if (FilesUtil.createOrExistsFile(targetPath)) {
                        // Existing .apk files in the target directory are deleted first, so the
                        // first .apk listed after unzipping comes from this archive.
                        List<File> oldApks = FilesUtil.listFilesInDirWithFilter(targetPath, mFilter, true);
                        if (oldApks != null) {
                            for (File oldApk : oldApks) {
                                oldApk.delete();
                            }
                        }
                        ZipUtils.unzipFile(mTmpFile, targetPath);
                        List<File> files = FilesUtil.listFilesInDirWithFilter(targetPath, mFilter, true);
                        if (files != null && files.size() > 0) {
                            // The extracted apk is renamed to the md5-based name that later checks
                            // look for.
                            files.get(0).renameTo(mApkFile);
                            installIfVerified();
                        }
                    }
                } catch (Exception e) {
                    // Unzip errors are only logged; the failure listener is not called and the
                    // state stays COMPLETED.
                    e.printStackTrace();
                    LogUtil.d(TAG, "文件解压异常：" + e);
                }
            } else {
                mTmpFile.renameTo(mApkFile);
                installIfVerified();
            }
        }
    }

    private void installIfVerified() {
        // A file that fails the md5 check is deleted, so the next check will not find it and will
        // download again.
        if (Utils.verify(mApkFile, mInfo.md5)) {
            mUpdateInstall.doInstall(mContext, mApkFile, mInfo.installAppSilent);
        } else {
            LogUtil.d(TAG, "apk md5 mismatch : " + mApkFile.getAbsolutePath());
            mApkFile.delete();
        }
    }

    public void doCheckFinish() {
        LogUtil.d(TAG, "check finish");
        UpdateInfo info = getInfo();
        if (info == null) {
            // doFailure passes the error on only when isError() reports true.
            doFailure(new UpdateError(UpdateError.CHECK_NO_INFO));
        } else {
            LogUtil.d(TAG, "update --->" + mInfo.md5);
            final File targetPath = mInfo.targetPath;
            if (FilesUtil.createOrExistsFile(targetPath)) {
                // Both paths share one md5-derived base name, so the zip download and the
                // extracted apk sit side by side in targetPath.
                String fileName = new File(info.md5).getName();
                mTmpFile = new File(targetPath, fileName + ".zip");
                mApkFile = new File(targetPath, fileName + ".apk");
                if (Utils.verify(mApkFile, info.md5)) {
                    LogUtil.d(TAG, "apk AbsolutePath : " + mApkFile.getAbsolutePath());

                    mUpdateInstall.doInstall(mContext, mApkFile, mInfo.installAppSilent);
                } else {
                    // Silent mode downloads without asking; otherwise the prompter decides,
                    // usually through update().
                    if (info.isDownloadSilent) {
                        doDownload();
                    } else {
                        doPrompt();
                    }
                }
            }
        }
    }

    void doPrompt() {
        mPrompter.prompt(this);
    }

    void doDownload() {
        // Only START and PROGRESS block a new download; IDLE, COMPLETED and FAILED allow one.
        if (DownLoadState.START == downLoadState || DownLoadState.PROGRESS == downLoadState) {
            Toast.makeText(mContext, "正在下载，请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            mDownloader.download(this, mInfo.url, mTmpFile);
        }
    }

    void doFailure(UpdateError error) {
        if (error.isError()) {
            mOnFailureListener.onFailure(error);
        }
    }

    /**
     * Matches regular files ending in ".apk"; onFinish uses it both to clear old apks and to find
     * the extracted one.
     */
    private final FileFilter mFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return pathname.getName().endsWith(".apk") && pathname.isFile();
        }
    };

    private static class DefaultFailureListener implements OnFailureListener {
        private final Context mContext;

        public DefaultFailureListener(Context context) {
            mContext = context;
        }

        @Override
        public void onFailure(UpdateError error) {
            LogUtil.d(TAG, error.toString());
            // Besides showing the error as a long toast, it marks the shared state FAILED, which
            // also covers failures reported through doFailure.
            downLoadState = DownLoadState.FAILED;
            Toast.makeText(mContext, error.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private static class DefaultUpdatePrompter implements IUpdatePrompter {
        private final Context mContext;

        public DefaultUpdatePrompter(Context context) {
            mContext = context;
        }

        @Override
        public void prompt(IUpdateAgent agent) {
            // The dialog is skipped for a finishing Activity; any context that is not an Activity
            // always gets it.
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()) {
                    return;
                }
            }
            new UpgradeDialog(mContext, agent).show();
        }
    }

    public static class DefaultUpdateDownloader implements IUpdateDownloader {

        final Context mContext;

        public DefaultUpdateDownloader(final Context context) {
            mContext = context;
        }

        @Override
        public void download(IDownloadAgent downloadAgent, String url, File targetFile) {
            // START is set before the downloader task is created, so a second doDownload arriving
            // before onStart is already rejected.
            downLoadState = DownLoadState.START;
            new UpdateDownloader(downloadAgent, mContext, url, targetFile).execute();
        }
    }
}
