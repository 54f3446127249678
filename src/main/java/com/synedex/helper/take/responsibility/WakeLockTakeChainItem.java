/*
 * Holds a WakeLockHelper lock for the life of a take command in the chain. The lock is acquired in
 * onCreate before the later steps run, and released in onDone. Both calls key the lock by
 * String.valueOf(takeCommand), so that text must come out the same both times for the release to
 * match.
 */
package com.synedex.helper.take.responsibility;

import android.content.Context;

import com.synedex.common.utils.WakeLockHelper;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;

public class WakeLockTakeChainItem extends TakeChainItem {

    @Override
    public TakeChainItem onCreate(TakeCommand takeCommand) {
        Context context = ExternalHelperProxy.getInstance().getContext();
        String currentTaskId = String.valueOf(takeCommand);
        WakeLockHelper.acquireWakeLock(context, currentTaskId, currentTaskId);
        LoggerProxy.d(TAG, "抓拍任务获取屏幕锁_" + currentTaskId);
        return super.onCreate(takeCommand);
    }

    @Override
    public void onDone(TakeCommand takeCommand) {
        String currentTaskId = String.valueOf(takeCommand);
        // The lock is released before super.onDone, so any step reached after this one runs
        // without it.
        WakeLockHelper.releaseWakeLock(currentTaskId);
        LoggerProxy.d(TAG, "抓拍任务释放屏幕锁_" + currentTaskId);
        super.onDone(takeCommand);
    }

}
