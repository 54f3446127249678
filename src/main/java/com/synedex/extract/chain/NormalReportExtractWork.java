/*
 * Runs the normal report step for extraction tasks whose state is REPORTED or one of the states
 * that still need a report: failed, failed data, failed no file, invalid SD card, report or
 * expired. statusNeedReport is the one list of states behind both the filter and
 * checkExtractState, so the two checks stay in step. A task already in REPORTED counts as done.
 * When a report fails, the task moves to RETRY_REPORT_1 and goes to the next handler instead of
 * being retried here.
 */
package com.synedex.extract.chain;

import androidx.core.util.Predicate;

import com.synedex.extract.ExtractFrame;
import com.synedex.extract.bean.Task;
import com.synedex.extract.utils.FFmpegConstant;

/**
 * Description: 处理新的抽帧任务的上报
 */
public class NormalReportExtractWork extends BaseReportExtractWork {

    public NormalReportExtractWork(ExtractFrame extractFrame) {
        super(extractFrame);
    }

    /**
     * The filter also admits REPORTED tasks, which isTaskDoneInner treats as done, while
     * checkExtractState accepts only the states listed in statusNeedReport.
     */
    private final Predicate<Task> filter = task ->
            task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.REPORTED || statusNeedReport(task.extractState);

    @Override
    protected Predicate<Task> getFilter() {
        return filter;
    }

    @Override
    protected boolean isTaskDoneInner(Task task) {
        return task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.REPORTED;
    }

    @Override
    protected boolean checkExtractState(int status) {
        return statusNeedReport(status);
    }

    @Override
    protected void onFail(Task reportTask, Throwable tx, int errorCode, String errorMessage) {
        // 放弃重试, 开启重报流程
        mDBInterface.updateTaskStatus(reportTask, FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_1);
        // The state is written before nextHandle, so the task travels on as RETRY_REPORT_1, a
        // state the retry-report filter accepts.
        nextHandle(reportTask);
        done(taskInterval());
    }

    private boolean statusNeedReport(int status) {
        return status == FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED
                || status == FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED_DATA
                || status == FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED_NO_FILE
                || status == FFmpegConstant.EXTRACT_FRAME_STATUS.SDCARD_INVALID
                || status == FFmpegConstant.EXTRACT_FRAME_STATUS.REPORT
                || status == FFmpegConstant.EXTRACT_FRAME_STATUS.EXPIRE;
    }

    @Override
    protected String desc() {
        return "NormalReport";
    }
}
