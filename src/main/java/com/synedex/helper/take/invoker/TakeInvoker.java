/*
 * Base for camera adapters. takePhoto and takeVideo reject a null command, may play a shutter
 * sound once per session, then hand off to the subclass's doTakePhoto or doTakeVideo. Subclasses
 * supply receiveResultFilter, parse replies in onReceiveResult, and report through
 * receivePhotoResult or receiveVideoResult, which forward to the current TakeListener. With no
 * listener set, results are only logged.
 */
package com.synedex.helper.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.LruCache;

import com.synedex.helper.external.ExternalHelper;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.utils.Const;

import java.io.File;
import java.util.Locale;

public abstract class TakeInvoker {

    private static final String TAG = "TakeInvoker";

    public static final int ERROR_CODE_DEF_SUCCESS = 0;
    public static final int VIDEO_SIZE_UNKNOWN = -1;

    /**
     * Holds the application context, so the invoker does not keep a shorter-lived context alive.
     */
    protected Context mContext;

    /**
     * Sessions for which the sound has played. Up to 50 are remembered, so a session evicted from
     * here can play again.
     */
    private final LruCache<String, Boolean> playSoundCache = new LruCache<>(50);

    private final TakeListener defTakeListener = new TakeListener() {
        @Override
        public void onReceivePhotoResult(Const.CameraFace face, String filePath, String sessionId, int code, String msg, int imageSize) {
            LoggerProxy.d(TAG,buildResultMsg("图片", face,filePath,sessionId,code,msg, imageSize));
        }

        @Override
        public void onReceiveVideoResult(Const.CameraFace face, String filePath, String sessionId, int code, String msg, int videoSize) {
            LoggerProxy.d(TAG,buildResultMsg("视频", face,filePath,sessionId,code,msg, videoSize));
        }
    };
    /**
     * Never null, because setTakeListener falls back to the logging default.
     */
    private TakeListener takeListener = defTakeListener;

    public interface TakeListener{
        void onReceivePhotoResult(Const.CameraFace face,
                                  String filePath,
                                  String sessionId,
                                  int code,
                                  String msg, int imageSizeBytes);

        void onReceiveVideoResult(Const.CameraFace face, String filePath, String sessionId, int code, String msg, int videoSizeBytes);
    }

    public TakeInvoker(Context context){
        mContext = context.getApplicationContext();
    }

    public void takePhoto(TakeCommand command){
        if(command == null){
            LoggerProxy.e(TAG,"command is null, return.");
            return;
        }
        playTakeSound(command);
        doTakePhoto(command);
    }

    public void takeVideo(TakeCommand command){
        if(command == null){
            LoggerProxy.e(TAG,"command is null, return.");
            return;
        }
        playTakeSound(command);
        doTakeVideo(command);
    }

    /**
     * Plays only when all four checks pass: the subclass allows it, this session has not played,
     * the command asks for it, and the external helper allows it. The session is marked before
     * playing, so a photo and a video in one session give one sound.
     */
    private void playTakeSound(TakeCommand command){
        String sessionId = command.getSessionId();
        Boolean played = playSoundCache.get(sessionId);
        boolean hasPlayed = played != null && played;
        boolean needPlaySound = command.isNeedPlaySound();
        ExternalHelper externalHelper = ExternalHelperProxy.getInstance();
        boolean externalAllowPlay = externalHelper.allowPlayCaptureVoice();
        boolean allowPlaySound = allowPlaySound();
        boolean play = allowPlaySound && !hasPlayed && needPlaySound && externalAllowPlay;
        LoggerProxy.d(TAG, "sessionId = "+sessionId+" 检查是否需要播放咔嚓声, allowPlaySound ? "+allowPlaySound+
                ", hasPlayed ? "+hasPlayed+", isNeedPlaySound ? "+needPlaySound+", externalAllowPlay ? "+externalAllowPlay+", play ? "+play);
        if(play){
            playSoundCache.put(sessionId, true);
            externalHelper.playCaptureVoice();
        }
    }

