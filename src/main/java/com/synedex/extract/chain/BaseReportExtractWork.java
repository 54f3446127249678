/*
 * Reporting stage of the extraction chain. It reports one queued task at a time. It waits while
 * interrupt() is true or the network is down, builds a JSON report from the task's frames and
 * posts it asynchronously. When the post succeeds, the task is marked REPORTED, its frame rows,
 * local files and task row are deleted, and the next task is scheduled. Failure handling is left
 * to the subclass through onFail. The subclass also decides through isTaskDoneInner and
 * checkExtractState which tasks are cleared or skipped. All scheduling runs on the main looper.
 */
package com.synedex.extract.chain;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;
import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.utils.HandlerUtil;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.extract.ExtractFrame;
import com.synedex.extract.bean.ExtractFrameRespBodyBean;
import com.synedex.extract.bean.ExtractFrameRespJsonBean;
import com.synedex.extract.bean.Frame;
import com.synedex.extract.bean.Task;
import com.synedex.extract.external.ExternalHelper;
import com.synedex.extract.external.ExternalHelperProxy;
import com.synedex.extract.strategy.extract.ExtractStrategy;
import com.synedex.extract.utils.ExtractLogHelper;
import com.synedex.extract.utils.FFmpegConstant;
import com.synedex.extract.utils.MediaFolder;

import java.util.List;

public abstract class BaseReportExtractWork extends ExtractWork {

    /**
     * Non-null while a task is being reported, and it blocks startReport from taking another. It
     * is cleared only by done, so every path, including a subclass onFail, must reach done or
     * reporting stops.
     */
    private volatile Task reportingTask       = null;

    private final ExtractStrategy extractStrategy;

    private final int HANDLER_REPORT_RESULT = 0x003;
    private final Handler handler;

