/*
 * Keeps the device awake while a file uploads. onStart acquires a wake lock through
 * WakeLockHelper, using the bean's desc as both arguments, and onDone releases it by that same
 * desc before delegating.
 */
package com.synedex.helper.upload.responsibility;

import android.content.Context;

import com.synedex.common.utils.WakeLockHelper;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.bean.UploadBean;

public class WakeLockUploadChainItem extends UploadChainItem {

	@Override
	public UploadChainItem onStart(UploadBean uploadBean) {
		Context context = ExternalHelperProxy.getInstance().getContext();
		String desc = uploadBean.getDesc();
		WakeLockHelper.acquireWakeLock(context, desc, desc);
		LoggerProxy.d(TAG, "上传文件时获取屏幕锁_" + desc);
		return super.onStart(uploadBean);
	}

	@Override
	public void onDone(UploadBean uploadBean) {
		String desc = uploadBean.getDesc();
		// Only the desc is passed here, so it is the sole link back to the lock taken in onStart.
		WakeLockHelper.releaseWakeLock(desc);
		LoggerProxy.d(TAG, "文件上传完成时释放屏幕锁_" + desc);
		super.onDone(uploadBean);
	}

	@Override
	public String name() {
		return "屏幕锁";
	}
}
