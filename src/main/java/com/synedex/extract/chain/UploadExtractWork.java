/*
 * Uploads the extracted frame images of one task at a time to Tencent Cloud object storage and
 * records each result in the database. A START_UPLOAD message takes the next task from tasks and
 * fills frameQueue. A signing step then gets storage credentials, from the SignHelper cache or
 * from a UnifySignRunnable request. After that, repeated upload passes send one frame each, and
 * every result callback ends in done(), which queues the next pass. When no uploadable frame is
 * left, the task is marked REPORT and handed on through nextHandle. A non-null uploadingTask
 * blocks a second task and a non-null uploadingFrame blocks a second upload.
 */
package com.synedex.extract.chain;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.util.Predicate;

import com.synedex.common.async.ThreadPoolManager;
import com.synedex.common.bean.SignBean;
import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.http.upload.SignListener;
import com.synedex.common.http.upload.TencentCloudUpload;
import com.synedex.common.http.upload.UnifySignRunnable;
import com.synedex.common.utils.HandlerUtil;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.extract.bean.Frame;
import com.synedex.extract.bean.Task;
import com.synedex.extract.db.SignHelper;
import com.synedex.extract.external.ExternalHelperProxy;
import com.synedex.extract.utils.ExtractLogHelper;
import com.synedex.extract.utils.FFmpegConstant;
import com.synedex.extract.utils.MediaFolder;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

//一次只处理一个任务中的frame列表
public class UploadExtractWork extends ExtractWork {

    /**
     * Message codes: get a sign, run one upload pass, handle the 10-minute watchdog shared by sign
     * fetch and upload, and take the next task.
     */
    private static final int HANDLER_GET_SIGNED = 1;
    private static final int HANDLER_CLOUD_UPLOAD = 2;
    private static final int HANDLER_CLOUD_UPLOAD_TIMEOUT = 6;

    private static final int HANDLER_START_UPLOAD = 7;

    /**
     * Returned by getFilter; a task qualifies only when its extraction state is EXTRACTED.
     */
    private final Predicate<Task> filter = task -> task.extractState == FFmpegConstant.EXTRACT_FRAME_STATUS.EXTRACTED;
    /**
     * Filled by startUpload; frames are also put back here after a network-type failure or a
     * watchdog timeout, so they are retried within the same task.
     */
    private final ConcurrentLinkedQueue<Frame> frameQueue = new ConcurrentLinkedQueue<>();//运行时变量,这也导致了UploadExtractWork 仅能处理1个任务列表的上传(n个frame) 上传完成才能处理下一个任务列表

    /**
     * Credentials read by tencentCloudUpload; the watchdog case also uses null here to decide
     * between retrying the sign fetch and abandoning an upload.
     */
    private SignBean tencentCloudSign; // 运行时变量
    /**
     * Non-null only while a frame is in flight; upload() returns early while it is set, and only
     * done() clears it.
     */
    private volatile Frame uploadingFrame; // 运行时变量
    /**
     * Non-null from the moment startUpload takes a task until upload() finds no frame left;
     * startUpload refuses to begin another task while it is set.
     */
    private volatile Task uploadingTask;

    private Context mContext;

