/*
 * Extraction stage of the chain. It accepts only IDLE or WAITING_EXTRACT tasks and passes one task
 * at a time to the shared ExtractStrategy, driven by a main-looper handler. The strategy's
 * listener reports completion. A waiting task is queued again; otherwise the task's state is set
 * from its frame results and it is forwarded with nextHandle. A task within three minutes of
 * expiry is marked EXPIRE and forwarded without extraction. Nothing runs until the strategy
 * reports that it is initialised.
 */
package com.synedex.extract.chain;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Predicate;

import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.utils.HandlerUtil;
import com.synedex.extract.ExtractFrame;
import com.synedex.extract.bean.Frame;
import com.synedex.extract.bean.Task;
import com.synedex.extract.strategy.extract.ExtractStrategy;
import com.synedex.extract.utils.ExtractLogHelper;
import com.synedex.extract.utils.FFmpegConstant;

import java.util.List;

public class ExecuteExtractWork extends ExtractWork {
    /**
     * 180000 ms. A task whose expireTime is less than this far ahead is expired instead of
     * extracted.
     */
    private final static int EXTRACT_FRAME_EXPIRE_TIME = 3 * 60 * 1000;    // 剩余不足3分钟就不再抽帧

    /**
     * Set just before a task is handed to the strategy and cleared only in onExtractDone, so at
     * most one extraction is in flight.
     */
    private       volatile boolean             isExtracting        = false;
    // 只处理状态为 0 或 1 的任务
    private final          Predicate<Task>     filterPredicate     = task -> {
        // Any other state goes straight to the next link through handle().
        return task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.IDLE ||
                task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.WAITING_EXTRACT;
    };

    private final ExtractStrategy extractStrategy;

    private final ExtractStrategy.ExtractListener extractListener = new ExtractStrategy.ExtractListener() {

        // Queued work may have been blocked before the strategy was ready, so the first poll
        // starts here.
        @Override
        public void onInitDone() {
            start();
        }

        @Override
        public void onExtractDone(Task task) {
            isExtracting = false;

            // The task is put back at the tail of the queue and the next poll is scheduled after
            // 1500 ms; its state is unchanged.
            if (task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.WAITING_EXTRACT) {
                LoggerProxy.d(TAG, ExtractLogHelper.msg(task, "state=waiting, 15秒后重试抽帧"));
                ExecuteExtractWork.this.tasks.add(task);
                startExtract(1500);
                return;
            }

            StringBuilder sbMsg = new StringBuilder();
            String prefix = ExtractLogHelper.orderIdMsg(task);
            sbMsg.append(prefix);
            sbMsg.append("所有的抽帧结果都已接收");

            List<Frame> frames = task.frameList;
            // Counts frames whose status equals SUCCESS; the loop expects frameList to be non-null
            // here.
            int success = 0;
            for (int i = 0; i < frames.size(); i++) {
                Frame frame = frames.get(i);
                int status = frame.status;
                sbMsg.append("\n");
                sbMsg.append(prefix);
                sbMsg.append(FFmpegConstant.getFrameResultError(status));
                sbMsg.append(" -> ");
                if (status == FFmpegConstant.EXTRACT_FRAME_RESULT.SUCCESS) {
                    sbMsg.append(frame.scrPath);
                    success++;
                } else {
                    sbMsg.append(frame.cause);
                }
            }

            // 更新任务状态: 有成功的帧为 2, 否则为 3 (没有视频 5 和没有目录 6 保持不变)
            int nextStatus = success > 0 ? FFmpegConstant.EXTRACT_FRAME_STATUS.EXTRACTED
                    : task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED_NO_FILE || task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.SDCARD_INVALID ? task.extractState : FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED;
            // Example: two frames with one success give EXTRACTED. No successes with state
            // FAILED_NO_FILE keep that state; no successes otherwise give FAILED.
            mDBInterface.updateTaskStatus(task, nextStatus);

            String msg = sbMsg.toString();
            LoggerProxy.i(TAG, msg);

            // The next poll is scheduled before forwarding, so extraction continues while the
            // reporting stage takes this task.
            startExtract(1500);

            nextHandle(task);
        }
    };

    private final int HANDLER_EXECUTE_EXTRACT = 0x006;
    private final Handler handler;


    public ExecuteExtractWork(ExtractFrame extractFrame) {
        // Returning true marks every message as consumed by this callback.
        this.handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == HANDLER_EXECUTE_EXTRACT) {
                startExtract();
            }
            return true;
        });

        this.extractStrategy = extractFrame.getExtractStrategy();
        // The listener is the strategy's only link back to this stage; release() clears it.
        this.extractStrategy.setExtractListener(extractListener);
    }

    @Override
    protected Predicate<Task> getFilter() {
        return filterPredicate;
    }

    @Override
    protected void start() {
        // Waits a fixed 1000 ms, not taskInterval().
        startExtract(1000);
    }

    private void startExtract(long interval) {
        HandlerUtil.sendLatestEmptyMessage(handler, HANDLER_EXECUTE_EXTRACT, interval);
    }

    /**
     * Being busy, uninitialised or finding an empty queue returns without rescheduling;
     * onExtractDone, onInitDone or a new handle() restarts the loop. Only an interrupt retries,
     * after RETRY_DELAY.
     */
    private void startExtract() {
        if (isExtracting) {
            LoggerProxy.e(TAG, "正在抽帧, 当前任务完成后, 会自动进行下一个任务");
            return;
        }

        if (!extractStrategy.isInitDone()) {
            LoggerProxy.d(TAG, "抽帧器未初始化完成, return");
            return;
        }

        if (interrupt()) {
            LoggerProxy.e(TAG, desc() + "正在通话, 稍后再试");
            startExtract(RETRY_DELAY);
            return;
        }

        Task task = tasks.poll();
        if (task == null) {
            LoggerProxy.e(TAG, "任务列表已空");
            return;
        }

        long currentTime = System.currentTimeMillis();
        long remainingMillis = task.expireTime - currentTime;
        // Example: expireTime 120000 ms ahead is below 180000, so a task at or below
        // WAITING_EXTRACT is set to EXPIRE, forwarded, and the next poll is scheduled.
        if (remainingMillis < EXTRACT_FRAME_EXPIRE_TIME && task.extractState <= FFmpegConstant.EXTRACT_FRAME_STATUS.WAITING_EXTRACT) {
            LoggerProxy.i(TAG, "extractFrame expireTime-currTime=" + remainingMillis + ", extractState=Constant.EXTRACT_FRAME_STATUS.EXPIRE");
            mDBInterface.updateTaskStatus(task, FFmpegConstant.EXTRACT_FRAME_STATUS.EXPIRE);
            nextHandle(task);
            start();
            return;
        }

        // A waiting task is reset to IDLE in the database before it is extracted again.
        if (task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.WAITING_EXTRACT) {
            mDBInterface.updateTaskStatus(task, FFmpegConstant.EXTRACT_FRAME_STATUS.IDLE);
        }

        isExtracting = true;
        extractStrategy.receiveExtractTasks(task);
    }

    /**
     * Clears the queue, any pending poll and the strategy's listener, so late results no longer
     * reach this stage.
     */
    @Override
    public void release() {
        super.release();
        handler.removeCallbacksAndMessages(null);
        extractStrategy.setExtractListener(null);
    }

    @Override
    protected String desc() {
        return "Execute";
    }
}
