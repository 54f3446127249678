/*
 * A typed chain of responsibility over UploadBean. The onCreate and onStart overrides only cast
 * the base chain's result to UploadChainItem, so callers get an upload item back without casting
 * it themselves.
 */
package com.synedex.helper.upload.responsibility;

import com.synedex.helper.bridge.interceptors.ResponsibilityChain;
import com.synedex.helper.upload.bean.UploadBean;

import java.util.List;

public class UploadChain extends ResponsibilityChain<UploadBean, UploadBean> {

  public UploadChain(List<UploadChainItem> items) {
    super(items);
  }

  @Override
  public UploadChainItem onCreate(UploadBean result) {
    return (UploadChainItem) super.onCreate(result);
  }

  @Override
  public UploadChainItem onStart(UploadBean result) {
    return (UploadChainItem) super.onStart(result);
  }
}
