/*
 * Starts uploads by first making sure a signature is available, then queueing an UploadRunnable on
 * the thread pool. The signature is cached in mSignBean and shared by every upload from this
 * invoker: the first upload posts a UnifySignRunnable and the rest reuse the result. Each upload
 * gets its own UploadListener, which turns the runnable's progress, failure and success calls into
 * UploadStateListener events. Subclasses supply the bucket name, a hook run after each successful
 * sign, and the helpers that do the actual transfer.
 */
package com.synedex.helper.upload.invoker;

import android.content.Context;
import android.os.Bundle;

import com.synedex.common.async.ThreadPoolManager;
import com.synedex.common.bean.SignBean;
import com.synedex.common.http.upload.SignListener;
import com.synedex.common.http.upload.UnifySignRunnable;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.upload.helper.ISimpleUploadListener;
import com.synedex.helper.utils.Const;

import java.util.ArrayList;
import java.util.List;

public abstract class UploadInvoker {
    protected Context mContext;

    /**
     * Written by the sign callback and read by later startUpload calls, hence volatile. While it
     * is null, every new upload requests its own signature.
     */
    protected volatile SignBean mSignBean = null;
    /**
     * A no-op default, so uploadStateListener is never null and the callbacks need no null checks.
     */
    private final UploadStateListener defUploadStateListener = new UploadStateListener() {
        public void onTransfer(UploadBean uploadBean, Const.UploadState state, Bundle extras) {
        }
    };
    private UploadStateListener uploadStateListener = defUploadStateListener;

    public UploadInvoker(Context context) {
        mContext = context;
    }

    public void init() {
    }

    /**
     * Returns the runnable at once, before it is queued and possibly before signing ends, so the
     * caller can cancel it at any stage.
     */
    public UploadRunnable startUpload(final UploadBean uploadBean) {
        final UploadListener uploadListener = new UploadListener(uploadBean);
        final String filePath = uploadBean.getFilePath();
        final Const.FileType type = Const.FileType.getFileType(uploadBean.getFileType());
        final UploadRunnable uploadRunnable =
                new UploadRunnable(this, uploadBean, filePath, type, uploadListener);

        if (mSignBean != null) {
            LoggerProxy.d("Upload", LogContent.desc_UploadBean(uploadBean, "step=1&缓存签名"));

            // The extras bundle is still empty here, since nothing has been reported yet.
            uploadStateListener.onTransfer(uploadBean, Const.UploadState.PREPARING, uploadListener.extras);
            upload(uploadRunnable);

        } else {
            uploadStateListener.onTransfer(uploadBean, Const.UploadState.PREPARING, uploadListener.extras);

            // Signing runs on the thread pool, and only its callback queues the upload. If it
            // fails, the upload runnable is never posted.
            UnifySignRunnable signRunnable = new UnifySignRunnable(new SignListener() {
                @Override
                public void onSignSuccess(SignBean signBean) {
                    mSignBean = signBean;
                    LoggerProxy.d("Upload", "sign : " + mSignBean);
                    LoggerProxy.d("Upload", LogContent.desc_UploadBean(uploadBean, "step=1&签名成功"));
                    // The hook runs before the cancel check, so it fires even when the upload was
                    // cancelled during signing.
                    onSigned();

                    // A cancel that arrives while signing is reported here, because the runnable
                    // was never started and cannot report it itself.
                    if (isUploadCancelled()) return;
                    upload(uploadRunnable);
                }

                @Override
                public void onSignFailed(String errorMsg) {
                    LoggerProxy.d("Upload", LogContent.desc_UploadBean(uploadBean, "step=1&签名失败=" + errorMsg));
                    if (isUploadCancelled()) return;
                    uploadListener.onFailure(Const.UploadErrorCode.TSP_SIGNED_ERROR, errorMsg);
                }

                // Reports UPLOAD_TMP_CANCEL with the runnable's reason, not the code that was
                // passed to cancel().
                private boolean isUploadCancelled() {
                    boolean cancel = uploadRunnable.isCancel();
                    if (cancel) {
                        uploadListener.onFailure(Const.UploadCancelCode.UPLOAD_TMP_CANCEL,
                                uploadRunnable.getReason());
                    }
                    return cancel;
                }
            });
            ThreadPoolManager.newInstance().post(signRunnable);
        }

        return uploadRunnable;
    }

