/*
 * Cancels uploads that stall, using two delayed messages per upload on a main-looper Handler.
 * onStart arms a 10-minute overall timeout and a 2-minute progress timeout. Each onProgress
 * re-arms the progress timeout, and onDone clears both. If either message fires, timeout clears
 * the other one and asks UploadManager to cancel the upload with the matching cancel code and
 * reason. Uploads for which ignoreProgress is true get only the overall timeout.
 */
package com.synedex.helper.upload.responsibility;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.utils.Const;

public class TimeoutUploadChainItem extends UploadChainItem {

  /**
   * Delays in milliseconds: 120000 for the longest gap between progress callbacks and 600000 for
   * the whole upload.
   */
  private static final int UPLOAD_TIMEOUT_PROGRESS_VALUE = 2 * 60 * 1000; // 2m
  private static final int UPLOAD_TIMEOUT_FILE_VALUE = 10 * 60 * 1000; // 10m

  private static final int MSG_UPLOAD_TIMEOUT_PROGRESS = 2001;
  private static final int MSG_UPLOAD_TIMEOUT_FILE = 2002;

  /**
   * Timeout callbacks run on the main thread, whichever thread armed them.
   */
  private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_UPLOAD_TIMEOUT_PROGRESS:
          timeout((UploadBean) msg.obj, Const.UploadCancelCode.UPLOAD_TMP_CANCEL_PROGRESS_TIMEOUT);
          break;
        case MSG_UPLOAD_TIMEOUT_FILE:
          timeout((UploadBean) msg.obj, Const.UploadCancelCode.UPLOAD_TMP_CANCEL_UPLOAD_TIMEOUT);
          break;
      }
      return false;
    }
  });

  @Override
  public UploadChainItem onStart(UploadBean uploadBean) {
    LoggerProxy.d(TAG, "记录超时_" + uploadBean.getDesc());
    updateProgressTimeout(uploadBean);
    updateFileTimeout(uploadBean);
    return super.onStart(uploadBean);
  }

  @Override
  public void onProgress(UploadBean uploadBean, Bundle extras) {
    updateProgressTimeout(uploadBean);
    super.onProgress(uploadBean, extras);
  }

  @Override
  public void onDone(UploadBean uploadBean) {
    LoggerProxy.d(TAG, "上传完成移除超时_" + uploadBean.getDesc());
    removeProgressTimeout(uploadBean);
    removeFileTimeout(uploadBean);
    super.onDone(uploadBean);
  }

  private void updateProgressTimeout(UploadBean uploadBean) {
    // Photo uploads, and every drive type other than vibrate (5) and wechat (6), get no progress
    // timeout at all.
    if (ignoreProgress(uploadBean)) return;
    // Removing the pending message first keeps at most one progress timeout queued per bean, so
    // each progress callback moves the deadline to 2 minutes after itself.
    removeProgressTimeout(uploadBean);
    Message message = handler.obtainMessage(MSG_UPLOAD_TIMEOUT_PROGRESS, uploadBean);
    handler.sendMessageDelayed(message, UPLOAD_TIMEOUT_PROGRESS_VALUE);
  }

  private void removeProgressTimeout(UploadBean uploadBean) {
    // Handler.removeMessages matches the object by identity, so the same UploadBean instance must
    // be passed here as when the message was queued.
    handler.removeMessages(MSG_UPLOAD_TIMEOUT_PROGRESS, uploadBean);
  }

  private void updateFileTimeout(UploadBean uploadBean) {
    removeFileTimeout(uploadBean);
    Message message = handler.obtainMessage(MSG_UPLOAD_TIMEOUT_FILE, uploadBean);
    handler.sendMessageDelayed(message, UPLOAD_TIMEOUT_FILE_VALUE);
  }

  private void removeFileTimeout(UploadBean uploadBean) {
    handler.removeMessages(MSG_UPLOAD_TIMEOUT_FILE, uploadBean);
  }

  private void timeout(UploadBean uploadBean, int cancelCode) {
    // Both timeouts are cleared before cancelling, so the other message cannot fire a second
    // cancel for the same bean.
    removeProgressTimeout(uploadBean);
    removeFileTimeout(uploadBean);
    String reason = Const.UploadCancelCode.getCancelReason(cancelCode);
    LoggerProxy.d(TAG, "超时(" + cancelCode + ", " + reason + ")" + uploadBean.getDesc());
    UploadManager.getInstance().cancel(uploadBean, cancelCode, reason);
  }

  @Override
  public String name() {
    return "上传超时";
  }
}
