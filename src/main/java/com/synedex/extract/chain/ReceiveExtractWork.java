/*
 * Fetches the frame list for each received task from the server, one task at a time, and stores
 * the frames. Every scheduled fetch posts one message code to a main-looper handler, which calls
 * startGetFrameList. That method polls the inherited tasks queue only when no request is running,
 * interrupt() is false and the network is connected; otherwise it waits 20 s and tries again. A
 * QueryFrameListener bound to the polled task handles the reply. On success or invalid data it
 * updates the task's state, passes the task on and calls start again for the next queued task. A
 * network failure puts the task back in the queue and retries after 45 s.
 */
package com.synedex.extract.chain;

import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Predicate;

import com.synedex.common.http.RequestListener;
import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.utils.HandlerUtil;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.extract.bean.ExtractFrameInfoBean;
import com.synedex.extract.bean.Frame;
import com.synedex.extract.bean.RespExtractFrameInfoBean;
import com.synedex.extract.bean.Task;
import com.synedex.extract.external.ExternalHelper;
import com.synedex.extract.external.ExternalHelperProxy;
import com.synedex.extract.http.ExtractFrameInfoGetDao;
import com.synedex.extract.utils.ExtractLogHelper;
import com.synedex.extract.utils.FFmpegConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Description: 接收抽帧任务
 */
public class ReceiveExtractWork extends ExtractWork {
    /**
     * The only message code the handler acts on; every scheduled fetch posts it.
     */
    public static final int HANDLER_GET_EXTRACT_INFO = 5;

    /**
     * Created on first use and reused for every request; only its listener changes per task.
     */
    private volatile ExtractFrameInfoGetDao queryFrameDao;

    /**
     * Set just before a request and cleared in onDone. While it is set, startGetFrameList returns
     * without polling, so only one request runs at a time. It is volatile so a write made on
     * another thread is seen by the handler's thread.
     */
    private volatile boolean isQuerying = false;

    private final Predicate<Task> filterPredicate = task -> task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.GET_INFO;

    @Override
    protected Predicate<Task> getFilter() {
        return filterPredicate;
    }

    @Override
    protected void start() {
        // Also called from onDone after each finished task, so the next queued task starts 1 s
        // later.
        startGetFrameList(1000L);
    }

    @Override
    public void handleInner(Task task) {
        mDBInterface.insertTask(task);
    }

    /**
     * Runs on the main looper and returns true for every message, but only
     * HANDLER_GET_EXTRACT_INFO starts a fetch.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == HANDLER_GET_EXTRACT_INFO) {
            startGetFrameList();
        }
        return true;
    });

    private void startGetFrameList(long delay) {
        HandlerUtil.sendLatestEmptyMessage(handler, HANDLER_GET_EXTRACT_INFO, delay);
    }

    private void startGetFrameList() {
        // Nothing is rescheduled here, because the running request's onDone calls start again.
        if (isQuerying) {
            LoggerProxy.e(TAG, "正在查询, 当前任务完成后, 会自动进行下一个任务");
            return;
        }

        if (interrupt()) {
            LoggerProxy.e(TAG, "正在通话, 稍后再试");
            retryDelay();
            return;
        }

        if (!ExternalHelperProxy.getInstance().isNetworkConnected()) {
            LoggerProxy.e(TAG, "网络未连接, 稍后再试");
            retryDelay();
            return;
        }

        // An empty queue ends the loop until something schedules a fetch again.
        Task task = tasks.poll();
        if (task == null) {
            LoggerProxy.e(TAG, "任务列表已空");
            return;
        }

        isQuerying = true;
        LoggerProxy.i(TAG, ExtractLogHelper.msg(task, "调用接口获取抽帧任务列表"));
        ExternalHelper externalHelper = ExternalHelperProxy.getInstance();
        // The task's numTotal is sent as the requested length and its seq as the next id.
        getExtractFrameInfo(task,
                task.numTotal, task.seq
                , externalHelper.iccid()
                , externalHelper.version()
                , externalHelper.terminalType()
        );
    }

    private void retryDelay() {
        // 20 * 1000 = 20000 ms before the next attempt.
        startGetFrameList(20 * 1000L);
    }

    private void getExtractFrameInfo(Task task,
                                     int length,
                                     String nextId,
                                     String iccid,
                                     String appVersion,
                                     String deviceType) {
        ExtractFrameInfoGetDao dao = this.queryFrameDao;
        if (dao == null) {
            dao = this.queryFrameDao = new ExtractFrameInfoGetDao();
        }

        // A fresh listener is bound to this task for every request, so each reply updates the task
        // that was asked for.
        dao.setRequestListener(new QueryFrameListener(task), null);
        dao.getRequestInfoByPost(task.terminalId, task.orderId
                , 0, length, nextId, iccid, appVersion, deviceType);
    }

    private class QueryFrameListener implements RequestListener {

        private final List<Frame> frameList;
        private final Task task;

        /**
         * Makes sure the task owns a frame list, so frames added by the listener end up in the
         * task itself.
         */
        public QueryFrameListener(Task currTask) {
            this.task = currTask;
            if (currTask.frameList == null) {
                currTask.frameList = new ArrayList<>();
            }
            this.frameList = currTask.frameList;
        }

