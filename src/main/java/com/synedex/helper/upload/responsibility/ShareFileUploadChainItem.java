/*
 * Reuses the URLs of a file that was already uploaded, keyed by its local path. onStart looks the
 * path up in a 50-entry in-memory LRU cache and then in the LitePal UploadedRecord table. On a hit
 * it copies the file and cover URLs into the bean, updates the bean's row, and returns this item
 * instead of calling super.onStart. onSucceed stores a new record for the path in both the cache
 * and the database.
 */
package com.synedex.helper.upload.responsibility;

import android.util.LruCache;

import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.upload.bean.UploadedRecord;

import org.litepal.LitePal;

public class ShareFileUploadChainItem extends UploadChainItem {

  private final LruCache<String, UploadedRecord> uploaded = new LruCache<>(50);

  @Override
  public UploadChainItem onStart(UploadBean uploadBean) {
    UploadedRecord record = query(uploadBean);
    LoggerProxy.d(TAG, "检查缓存记录_" + record);
    if (record != null) {
      uploadBean.setFileUrl(record.getFileUrl());
      uploadBean.setCoverUrl(record.getCoverUrl());
      int update = uploadBean.update(uploadBean.getId());
      LoggerProxy.d(TAG, "共享文件有记录, update : " + update);
      return this;
    }
    return super.onStart(uploadBean);
  }

  @Override
  public void onSucceed(UploadBean uploadBean) {
    // 缓存上传记录
    String filePath = uploadBean.getFilePath();
    // Only a path not yet in the cache gets a new record, so repeated successes for a cached file
    // do not save it again.
    if (uploaded.get(filePath) == null) {
      UploadedRecord record = new UploadedRecord.Builder().build(uploadBean);
      uploaded.put(filePath, record);
      boolean save = record.save();
      LoggerProxy.d(TAG, "保存上传记录" + (save ? "成功" : "失败"));
    }
    super.onSucceed(uploadBean);
  }

  @Override
  public void onDone(UploadBean uploadBean) {
    super.onDone(uploadBean);
  }

  private UploadedRecord query(UploadBean uploadBean) {
    String filePath = uploadBean.getFilePath();
    UploadedRecord record = uploaded.get(filePath);
    if (record != null) {
      return record;
    }
    // The null projection selects all columns; the first row whose filePath matches is loaded and
    // then cached, so later lookups skip the database.
    record = LitePal.select((String[]) null).where("filePath = ?", filePath).findFirst(UploadedRecord.class);
    if (record != null) {
      uploaded.put(filePath, record);
    }
    return record;
  }

  @Override
  public String name() {
    return "共享抓拍文件";
  }
}
