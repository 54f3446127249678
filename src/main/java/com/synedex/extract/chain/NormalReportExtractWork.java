package com.synedex.extract.chain;

import androidx.core.util.Predicate;

import com.synedex.extract.ExtractFrame;
import com.synedex.extract.bean.Task;

/**
 * Description: 处理新的抽帧任务的上报
 */
public class NormalReportExtractWork extends BaseReportExtractWork {

    public NormalReportExtractWork(ExtractFrame extractFrame) {
        super(extractFrame);
    }

    private final Predicate<Task> filter = task ->
            task.extractState == 12 || statusNeedReport(task.extractState);

    @Override
    protected Predicate<Task> getFilter() {
        return filter;
    }

    @Override
    protected boolean isTaskDoneInner(Task task) {
        return task.extractState == 12;
    }

    @Override
    protected boolean checkExtractState(int status) {
        return statusNeedReport(status);
    }

    @Override
    protected void onFail(Task reportTask, Throwable tx, int errorCode, String errorMessage) {
        // 放弃重试, 开启重报流程
        mDBInterface.updateTaskStatus(reportTask, 101);
        nextHandle(reportTask);
        done(taskInterval());
    }

    private boolean statusNeedReport(int status) {
        return status == 3
                || status == 4
                || status == 5
                || status == 6
                || status == 11
                || status == 10;
    }

    @Override
    protected String desc() {
        return "NormalReport";
    }
}
