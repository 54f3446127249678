/*
 * Base for the upload chain items: it narrows the callback return types to UploadChainItem, gives
 * each subclass a log tag and a name, and decides whether progress is tracked.
 */
package com.synedex.helper.upload.responsibility;

import com.synedex.helper.bridge.interceptors.ResponsibilityItem;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.utils.Const;

public abstract class UploadChainItem extends ResponsibilityItem<UploadBean, UploadBean> {

  public final String TAG = getClass().getSimpleName();

  @Override
  public UploadChainItem onCreate(UploadBean result) {
    return (UploadChainItem) super.onCreate(result);
  }

  @Override
  public UploadChainItem onStart(UploadBean result) {
    return (UploadChainItem) super.onStart(result);
  }

  /**
   * True for the Photo file type and for every drive type except vibrate (5) and wechat (6); for
   * example, a Video upload with drive type 5 returns false, so its progress is tracked.
   */
  boolean ignoreProgress(UploadBean uploadBean) {
    // 照片不记录进度, 抓拍类型
    if (Const.FileType.getFileType(uploadBean.getFileType()) == Const.FileType.Photo) return true;
    return Const.DriveType.ignoreUpdateProgress(uploadBean.getDriveType());
  }

  public abstract String name();
}