        @Override
        public void onSuccess(Object response) {
            // Returns null for any missing, unparsable or mismatched reply, so that case takes the
            // FAILED branch.
            RespExtractFrameInfoBean infoBean = checkResponse(response);
            LoggerProxy.i(TAG, "getExtractFrameInfo onSuccess : respExtractFrameInfo=" + infoBean);
            if (infoBean != null) {
                // 解析 frame
                for (ExtractFrameInfoBean infoSrc : infoBean.data) {
                    Frame frame = adapt(infoSrc);
                    // Entries that fail to adapt are skipped. If every entry fails, the task is
                    // still set to IDLE with no new frames.
                    if (frame == null) continue;
                    frameList.add(frame);
                    // 插入抽帧任务
                    mDBInterface.insertFrame(frame);
                }
                mDBInterface.updateTaskStatus(task, FFmpegConstant.EXTRACT_FRAME_STATUS.IDLE);
            } else {
                // 信息出错, 不能进行抽帧
                mDBInterface.updateTaskStatus(task, FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED);
            }
            // Success and invalid data both end processing of this task, so it is passed on and
            // the next one is started.
            onDone(true);
        }

        @Override
        public void onFailure(String errorCode, String errorMessage) {
            LoggerProxy.e(TAG, "onFailure: errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", task=" + task);
            boolean isNetWorkError = isNetExceptionMsg(errorMessage);
            if (isNetWorkError) {
                // 网络问题, 将任务添加到队列尾部等待重试
                tasks.add(task);
                startGetFrameList(45 * 1000L);
            } else {
                // Any error that isNetExceptionMsg does not treat as a network problem is final:
                // the task is marked FAILED_DATA and passed on.
                mDBInterface.updateTaskStatus(task, FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED_DATA);
            }

            onDone(!isNetWorkError);
        }

        /**
         * The flag must be cleared before start, or the scheduled startGetFrameList would see a
         * running query and return.
         */
        private void onDone(boolean next) {
            isQuerying = false;
            if (next) {
                nextHandle(task);
                start();
            }
        }

        /**
         * Checks, in order: the reply is non-null and non-empty, it parses as JSON, success is
         * true, deviceId and orderId match the task, and data is not empty. The first failed check
         * throws; the exception is caught, logged and turned into null.
         */
        private RespExtractFrameInfoBean checkResponse(Object response) {
            try {
                Objects.requireNonNull(response, "response=null");
                String strResp = response.toString();
                JavaClassUtil.requireNonEmpty(strResp, "response isEmpty");
                RespExtractFrameInfoBean respExtractFrameInfo = JsonParsingUtils.jsonToObjectForFastJson(strResp, RespExtractFrameInfoBean.class);
                Objects.requireNonNull(respExtractFrameInfo, "respExtractFrameInfo=null");
                JavaClassUtil.requireBoolean(respExtractFrameInfo.success, true
                        , "success=false, message=" + respExtractFrameInfo.message);
                JavaClassUtil.requireEquals(respExtractFrameInfo.deviceId, task.terminalId, "orderId invalid terminalId " + task.terminalId + "!= " + respExtractFrameInfo.deviceId);
                JavaClassUtil.requireEquals(respExtractFrameInfo.orderId, task.orderId, "orderId invalid orderId " + task.orderId + "!= " + respExtractFrameInfo.orderId);
                if (JavaClassUtil.isEmpty(respExtractFrameInfo.data)) {
                    throw new IllegalArgumentException("data invalid : " + respExtractFrameInfo.data);
                }
                return respExtractFrameInfo;
            } catch (Exception e) {
                LoggerProxy.e(TAG, "getExtractFrameInfo onSuccess : " + e.getMessage());
                return null;
            }
        }

        /**
         * picTimestamp is parsed as a long, so a non-numeric or null value throws and the entry
         * becomes null. Type 0 is stored as 1, and any other type is copied, so 2 stays 2.
         */
        private Frame adapt(ExtractFrameInfoBean respInfo) {
            try {
                Frame frame = new Frame();
                frame.orderId = task.orderId;
                frame.startTime = Long.parseLong(respInfo.picTimestamp);
                frame.deltaTime = 0L;
                frame.status = FFmpegConstant.EXTRACT_FRAME_RESULT.NONE;
                // 类型为 0 时按 1 处理
                if (respInfo.type == 0) {
                    frame.type = 1;
                } else {
                    frame.type = respInfo.type;
                }
                return frame;
            } catch (Exception e) {
                e.printStackTrace();
                LoggerProxy.e(TAG, "adapt from ExtractFrameInfoBean to Frame exception : " + e.getMessage());
                return null;
            }
        }
    }

    @Override
    protected String desc() {
        return "Receive";
    }
}