    /**
     * Needs mSignBean to be non-null. Both callers only reach this point after a signature exists.
     */
    private void upload(UploadRunnable uploadRunnable) {
        UploadBean uploadBean = uploadRunnable.getUploadBean();
        uploadBean.setBkName(getBucketName());
        uploadBean.setRegion(mSignBean.getRegion());
        ThreadPoolManager.newInstance().post(uploadRunnable);
    }

    public void setUploadStateListener(UploadStateListener listener) {
        // Passing null restores the no-op default instead of storing null.
        uploadStateListener = listener == null ? defUploadStateListener : listener;
    }

    /**
     * The KEY_ constants name the entries that the extras bundle may carry for each state.
     */
    public interface UploadStateListener {
        String KEY_PROGRESS = "key_progress";
        String KEY_ERROR_CODE = "key_error_code";
        String KEY_ERROR_MSG = "key_error_msg";
        String KEY_URL = "key_url";

        void onTransfer(UploadBean uploadBean, Const.UploadState state, Bundle extras);
    }

    /**
     * Created once per upload. It adapts ISimpleUploadListener callbacks into UploadStateListener
     * events for the same UploadBean.
     */
    private class UploadListener implements ISimpleUploadListener {
        private static final int PROGRESS_STEP = 10;

        private final UploadBean uploadBean;
        private final List<Integer> progressDone;
        /**
         * One bundle is reused and cleared before every event, so its contents are only valid
         * during that onTransfer call.
         */
        private final Bundle extras = new Bundle();

        private UploadListener(UploadBean uploadBean) {
            this.uploadBean = uploadBean;
            this.progressDone = new ArrayList<>(PROGRESS_STEP);
        }

        @Override
        public void onProgress(int progress) {
            // Only multiples of 10 that have not been seen before are forwarded. For example, 7,
            // 10, 10, 35, 20 sends events for 10 and 20 only, and a full run sends at most 11
            // events (0 through 100).
            if (progress % PROGRESS_STEP == 0 && !progressDone.contains(progress)) {
                progressDone.add(progress);

                extras.clear();
                extras.putInt(UploadStateListener.KEY_PROGRESS, progress);

                uploadStateListener.onTransfer(uploadBean, Const.UploadState.IN_PROGRESS, extras);
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            uploadBean.setFailedCode(errorCode);
            uploadBean.setFailedMsg(errorMessage);

            // Codes that UploadCancelCode recognises become CANCELED rather than FAILED. The same
            // route carries a cancel from the runnable and one from the sign callback.
            Const.UploadState state = Const.UploadCancelCode.isCancel(errorCode) ? Const.UploadState.CANCELED :
                    Const.UploadState.FAILED;

            extras.clear();
            extras.putInt(UploadStateListener.KEY_ERROR_CODE, errorCode);
            extras.putString(UploadStateListener.KEY_ERROR_MSG, errorMessage);

            uploadStateListener.onTransfer(uploadBean, state, extras);
        }

        @Override
        public void onSucceed(String fileUrl) {
            extras.clear();
            extras.putString(UploadStateListener.KEY_URL, fileUrl);
            // Clears any failure left on the bean from an earlier attempt.
            uploadBean.setFailedCode(0);
            uploadBean.setFailedMsg("");

            uploadStateListener.onTransfer(uploadBean, Const.UploadState.SUCCEED, extras);
        }
    }

    public abstract String getBucketName();

    public abstract void onSigned();

    public abstract void asyncUpload(String srcPath, String cosPath, ISimpleUploadListener uploadListener);

    /**
     * UploadRunnable calls start() on the returned helper and then reads result(). A result that
     * starts with "http" is taken as the file URL, and anything else is taken as error text.
     */
    public abstract UploadHelper syncUpload(String srcPath, String cosPath, ISimpleUploadListener uploadListener);
}
