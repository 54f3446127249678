/*
 * Reports upload progress, success and failure as events through the Bridge singleton, and removes
 * the upload's stored record once the upload is finished for good. Each callback does its
 * reporting first and then delegates to the superclass. Progress events go out as not-important
 * events. A final success or failure sends a closing progress event at 100 and then an important
 * result event. A failed upload keeps its record when UploadBean.willRetryUpload reports that it
 * will be retried.
 */
package com.synedex.helper.upload.responsibility;

import android.os.Bundle;

import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.bridge.DataAdapter;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.bean.UploadBean;

public class ReportUploadChainItem extends UploadChainItem {

  /**
   * Status values passed to DataAdapter.adaptUploadProgressToEvent to tell an ongoing progress
   * event from the closing success or failure event.
   */
  private static final int PROGRESS_STATUS_UPLOADING = 0;
  private static final int PROGRESS_STATUS_SUCCESS = 1;
  private static final int PROGRESS_STATUS_FAILURE = 2;
  private static final int PROGRESS_DONE_VALUE = 100;

  @Override
  public void onProgress(UploadBean uploadBean, Bundle extras) {
    if (!ignoreProgress(uploadBean)) {
      // A missing key_progress counts as 100, so the event reads as complete; beans for which
      // ignoreProgress is true send no progress event at all.
      int progress = extras.getInt("key_progress", PROGRESS_DONE_VALUE);
      EventBean progressEvent = DataAdapter.adaptUploadProgressToEvent(uploadBean, progress, PROGRESS_STATUS_UPLOADING);
      Bridge.getInstance().reportNotImportantEvent(progressEvent);
    }
    super.onProgress(uploadBean, extras);
  }

  @Override
  public void onSucceed(UploadBean uploadBean) {
    // 上报事件 与上传记录
    Bridge bridge = Bridge.getInstance();
    bridge.reportNotImportantEvent(DataAdapter.adaptUploadProgressToEvent(uploadBean, PROGRESS_DONE_VALUE, PROGRESS_STATUS_SUCCESS));
    bridge.reportImportantEvent(DataAdapter.adaptUploadSuccessToEvent(uploadBean));
    // 删除任务
    int delete = uploadBean.delete();
    LoggerProxy.d(TAG, "通知上传成功 " + uploadBean.getDesc() + ", 删除记录 delete = " + delete);
    super.onSucceed(uploadBean);
  }

  @Override
  public void onFailure(UploadBean uploadBean) {
    reportFailure(uploadBean);
    super.onFailure(uploadBean);
  }

  /**
   * Public, so a failure can be reported without going through onFailure and its superclass call.
   */
  public void reportFailure(UploadBean uploadBean) {
    Bridge bridge = Bridge.getInstance();
    bridge.reportNotImportantEvent(DataAdapter.adaptUploadProgressToEvent(uploadBean, PROGRESS_DONE_VALUE, PROGRESS_STATUS_FAILURE));
    bridge.reportImportantEvent(DataAdapter.adaptUploadFailureToEvent(uploadBean));
    // 是否会重新上传
    boolean willRetry = UploadBean.willRetryUpload(uploadBean);
    String desc = uploadBean.getDesc();
    if (willRetry) {
      LoggerProxy.d(TAG, "将来会重新上传, 不删除 : " + desc);
    } else {
      int delete = uploadBean.delete();
      LoggerProxy.d(TAG, "通知上传失败 " + desc
          + ", 删除记录 delete = " + delete
          + ", failedCode = " + uploadBean.getFailedCode()
          + ", failedMsg = " + uploadBean.getFailedMsg());
    }
  }

  @Override
  public String name() {
    return "数据上报";
  }
}
