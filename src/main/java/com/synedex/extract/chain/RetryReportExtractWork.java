/*
 * Handles tasks in RETRY_REPORT_1, RETRY_REPORT_2 or RETRY_REPORT_3 for a repeated report attempt.
 * A task counts as done once its expireTime has passed or its state is RETRY_REPORT_3. On a failed
 * report the task goes back into the queue with its state unchanged, and the next run waits ten
 * minutes.
 */
package com.synedex.extract.chain;

import androidx.core.util.Predicate;

import com.synedex.common.http.log.LoggerProxy;
import com.synedex.extract.ExtractFrame;
import com.synedex.extract.bean.Task;
import com.synedex.extract.utils.ExtractLogHelper;
import com.synedex.extract.utils.FFmpegConstant;

/**
 * Description: 重报抽帧任务
 */
public class RetryReportExtractWork extends BaseReportExtractWork {
    /**
     * 10 * 60 * 1000 = 600000 ms, the wait after a failed retry report.
     */
    private static final long RETRY_DELAY_UNTIL_EXPIRE = 10 * 60 * 1000L;

    public RetryReportExtractWork(ExtractFrame extractFrame) {
        super(extractFrame);
    }

    private final Predicate<Task> filter = task -> statusRetryReport(task.extractState);
    @Override
    protected Predicate<Task> getFilter() {
        return filter;
    }

    @Override
    protected boolean isTaskDoneInner(Task task) {
        // expireTime is compared with System.currentTimeMillis, so it is in epoch milliseconds.
        // Any time before now means expired.
        boolean reportExpire = task.expireTime < System.currentTimeMillis();
        if (reportExpire) {
            LoggerProxy.e(TAG, ExtractLogHelper.msg(task, "重试上报时订单已过期"));
        }
        return reportExpire || isLastState(task.extractState);
    }

    @Override
    protected boolean checkExtractState(int status) {
        return statusRetryReport(status);
    }

    @Override
    protected void onFail(Task reportTask, Throwable tx, int errorCode, String errorMessage) {
        // The task goes back to the queue tail without a state change, and done waits
        // RETRY_DELAY_UNTIL_EXPIRE before the next attempt.
        tasks.add(reportTask);
        done(RETRY_DELAY_UNTIL_EXPIRE);
    }

    private int nextExtractState(int status) {
        if (!statusRetryReport(status)) {
            return FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_1;
        }
        if ((status < FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_1) || (status >= FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_3)) {
            return FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_3;
        }

        return status + 1;
    }

    /**
     * RETRY_REPORT_3 is the final retry state, so isTaskDoneInner reports a task in that state as
     * done.
     */
    private boolean isLastState(int status) {
        return status == FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_3;
    }

    /**
     * The shared state test behind both the filter and checkExtractState.
     */
    private boolean statusRetryReport(int status) {
        return status == FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_1
                || status == FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_2
                || status == FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_3;
    }

    @Override
    protected String desc() {
        return "RetryReport";
    }
}