    /**
     * Bound to the main looper, so every message-driven step runs on the main thread, one at a
     * time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CLOUD_UPLOAD:
                    upload();
                    break;

                case HANDLER_GET_SIGNED:
                    // True only when the network is down; the sign step is then retried in 20 s.
                    boolean retry = getTencentCloudSigned();
                    if (retry) retryTencentCloudSign(20_000L);
                    break;
                case HANDLER_START_UPLOAD:
                    startUpload();
                    break;
                case HANDLER_CLOUD_UPLOAD_TIMEOUT:
                    // A null sign means the sign-fetch watchdog fired with no callback, so
                    // fetching is retried in 30 s.
                    if (tencentCloudSign == null) {
                        retryTencentCloudSign(30_000L);
                    } else {
                        if (uploadingFrame != null) frameQueue.add(uploadingFrame);
                        done(0L);
                    }
                    break;
            }
            return true;
        }
    });

    private final CosXmlResultListener cosXmlResultListener = new CosXmlResultListener() {
        @Override
        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
            LoggerProxy.i(TAG, ExtractLogHelper.msg(uploadingTask, "cosXmlResultListener success accessUrl=" + result.accessUrl));
            ContentValues contentValues = new ContentValues();
            // An empty URL marks the frame FAILED; it is not re-queued, and done() still moves on.
            if (TextUtils.isEmpty(result.accessUrl)) {
                uploadingFrame.status = FFmpegConstant.EXTRACT_FRAME_RESULT.FAILED;
                contentValues.put("status", uploadingFrame.status);
            } else {
                // Splits at the last '/': an accessUrl of "a/b/c.jpg" gives host "a/b" and
                // cloud_url "c.jpg".
                int start = result.accessUrl.lastIndexOf("/");
                ContentValues taskContentValues = new ContentValues();
                // Only the first successful frame sets the host; later frames keep that prefix.
                if (TextUtils.isEmpty(uploadingTask.host)) {
                    uploadingTask.host = result.accessUrl.substring(0, start);
                }
                uploadingFrame.cloudUrl = result.accessUrl.substring(start + 1);
                // flow_total grows by each uploaded frame's imgSize and is written with the host.
                uploadingTask.flowTotal += uploadingFrame.imgSize;
                contentValues.put("cloud_url", uploadingFrame.cloudUrl);
                taskContentValues.put("host", uploadingTask.host);
                taskContentValues.put("flow_total", uploadingTask.flowTotal);
                mDBInterface.updateTask(uploadingTask, taskContentValues); // 更新 host和流量统计
            }
            // Frame rows are matched by orderId plus startTime as a string.
            mDBInterface.updateFrame(
                    "Upload.Success"
                    , contentValues
                    , uploadingFrame.orderId
                    , uploadingFrame.startTime + "");

            // The local image is removed even when the URL was empty; a failed delete is only
            // logged.
            File file = new File(uploadingFrame.scrPath);
            if (file.exists()) {
                boolean isDelete = file.delete();
                if (!isDelete) {
                    LoggerProxy.e(TAG, "CosXmlResultListener onSuccess isDelete=" + false);
                }
            }

            done(0L);


        }

        @Override
        public void onFail(CosXmlRequest cosXmlRequest, CosXmlClientException clientException, CosXmlServiceException serviceException) {
            // The client exception's text takes precedence over the service exception's; msg stays
            // empty if both are null.
            String msg = "";
            if (clientException != null) {
                msg = clientException.toString();
            } else if (serviceException != null) {
                msg = serviceException.toString();
            }

            long delay = 10_000L;
            // Network-type errors re-queue the frame and wait 30 s; any other error discards it
            // through onFail(true) and the next pass comes after 10 s.
            if (ExtractWork.isNetExceptionMsg(msg)) {
                frameQueue.add(uploadingFrame);//重新加入队列
                delay = 30_000L;
            } else {
                UploadExtractWork.this.onFail(true);//丢弃此帧
            }

            // Logged after onFail, so a discarded frame shows an empty scrPath here.
            LoggerProxy.e(TAG, "CosXmlResultListener onFail errorMsg=" + msg + ", mExtractFrameResultBean=" + uploadingFrame.toString());
            done(delay);
        }
    };


    //--------------public --------------

    public UploadExtractWork(Context context) {
        // Kept for SignHelper and TencentCloudUpload lookups.
        mContext = context;
    }

    @Override
    protected Predicate<Task> getFilter() {
        return filter;
    }

    @Override
    protected String desc() {
        return "Upload";
    }

    @Override
    protected void start() {
        // The first task is taken after a 1 s delay.
        startUpload(1_000L);
    }


    //--------------private --------------


    /**
     * 延迟开始处理下一个任务
     */
    private void startUpload(long delay) {
        HandlerUtil.sendLatestEmptyMessage(handler, HANDLER_START_UPLOAD, delay);
    }

    private void startUpload() {
        if (this.uploadingTask != null) {
            LoggerProxy.d(TAG, "[" + this.uploadingTask.orderId + "]任务正在处理, return. ");
            return;
        }
        // While interrupt() reports true, no task is taken and the attempt repeats in 20 s.
        if (interrupt()) {
            LoggerProxy.e(TAG, "正在通话, 稍后再试");
            startUpload(20_000L);
            return;
        }
        if (!ExternalHelperProxy.getInstance().isNetworkConnected()) {
            LoggerProxy.e(TAG, "网络未连接, 稍后再试");
            startUpload(20_000L);
            return;
        }
        // poll removes the head task; when none is left, nothing more is scheduled until start()
        // is called again.
        Task task = tasks.poll();
        if (task == null) {
            LoggerProxy.e(TAG, "任务列表已空");
            return;
        }
        List<Frame> list = task.frameList;
        // The task has already been polled, so an empty frame list drops it; start() schedules the
        // next one while uploadingTask stays null.
        if (JavaClassUtil.isEmpty(list)) {
            LoggerProxy.e(TAG, "帧列表空, 放弃此任务, 执行下一任务");
            this.start();
            return;
        }
        // Set before signing, because the sign cache and the upload paths are keyed by this task.
        this.uploadingTask = task;
        frameQueue.addAll(list);

        retryTencentCloudSign(0L);
    }

