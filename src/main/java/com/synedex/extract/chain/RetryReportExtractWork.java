package com.synedex.extract.chain;

import androidx.core.util.Predicate;

import com.synedex.common.http.log.LoggerProxy;
import com.synedex.extract.ExtractFrame;
import com.synedex.extract.bean.Task;
import com.synedex.extract.utils.ExtractLogHelper;

/**
 * Description: 重报抽帧任务
 */
public class RetryReportExtractWork extends BaseReportExtractWork {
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
        tasks.add(reportTask);
        done(RETRY_DELAY_UNTIL_EXPIRE);
    }

    private int nextExtractState(int status) {
        if (!statusRetryReport(status)) {
            return 101;
        }
        if ((status < 101) || (status >= 103)) {
            return 103;
        }

        return status + 1;
    }

    private boolean isLastState(int status) {
        return status == 103;
    }

    private boolean statusRetryReport(int status) {
        return status == 101
                || status == 102
                || status == 103;
    }

    @Override
    protected String desc() {
        return "RetryReport";
    }
}
