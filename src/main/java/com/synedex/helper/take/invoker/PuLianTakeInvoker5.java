/*
 * Drives the camera through broadcasts. Photo and video requests are sent as intents on a
 * main-looper handler, and replies arriving through onReceiveResult are matched back to the
 * caller's session by an id carried in both directions. Photo ids map to a session in
 * takePhotoIds. Each video command creates two VideoInfo entries, camId 0 and 1, in takeVideoIds,
 * which also hold the retry count. Consecutive requests of one kind are spaced at least
 * TAKE_INTERVAL apart, and with ACC off a wake-up broadcast goes out first. Outcomes reach the
 * base class's receivePhotoResult or receiveVideoResult with a code, 0 meaning success.
 */
package com.synedex.helper.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.bean.TakeVideoPictureBean;
import com.synedex.helper.utils.Const;
import com.synedex.helper.utils.StorageUtils;
import com.synedex.helper.utils.SystemProperties;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class PuLianTakeInvoker5 extends TakeInvoker {

    public static final int CameraBack = 2;
    public static final int CameraBoth = 0;
    public static final int CameraFront = 1;

    private static final String TAG = "Take";

    private static final String PuLian_TAKE_PHOTO_ACTION = "com.car.monitor";
    private static final String PuLian_TAKE_PHOTO_RESULT_ACTION = "com.car.monitor.notify";
    private static final String PuLian_TAKE_VIDEO_ACTION = "com.car.camera.snapshot";
    private static final String PuLian_TAKE_VIDEO_RESULT_ACTION = "com.car.camera.snapshot.callback";

    private static final long TAKE_INTERVAL = 1500;

    /**
     * Maps a photo request id to its session; the reply echoes the id in its "id" extra. At most
     * 100 entries are kept, so a reply whose id was evicted by newer requests is logged and
     * dropped.
     */
    private final LruCache<Long, String> takePhotoIds = new LruCache<>(100);

    private static final int TAKE_CAMERA_TYPE = 0;

    private static final String SEQ_ID = "seqid";

    /**
     * Times of the last scheduled photo and video sends, in milliseconds. They may lie in the
     * future when a send was pushed back, and later calls are spaced against them.
     */
    private volatile long latest_take_photo_time_stamp = 0L;
    private volatile long latest_take_video_time_stamp = 0L;

    /**
     * Every request broadcast is posted here, so sends run on the main thread, some after a delay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by VideoInfo.takeId, which is sent as seqid and echoed back. Each video command adds
     * two entries, one per camera, so 200 entries cover about 100 commands.
     */
    private final LruCache<Integer, VideoInfo> takeVideoIds = new LruCache<>(200);

    public PuLianTakeInvoker5(Context context) {
        super(context);
    }

    @Override
    public void doTakePhoto(final TakeCommand command) {
        sendPuLianRecordBroadcast();
        LoggerProxy.e(TAG,"普联2.takePhoto()");
        long takeId;
        synchronized (this){
            takeId = createTakeId();
        }
        String sessionId = command.getSessionId();
        // Stored before the request is posted, so the session is in place by the time a reply can
        // arrive.
        takePhotoIds.put(takeId,sessionId);
        long currentTimeMillis = System.currentTimeMillis();
        TakePhotoRunnable runnable = new TakePhotoRunnable(takeId);
        // Too soon after the last photo: delay until a full interval after the last scheduled send
        // and record that send time, so the next call is measured against it. Example: after a
        // send at 0, a call at 1000 ms goes out at 1500; a call at 2000 then goes out at 3000.
        if(currentTimeMillis - latest_take_photo_time_stamp < TAKE_INTERVAL){
            LoggerProxy.d(TAG, "两次抓拍图片间隔太近, 稍作延迟");
            long sendTime = latest_take_photo_time_stamp + TAKE_INTERVAL;
            handler.postDelayed(runnable, sendTime - currentTimeMillis);
            latest_take_photo_time_stamp = sendTime;
        }else{
            handler.post(runnable);
            latest_take_photo_time_stamp = currentTimeMillis;
        }
    }

    private class TakePhotoRunnable implements Runnable{
        private final long takeId;

        private TakePhotoRunnable(long takeId){
            this.takeId = takeId;
        }

        @Override
        public void run() {
            // cam is 0, the same value as CameraBoth, and the reply handler reads both a front and
            // a rear image path from one reply; the id lets that reply be matched in takePhotoIds.
            Intent intent = new Intent(PuLian_TAKE_PHOTO_ACTION);
            intent.putExtra("operation", "image");
            intent.putExtra("id", takeId);
            intent.putExtra("cam", 0);
            intent.putExtra("nosound", true);
            mContext.sendBroadcast(intent);
        }
    }

    private class TakeVideoRunnable implements Runnable{
        private final Intent intent;

        private TakeVideoRunnable(Intent intent){
            this.intent = intent;
        }

        @Override
        public void run() {
            try{
                // A send failure is logged and swallowed; no result is reported from here.
                mContext.sendBroadcast(intent);
            }catch (Exception e){
                LoggerProxy.e(TAG, "抓拍视频异常 : "+e.getMessage());
            }
        }
    }

    @Override
    public void doTakeVideo(final TakeCommand command) {
        // ACC state is read once here, so the time window matches the state at the moment of the
        // command.
        final boolean accOn = ExternalHelperProxy.getInstance().isAccOn();
        sendPuLianRecordBroadcast();
        LoggerProxy.e(TAG,"普联2.takeVideo()");
        long currentTimeMillis = System.currentTimeMillis();
        // Unlike photos, the spacing here only shifts the recording window. When two commands fall
        // within 1500 ms, the second window is computed from the last timestamp plus 1500 ms, and
        // this check does not delay the broadcasts themselves.
        if(currentTimeMillis - latest_take_video_time_stamp < TAKE_INTERVAL){
            LoggerProxy.d(TAG, "两次抓拍视频间隔太近, 稍作延迟");
            currentTimeMillis = latest_take_video_time_stamp + TAKE_INTERVAL;
        }
        String sessionId = command.getSessionId();
        int[] takeTime = buildTakeTime(currentTimeMillis, accOn);
        int startTime = takeTime[0];
        int endTime = takeTime[1];
        latest_take_video_time_stamp = currentTimeMillis;
        // Each command yields one request per camera, camId 0 and 1, with the same window and
        // session but separate take ids, so each reply and retry is tracked per camera.
        VideoInfo frontInfo = new VideoInfo(0, sessionId, startTime, endTime);
        VideoInfo backInfo = new VideoInfo(1, sessionId, startTime, endTime);
        takeVideoIds.put(frontInfo.takeId, frontInfo);
        takeVideoIds.put(backInfo.takeId, backInfo);
        startTakeVideo(frontInfo);
        startTakeVideo(backInfo);
    }

    /**
     * Returns the clip window in whole seconds, start then end. With ACC on it runs from 5 s
     * before to 5 s after the moment; with ACC off it starts 2 s later and lasts 10 s. Example: at
     * 10,000 ms, ACC on gives 5 to 15 and ACC off gives 12 to 22.
     */
    private int[] buildTakeTime(long currentTimeMillis, boolean accOn){
        int startTime, endTime;
        if(accOn){
            startTime = (int) ((currentTimeMillis - 5000)/1000);
            endTime = (int) ((currentTimeMillis + 5000)/1000);
        }else{
            startTime = (int) ((currentTimeMillis + 2000)/1000);
            endTime = (int) ((currentTimeMillis + 12000)/1000);
        }
        return new int[]{startTime, endTime};
    }

    /**
     * Used for the first request and for retries. A retry resends the same VideoInfo, so the take
     * id and window are reused and the reply still matches its cache entry.
     */
    private void startTakeVideo(final VideoInfo info){
        if(info.retryCount.get() > 0){
            LoggerProxy.d(TAG, info.desc());
        }
        Intent intent = takeVideoIntent(info);
        TakeVideoRunnable runnable = new TakeVideoRunnable(intent);
        // ACC state is checked again at send time. With ACC off the send waits 2000 ms after the
        // wake-up broadcast the caller has already sent.
        if(ExternalHelperProxy.getInstance().isAccOn()){
            handler.post(runnable);
        }else{
            handler.postDelayed(runnable, 2000);
        }

    }

    /**
     * seqid carries the take id so the reply can be matched; the window extras are in seconds as
     * built by buildTakeTime.
     */
    private Intent takeVideoIntent(VideoInfo info){
        Intent intent = new Intent(PuLian_TAKE_VIDEO_ACTION);
        intent.putExtra("camid", info.camId);
        intent.putExtra("starttime", info.startTime);
        intent.putExtra("endtime", info.endTime);
        intent.putExtra("compress", false);
        intent.putExtra("picture", false);
        intent.putExtra(SEQ_ID, info.takeId);
        return intent;
    }

    @Override
    public IntentFilter receiveResultFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PuLian_TAKE_PHOTO_RESULT_ACTION);
        filter.addAction(PuLian_TAKE_VIDEO_RESULT_ACTION);
        return filter;
    }



    /**
     * Per-camera state for one video request; retryCount is shared by the first send and every
     * retry of that request.
     */
    private class VideoInfo{
        private final int camId;
        private final String sessionId;
        private final int startTime, endTime;
        private final int takeId;
        private final AtomicInteger retryCount = new AtomicInteger(0);

        private VideoInfo(int camId, String sessionId, int startTime, int endTime) {
            this.camId = camId;
            this.sessionId = sessionId;
            this.startTime = startTime;
            this.endTime = endTime;
            // Drawn once at construction and kept across retries.
            takeId = PuLianTakeInvoker5.this.createTakeId();
        }

        /**
         * Builds the retry log line. camId 0 and 1 get names, and any other id is shown as its
         * number.
         */
        private String desc(){
            String cameraName = String.valueOf(camId);
            if(camId == 0){
                cameraName = "前";
            }else if(camId == 1){
                cameraName = "后";
            }
            return "[action=重试抓拍][sessionId="+sessionId+"][fileType=视频][camera="+cameraName+"]第"+retryCount.get()+"次";
        }
    }

    @Override
    public void onReceiveResult(Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored.
        if(TextUtils.equals(action, PuLian_TAKE_PHOTO_RESULT_ACTION)){
            onReceivePhotoResult(intent);
        }else if(TextUtils.equals(action, PuLian_TAKE_VIDEO_RESULT_ACTION)){
            onReceiveVideoResult(intent);
        }
    }

    /**
     * The wake-up broadcast with reason recordvideo goes ahead of each photo request, video
     * request and video retry.
     */
    private void sendPuLianRecordBroadcast(){
        //ACC ON时不需要发送广播唤醒录像
        if(!ExternalHelperProxy.getInstance().isAccOn()) {
            Intent intent = new Intent("com.car.syswakeup");
            intent.putExtra("reason", "recordvideo");
            mContext.sendBroadcast(intent);
        }
    }

    private void onReceivePhotoResult(Intent intent){
        // A missing id falls back to 0, which createTakeId never returns because its minimum is
        // 1000, so such replies are dropped at the lookup below.
        long id = intent.getLongExtra("id",0);
        String takeResultJSON = intent.getStringExtra("result");
        String result_operation= intent.getStringExtra("operation");
        //只响应抓拍操作
        if(!"capd".equals(result_operation)){
            return;
        }
        LoggerProxy.e(TAG,"抓拍结果 : " + takeResultJSON);
        TakeVideoPictureBean takeResultBean = JsonParsingUtils.jsonToObjectByFastJson(takeResultJSON,TakeVideoPictureBean.class);
        if(takeResultBean == null){
            LoggerProxy.d(TAG, "takeResultBean is null");
            return;
        }
        if(!takeResultBean.isPhotoResult()){
            LoggerProxy.d(TAG, "收到非图片抓拍结果, 忽略");
            return;
        }
        // An id that is unknown or was evicted ends handling here.
        final String sessionId = takePhotoIds.get(id);
        if(TextUtils.isEmpty(sessionId)){
            LoggerProxy.d(TAG,"列表中无此takeId(" + id + "), 忽略.");
            return;
        }else{
            LoggerProxy.d(TAG,"photo sessionId = " + sessionId);
        }

        String front_imagePath = takeResultBean.getImgurl();
        String back_imagePath = takeResultBean.getImgurlrear();
        LoggerProxy.d(TAG,"前摄像头图片 : " + front_imagePath);
        LoggerProxy.d(TAG,"后摄像头图片 : " + back_imagePath);

        // One reply yields two reports, front and back, each judged on its own path, so one camera
        // can succeed while the other fails.
        receiveResult(Const.CameraFace.Front, front_imagePath,sessionId,takeResultJSON,photoTakeReceiver);
        receiveResult(Const.CameraFace.Back, back_imagePath,sessionId,takeResultJSON,photoTakeReceiver);
    }

    private void onReceiveVideoResult(Intent intent){
        // ret defaults to -1 when absent, which counts as failure; only 0 is success.
        int ret = intent.getIntExtra("ret",-1);
        String errorMsg = intent.getStringExtra("error");
        String video_path = intent.getStringExtra("path");
        int videoTakeId = intent.getIntExtra(SEQ_ID, -1);
        LoggerProxy.d(TAG,"takeId = "+videoTakeId+", ret = " + ret + ", error = " + errorMsg + ", path = " + video_path);
        VideoInfo videoInfo = takeVideoIds.get(videoTakeId);
        if(videoInfo == null){
            LoggerProxy.e(TAG,"无此takeId, 忽略. "+takeVideoIds);
            return;
        }
        String sessionId = videoInfo.sessionId;
        int camId = videoInfo.camId;
        Const.CameraFace cameraFace = getCameraFace(camId);
        if(cameraFace == null){
            LoggerProxy.d(TAG, "普联收到了camId=" + camId + ", 参数值有误.");
            return;
        }
        // A non-zero ret marks the result for a retry. An empty path below overrides the code and
        // message whatever ret was.
        boolean success = ret == 0;
        if(success){
            ret = 0;
        }
        boolean reTake = !success;
        //返回路径为空时按失败处理
        if(TextUtils.isEmpty(video_path)) {
            errorMsg = "抓拍返回的文件路径为空";
            ret = Const.UploadErrorCode.ERROR_CODE_FILE_PATH_IS_NULL;
            reTake = true;
            // Two empty-path causes are final and reported at once without retry: a back camera
            // while persist.usb.cam.bad is 1, and a missing SD card with code 140001. Any other
            // empty path falls through to the retry logic.
            boolean isBackCamera = cameraFace == Const.CameraFace.Back;
            int badUsbCam = SystemProperties.getInt("persist.usb.cam.bad", 0);
            if(isBackCamera && badUsbCam == 1){
                errorMsg = "没有接入后置摄像头";
                ret = Const.UploadErrorCode.ERROR_CODE_NO_USB_BAD_CAM;
                receiveVideoResult(cameraFace, video_path, sessionId, ret, errorMsg);
                return;
            }
            if(!StorageUtils.isExternalStorageMounted(mContext)) {
                errorMsg = "设备的SD卡不存在";
                ret = 140001;
                receiveVideoResult(cameraFace, video_path, sessionId, ret, errorMsg);
                return;
            }
        }else{
            // A successful reply whose file is not on disk is retried with UPLOAD_FILE_NOT_EXISTS.
            // A failed reply that has a path keeps the code it came with.
            if(success && !new File(video_path).exists()){
                errorMsg = "文件不存在";
                ret = Const.UploadErrorCode.UPLOAD_FILE_NOT_EXISTS;
                reTake = true;
            }
        }
        if(reTake){
            // getAndIncrement returns the count before this failure. Values 0, 1 and 2 resend, and
            // the next failure (value 3) is reported, so there is one send plus at most three
            // retries.
            int retryCount = videoInfo.retryCount.getAndIncrement();
            if(retryCount < 3){
                sendPuLianRecordBroadcast();
                LoggerProxy.d(TAG,"结果异常, 需要重试, code="+ret+", msg="+errorMsg);
                startTakeVideo(videoInfo);
                return;
            }
        }
        // Reached on success or on a failure that is not retried; ret is 0 only in the success
        // case.
        receiveVideoResult(cameraFace, video_path, sessionId, ret, errorMsg);
    }

    /**
     * 接收结果
     * @param face   前后摄像头
     * @param imagePath  图片文件路径
     * @param sessionId  业务id
     * @param rawResult 原始数据(json格式)
     * @param receiver   结果接收
     */
    private void receiveResult(Const.CameraFace face, String imagePath, String sessionId, String rawResult, TakeReceiver receiver){
        // An empty path is an error whose cause is chosen in order: bad back camera first, then
        // missing SD card, otherwise a generic empty-path code with the raw reply appended to the
        // message.
        if(TextUtils.isEmpty(imagePath)) {
            String errorMsg = "抓拍返回的文件路径为空, "+rawResult;
            boolean isBackCamera = face == Const.CameraFace.Back;
            int errorCode = Const.UploadErrorCode.ERROR_CODE_FILE_PATH_IS_NULL;
            int badUsbCam = SystemProperties.getInt("persist.usb.cam.bad", 0);
            boolean sdMounted = StorageUtils.isExternalStorageMounted(mContext);
            if(isBackCamera && badUsbCam == 1){
                errorMsg = "没有接入后置摄像头";
                errorCode = Const.UploadErrorCode.ERROR_CODE_NO_USB_BAD_CAM;
            }else if(!sdMounted){
                errorMsg = "设备的SD卡不存在";
                errorCode = Const.UploadErrorCode.ERROR_CODE_NO_SDCARD;
            }
            receiver.onReceive(face,imagePath,sessionId,errorCode,errorMsg);
            return;
        }
        receiver.onReceive(face,imagePath,sessionId,0,"");
    }

    /**
     * Result is (milliseconds mod 1,000,000) * 1000 plus a random 1000..9999, so it ranges from
     * 1000 to 1,000,008,999 and fits in an int. Example: milliseconds ending 123456 and random
     * 4321 give 123,460,321.
     */
    private int createTakeId(){
        //1000~9999的随机数
        int random = (int) ((Math.random() * 9.0 + 1.0) * 1000.0);
        return (int) (System.currentTimeMillis() % 1000000) * 1000 + random;
    }

    private interface TakeReceiver{
        void onReceive(Const.CameraFace face, String imagePath, String sessionId, int code, String msg);
    }

    /**
     * Adapts photo results to the five-argument receivePhotoResult, which reports the size as
     * VIDEO_SIZE_UNKNOWN.
     */
    private final TakeReceiver photoTakeReceiver = new TakeReceiver() {
        @Override
        public void onReceive(Const.CameraFace face, String imagePath, String sessionId, int code, String msg) {
            receivePhotoResult(face, imagePath, sessionId, code, msg);
        }
    };
}