    /**
     * 获取签名信息
     */
    private void retryTencentCloudSign(long delay) {
        HandlerUtil.sendLatestEmptyMessage(handler, HANDLER_GET_SIGNED, delay);
    }

    private boolean getTencentCloudSigned() {
        if (!ExternalHelperProxy.getInstance().isNetworkConnected()) {
            LoggerProxy.e(TAG, "getTencentCloudSigned network disconnect");
            return true;
        }
        // A sign cached for this task skips the network request; it is removed once the task
        // finishes.
        SignBean signBean = SignHelper.getInstance(mContext).find(uploadingTask);
        if (signBean != null) {
            tencentCloudSign = signBean;
            onSigned("缓存签名");
        } else {
            getTencentCloudSignDao();
        }
        return false;
    }


    private void getTencentCloudSignDao() {
        // Both callbacks cancel this 10-minute watchdog; if neither arrives, the timeout case
        // retries signing.
        handler.sendEmptyMessageDelayed(HANDLER_CLOUD_UPLOAD_TIMEOUT, 600_000L);
        ThreadPoolManager.newInstance().postDelay(0L, new UnifySignRunnable(new SignListener() {
            @Override
            public void onSignSuccess(SignBean signBean) {
                handler.removeMessages(HANDLER_CLOUD_UPLOAD_TIMEOUT);
                LoggerProxy.i(TAG, "getTencentCloudSignDao onSignSuccess hasSign=" + (signBean != null));
                tencentCloudSign = signBean;
                // A success carrying no sign is retried after 30 s; onSignFailed waits 60 s
                // instead.
                if (tencentCloudSign == null) {
                    retryTencentCloudSign(30_000L);
                } else {
                    // Cached per task, so a later getTencentCloudSigned for the same task reuses
                    // it.
                    SignHelper.getInstance(mContext).insert(uploadingTask, signBean);
                    onSigned("签名接口查询成功");
                }
            }

            @Override
            public void onSignFailed(String msg) {
                handler.removeMessages(HANDLER_CLOUD_UPLOAD_TIMEOUT);
                LoggerProxy.i(TAG, "getTencentCloudSignDao onSignFailed() msg=" + msg);
                retryTencentCloudSign(60_000L);
            }
        }));
    }

    private void onSigned(String source) {
        LoggerProxy.e(TAG, ExtractLogHelper.msg(uploadingTask, source + "->开始上传"));
        HandlerUtil.sendLatestEmptyMessage(handler, HANDLER_CLOUD_UPLOAD);
    }

    /**
     * 查询待上传的图片进行上传
     */
    public void upload() {
        // Only one frame uploads at a time; done() starts the following pass.
        if (uploadingFrame != null) {
            LoggerProxy.e(TAG, desc() + "有文件正在上传, 上传完成后会自动开始下一个文件的上传");
            return;
        }
        if (interrupt()) {
            LoggerProxy.e(TAG, desc() + "正在通话, 稍后再试");
            retryUpload(20_000L);
            return;
        }
        if (!ExternalHelperProxy.getInstance().isNetworkConnected()) {
            LoggerProxy.e(TAG, "upload network disconnect");
            retryUpload(20_000L);
            return;
        }

        Frame frame = null;
        // Takes frames until one is uploadable; with a queue of [failed A, already-uploaded B,
        // missing-file C, good D], A and B are skipped, C is marked FILE_DELETED, and D is chosen.
        while (!frameQueue.isEmpty()) {
            frame = frameQueue.poll();
            if (frame == null) break;
            // Frames whose extraction failed keep their own status and are not uploaded.
            if (frame.status != FFmpegConstant.EXTRACT_FRAME_RESULT.SUCCESS || TextUtils.isEmpty(frame.scrPath)) {
                frame = null;
                continue;
            }
            if (!TextUtils.isEmpty(frame.cloudUrl)) { // 排除已经上传过的图片
                frame = null;
                continue;
            }
            if (new File(frame.scrPath).exists()) break;

            //文件不存在的情况
            ContentValues contentValues = new ContentValues();
            // The cleared path and FILE_DELETED status are persisted, so this frame is never
            // picked again.
            frame.scrPath = "";
            frame.status = FFmpegConstant.EXTRACT_FRAME_RESULT.FILE_DELETED;
            contentValues.put("src_path", frame.scrPath);
            contentValues.put("status", frame.status);
            mDBInterface.updateFrame(
                    "Upload.FileNotExists"
                    , contentValues
                    , frame.orderId
                    , frame.startTime + "");
            frame = null;
        }

        this.uploadingFrame = frame;

        // A null frame means the queue is drained; skipped, failed and deleted frames all count as
        // finished, and the task moves to REPORT.
        if (this.uploadingFrame == null) {
            //没有待上传的帧, 表示这个任务已经上传完成
            LoggerProxy.d(TAG, ExtractLogHelper.msg(uploadingTask, "所有帧都已上传完成"));

            mDBInterface.updateTaskStatus(uploadingTask, FFmpegConstant.EXTRACT_FRAME_STATUS.REPORT);
            SignHelper.getInstance(mContext).remove(uploadingTask);
            //通知外部任务全部上传完成
            nextHandle(uploadingTask);
            // Cleared before start(), so that startUpload's busy guard lets the next task through.
            this.uploadingTask = null;
            this.start();//此任务处理完毕,立即执行下一个任务
            return;
        }

        tencentCloudUpload();
    }

