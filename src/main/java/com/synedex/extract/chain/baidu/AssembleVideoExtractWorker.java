/*
 * Passes only tasks in the EXTRACTED state and schedules video assembly on the main thread.
 * start() posts a delayed HANDLER_ASSEMBLE message through HandlerUtil, and the handler callback
 * turns that message into a call to the no-argument startAssemble().
 */
package com.synedex.extract.chain.baidu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Predicate;

import com.synedex.common.utils.HandlerUtil;
import com.synedex.extract.bean.Task;
import com.synedex.extract.chain.ExtractWork;
import com.synedex.extract.utils.FFmpegConstant;

/**
 * 视频拼装提取信息
 */
public class AssembleVideoExtractWorker extends ExtractWork {
    /**
     * Accepts a task only when its extractState equals EXTRACTED.
     */
    private final Predicate<Task> filter = task -> task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.EXTRACTED;

    private static final int HANDLER_ASSEMBLE = 11;

    /**
     * Built on the main Looper, so startAssemble() runs on the UI thread whichever thread start()
     * was called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == HANDLER_ASSEMBLE) {
            startAssemble();
        }
        return true;
    });

    public AssembleVideoExtractWorker(Context context) {
    }

    @Override
    protected Predicate<Task> getFilter() {
        return filter;
    }

    @Override
    protected void start() {
        // Asks for a 1000 ms delay before the assembly message is handled.
        startAssemble(1000);
    }

    private void startAssemble(long dur) {
        HandlerUtil.sendLatestEmptyMessage(handler, HANDLER_ASSEMBLE, dur);
    }

    @Override
    protected String desc() {
        return "拼装视频";
    }

    private void startAssemble() {
    }

}