    public abstract void doTakePhoto(TakeCommand command);
    public abstract void doTakeVideo(TakeCommand command);

    /**
     * 抓拍完成时, 最终调用
     */
    public void onTakeDone(TakeCommand command){
    }

    /**
     * 在ACC ON状态接收到抓拍指令
     */
    public void receiveAccOnTake(TakeCommand command){

    }

    /**
     * 是否允许播放咔嚓声
     */
    public boolean allowPlaySound(){
        return true;
    }

    /**
     * The five-argument forms fill the size with VIDEO_SIZE_UNKNOWN (-1) and delegate to the
     * six-argument forms, which pass everything to the listener.
     */
    public void receivePhotoResult(Const.CameraFace face,
                                   String filePath,
                                   String sessionId,
                                   int code,
                                   String msg){
        receivePhotoResult(face, filePath, sessionId, code, msg, VIDEO_SIZE_UNKNOWN);
    }

    public void receiveVideoResult(Const.CameraFace face,
                                   String filePath,
                                   String sessionId,
                                   int code,
                                   String msg){
        receiveVideoResult(face, filePath, sessionId, code, msg, VIDEO_SIZE_UNKNOWN);
    }

    public void receivePhotoResult(Const.CameraFace face,
                                   String filePath,
                                   String sessionId,
                                   int code,
                                   String msg,
                                   int imageSize){
        takeListener.onReceivePhotoResult(face, filePath, sessionId, code, msg, imageSize);
    }

    public void receiveVideoResult(Const.CameraFace face,
                             String filePath,
                             String sessionId,
                             int code,
                             String msg,
                             int videoSize){
        takeListener.onReceiveVideoResult(face, filePath, sessionId, code, msg, videoSize);
    }

    /**
     * Passing null restores the logging default rather than leaving no listener.
     */
    public void setTakeListener(TakeListener takeListener) {
        this.takeListener = takeListener == null ? defTakeListener : takeListener;
    }

    /**
     * Code 0 prints as success, and any other code as the message followed by the code in
     * parentheses, e.g. message "x" with code 5 gives "x(5)". The size goes into the last field
     * and is -1 when unknown.
     */
    private String buildResultMsg(String fileType,
                                  Const.CameraFace face,
                                  String filePath,
                                  String sessionId,
                                  int code,
                                  String msg,
                                  int videoSize){
        String cameraFaceDesc  = face.getDesc();
        String codeStr = code == 0 ? "成功" : ""+msg+"("+code+")";
        return String.format(Locale.CHINA,"[%s抓拍][%s摄像头][sessionId=%s][path=%s][result=%s][分辨率=%d]",
                fileType, cameraFaceDesc, sessionId, filePath, codeStr, videoSize);
    }

    /**
     * 注册抓拍结果广播过滤
     */
    public abstract IntentFilter receiveResultFilter();

    public abstract void onReceiveResult(Intent intent);

    /**
     * Id 0 maps to Front and every other id to Back, so the result is never null.
     */
    public Const.CameraFace getCameraFace(int cameraID){
        Const.CameraFace cameraFace = null;
        if(cameraID == 0){
            cameraFace = Const.CameraFace.Front;
        }else{
            cameraFace = Const.CameraFace.Back;
        }
        return cameraFace;
    }

    /**
     * Uses an EcarTake folder in external storage and creates it if missing. If it neither exists
     * nor can be made, the app cache directory is returned instead.
     */
    public String getTakeFolderPath(){
        File file = new File(Environment.getExternalStorageDirectory(),"EcarTake");
        boolean exist = file.exists();
        if(!exist){
            exist = file.mkdirs();
        }
        if(exist){
            return file.getAbsolutePath();
        }
        return mContext.getCacheDir().getAbsolutePath();
    }

}