    private void retryUpload(long delay) {
        HandlerUtil.sendLatestEmptyMessage(handler, HANDLER_CLOUD_UPLOAD, delay);
    }

    private void tencentCloudUpload() {
        String srcPath = uploadingFrame.scrPath;

        // An empty source path is marked 100 and the next frame is tried after 1 s, with no upload
        // made.
        if (TextUtils.isEmpty(srcPath)) {
            LoggerProxy.i(TAG, "tencentCloudUpload uploadingFrame.scrPath isEmpty, 上传下一个文件");
            onFail(false);
            done(1000L);
            return;
        }

        // The object name is terminalId, '_', the current milliseconds and the file name: srcPath
        // "x/y/f.jpg" with terminalId "T1" at time 1234 gives "/Frame/GPS_T1/T1_1234f.jpg".
        String[] split = srcPath.split("/");
        String terminalId = uploadingTask.terminalId;
        String terminalIdName = terminalId + "_" + System.currentTimeMillis() + split[split.length - 1];
        String cosPath = "/Frame/GPS_" + terminalId + "/" + terminalIdName;
        String appid = tencentCloudSign.getAppid();
        String region = tencentCloudSign.getRegion();
        String secretId = tencentCloudSign.getSecretId();
        String secretKey = tencentCloudSign.getSecretKey();

        LoggerProxy.i(TAG, ExtractLogHelper.msg(uploadingTask,"tencentCloudUpload srcPath = " + srcPath + ", cosPath = " + cosPath));

        // This 10-minute watchdog is cancelled by done(). If it fires, the frame goes back to the
        // queue, the slot is freed and a new upload pass is queued because the sign is already set.
        handler.sendEmptyMessageDelayed(HANDLER_CLOUD_UPLOAD_TIMEOUT, 600_000L);
        // The same value goes to both the client setup and the upload call.
        long timeout = 3_000L;
        TencentCloudUpload upload = TencentCloudUpload.getInstance(mContext);
        // The client is re-initialised for every frame with the current sign's credentials.
        upload.initTencentCloud(appid, region, secretId, secretKey, timeout);
        upload.upload(tencentCloudSign.getBucket(), cosPath, srcPath, timeout, cosXmlResultListener);
    }

    //不管上传yun成功或失败，都要做这个事
    private void done(long delay) {
        // The watchdog is removed first, so it cannot re-queue a frame whose result has already
        // been handled.
        handler.removeMessages(HANDLER_CLOUD_UPLOAD_TIMEOUT);
        uploadingFrame = null;
        retryUpload(delay);
    }

    /**
     * 上传失败的处理--采取删除记录的做法
     *
     * @param callback 是否由上传回调触发
     */
    private void onFail(boolean callback) {

        // Deletes the local image, clears its path and persists UPLOAD_FAILED for a callback
        // failure or NO_FILE otherwise, so the frame is not retried; the callers call done()
        // themselves.
        boolean isDelete = MediaFolder.deleteFile(uploadingFrame.scrPath);
        if (!isDelete) {
            LoggerProxy.e(TAG, "CosXmlResultListener onFail deleteFile[" + uploadingFrame.scrPath + "] = " + false);
        }
        ContentValues contentValues = new ContentValues();
        uploadingFrame.scrPath = "";
        uploadingFrame.status = callback ? FFmpegConstant.EXTRACT_FRAME_RESULT.UPLOAD_FAILED : FFmpegConstant.EXTRACT_FRAME_RESULT.NO_FILE;
        contentValues.put("src_path", uploadingFrame.scrPath);
        contentValues.put("status", uploadingFrame.status);
        mDBInterface.updateFrame(
                "Upload.Fail_" + callback
                , contentValues
                , uploadingFrame.orderId
                , uploadingFrame.startTime + "");
    }

}