    public BaseReportExtractWork(ExtractFrame extractFrame) {
        // A main-looper handler, so startReport and the queue polling it starts always run on the
        // main thread.
        this.handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == HANDLER_REPORT_RESULT) {
                startReport();
            }
            return false;
        });

        this.extractStrategy = extractFrame.getExtractStrategy();
    }

    /**
     * Called from the HTTP failure callback with reportingTask still set; the implementation must
     * eventually call done (or startReport after clearing) to resume the queue.
     */
    protected abstract void onFail(Task task, Throwable throwable, int errorCode, String errorMsg);

    /**
     * True when a polled task needs no report and should only be cleaned up, which isTaskDone then
     * does.
     */
    protected abstract boolean isTaskDoneInner(Task task);

    /**
     * Decides whether a polled task's state is reportable; a false result skips the task without
     * reporting or deleting it.
     */
    protected abstract boolean checkExtractState(int extractState);

    @Override
    protected void start() {
        startReport(taskInterval());
    }

    /**
     * Schedules HANDLER_REPORT_RESULT on the main handler after interval milliseconds through
     * HandlerUtil.
     */
    protected void startReport(long interval) {
        HandlerUtil.sendLatestEmptyMessage(handler, HANDLER_REPORT_RESULT, interval);
    }

    /**
     * The checks run in this order: a report already in flight, an external interrupt, then the
     * network. The last two retry after RETRY_DELAY (20 s). An empty queue stops the loop until
     * handle() calls start again.
     */
    private void startReport() {
        if (reportingTask != null) {
            LoggerProxy.e(TAG, "正在上报, 当前任务完成后, 会自动进行下一个任务");
            return;
        }

        if (interrupt()) {
            LoggerProxy.e(TAG, desc() + "正在通话, 稍后再试");
            startReport(RETRY_DELAY);
            return;
        }

        if (!ExternalHelperProxy.getInstance().isNetworkConnected()) {
            LoggerProxy.e(TAG, "reportResult network disconnect");
            startReport(RETRY_DELAY);
            return;
        }

        Task task = tasks.poll();
        if (task == null) {
            LoggerProxy.e(TAG, "任务列表已空");
            return;
        }

        // A done task is cleaned up and start() is scheduled inside isTaskDone, so this path
        // returns without setting reportingTask.
        if (isTaskDone(task)) {
            return;
        }

        reportingTask = task;

        if (checkExtractState(reportingTask.extractState)) {
            reportResult();
        } else {
            // The task was already claimed by the line above; done clears it and schedules the
            // next poll after taskInterval().
            done(taskInterval());
        }
    }

    /**
     * A side effect of this check: a done task has its data deleted and the next report is
     * scheduled right away.
     */
    protected boolean isTaskDone(Task task) {
        boolean taskDone = isTaskDoneInner(task);
        if (taskDone) {
            reportDone(task);
            start();
        }
        return taskDone;
    }

    /**
     * Each frame's row and local file is removed first (frames with an empty path skip the file),
     * then the task row, and then the strategy is notified. A null or empty frame list only
     * removes the task.
     */
    protected void reportDone(Task task) {
        LoggerProxy.d(TAG, "[" + task.orderId + "][" +  FFmpegConstant.getExtractFrameStatus(task.extractState) + "], 清除数据");

        List<Frame> frames = task.frameList;
        if (!JavaClassUtil.isEmpty(frames)) {
            for (Frame frame : frames) {
                mDBInterface.deleteFrame(frame);
                String filePath = frame.scrPath;
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                MediaFolder.deleteFile(filePath);
            }
        }

        mDBInterface.deleteTask(task);
        extractStrategy.reportDone();
    }

    /**
     * Uses reportingTask, so it must only run after startReport has set it.
     */
    public void reportResult() {
        ExtractFrameRespJsonBean respJsonBean = adapt(reportingTask);
        String json = JsonParsingUtils.objectToJsonForFastJson(respJsonBean);
        postExtractFrameResult(reportingTask, json);
    }

    /**
     * Building the report also deletes local image files, before the POST is sent. overExtractTime
     * depends only on the task state, so an expired task reports every frame as failed.
     */
    private ExtractFrameRespJsonBean adapt(Task task) {
        List<Frame> frames = task.frameList;
        int schedSize = (frames != null) ? frames.size() : 0;

        ExternalHelper eh = ExternalHelperProxy.getInstance();
        ExtractFrameRespJsonBean infoBean = new ExtractFrameRespJsonBean();

        infoBean.deviceId = task.terminalId;
        infoBean.seq = task.seq;
        infoBean.orderId = task.orderId;
        infoBean.orderStream = task.flowTotal;
        // Sent as 1 regardless of extractState; per-frame results go in details.
        infoBean.orderStatus = 1;    // 固定为 1
        infoBean.host = task.host;

        infoBean.iccid = eh.iccid();
        infoBean.appVersion = eh.version();
        infoBean.deviceType = eh.terminalType();
        int extractState = task.extractState;

        ExtractFrameRespBodyBean[] details = new ExtractFrameRespBodyBean[schedSize];

        for (int i=0; i<schedSize; i++) {
            Frame frame = frames.get(i);
            ExtractFrameRespBodyBean body = new ExtractFrameRespBodyBean();
            body.systemTime = String.valueOf(frame.extractSystemTime);
            body.picTimestamp = String.valueOf(frame.startTime);

            boolean overExtractTime = (extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.EXPIRE);
            String scrPath = frame.scrPath;
            boolean nullPath = TextUtils.isEmpty(scrPath);

            // 抽帧失败
            if (overExtractTime || nullPath) {
                // A frame fails when the task expired or the frame has no local path. The error
                // code starts as frame.status. For a pathless frame it is replaced by NO_FILE or
                // SDCARD_INVALID when the task state matches. EXPIRE overrides both, so an expired
                // task with a path still reports EXPIRE.
                body.status = RESP_STATUS.FAILED;
                body.url = "";    // 抽帧失败, 不填这个字段
                body.imgSize = 0L;

                int errorCode = frame.status;
                if (nullPath) {
                    if (extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED_NO_FILE) {
                        errorCode = FFmpegConstant.EXTRACT_FRAME_RESULT.NO_FILE;
                    }
                    if (extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.SDCARD_INVALID) {
                        errorCode = FFmpegConstant.EXTRACT_FRAME_RESULT.SDCARD_INVALID;
                    }
                }

                if (overExtractTime) {
                    errorCode = FFmpegConstant.EXTRACT_FRAME_RESULT.EXPIRE;
                }

                body.errorCode = errorCode;
                body.errorMsg = FFmpegConstant.getFrameResultError(errorCode);
                if (!nullPath) {
                    // 删除已抽取的文件
                    MediaFolder.deleteFile(scrPath);
                }
            } else {
                // The local image is removed here, and the report carries only cloudUrl and
                // imgSize; reportDone will try the same path again later.
                MediaFolder.deleteFile(frame.scrPath);
                body.status = RESP_STATUS.SUCCESS;
                body.errorCode = FFmpegConstant.EXTRACT_FRAME_RESULT.SUCCESS;
                body.errorMsg = "";
                body.url = frame.cloudUrl;
                body.imgSize = frame.imgSize;
            }

            details[i] = body;
        }
        infoBean.details = details;
        return infoBean;
    }

    /**
     * The report URL comes from the external helper; the JSON is logged together with the task's
     * state name before the asynchronous POST.
     */
    private void postExtractFrameResult(final Task task, String json) {
        String url = ExternalHelperProxy.getInstance().reportExtractResultUrl();
        LoggerProxy.i(TAG, ExtractLogHelper.msg(task, "postExtractFrameResult[" + FFmpegConstant.getExtractFrameStatus(task.extractState) + "]url=" + url + json));
        HttpCall.getInstance().doAsynPostJson(url, json, new ReportListener(task));
    }

    /**
     * Keeps its own reference to the task, so the callback acts on the task that was posted and
     * not on whatever reportingTask holds at that time.
     */
    private class ReportListener extends ResultCallback {
        private final Task task;

        public ReportListener(Task task) {
            this.task = task;
        }

        @Override
        public void onSuccess(String result) {
            LoggerProxy.i(TAG, ExtractLogHelper.msg(task, "postExtractFrameResult OnSuccess: result=" + result));
            // The status is written as REPORTED before reportDone deletes the task row; done then
            // frees the slot and polls again after taskInterval().
            mDBInterface.updateTaskStatus(task, FFmpegConstant.EXTRACT_FRAME_STATUS.REPORTED);
            reportDone(task);
            done(taskInterval());
        }

        @Override
        public void onFail(Throwable throwable, int errorCode, String errorMsg) {
            LoggerProxy.e(TAG, ExtractLogHelper.msg(task, "postExtractFrameResult OnError: throwable = " + getThrowableMsg(throwable) + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg));

            // reportingTask is left set here; the subclass decides whether to retry or move on.
            BaseReportExtractWork.this.onFail(task, throwable, errorCode, errorMsg);
        }
    }

    /**
     * Never returns null: a missing throwable gives a fixed text, and an empty message falls back
     * to the simple class name.
     */
    private String getThrowableMsg(Throwable throwable) {
        if (throwable == null) {
            return "throwable is null";
        }

        String msg = throwable.getMessage();
        if (TextUtils.isEmpty(msg)) {
            return throwable.getClass().getSimpleName();
        }
        return msg;
    }


    /**
     * The only place reportingTask is cleared; it also schedules the next poll after interval
     * milliseconds.
     */
    protected void done(long interval) {
        this.reportingTask = null;
        startReport(interval);
    }

    /**
     * Status codes placed in each detail's status field.
     */
    public static class RESP_STATUS {
        public static final int SUCCESS = 1;
        public static final int FAILED = 2;
    }
}
