/*
 * Runs one live video publishing session through the Zego media wrapper. startLiveVideo resets the
 * retry state, builds a fresh SDK wrapper, generates random user, room and stream identifiers, and
 * logs into the room. From there the SDK callback object drives the session: a successful login
 * starts publishing, and failed logins or publishes are retried one second later through a
 * main-looper Handler. Publish quality reports with zero audio bitrate are counted as well. When
 * the retries run out or audio stays silent, the listener gets onFailed, and stopLiveVideo clears
 * pending messages, tears down the SDK and calls onStop.
 */
package com.calvovel.ecarmediakit.videocapture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvovel.ecarmediakit.DboyLog;
import com.calvovel.ecarmediakit.ECarMediaCallBack;
import com.calvovel.ecarmediakit.websocket.WebSocketUtils;
import com.calvovel.ecarmediakit.zego.ECarZegoCommon;
import com.calvovel.ecarmediakit.zego.ECarZegoMediaApi;

import java.util.HashMap;

public class ECarLiveVideoImp implements ECarLiveVideo {

    private final String TAG = "Media/" + ECarLiveVideoImp.class.getSimpleName();
    private final Context context;
    private final boolean useTestenv;


    private ECarZegoMediaApi zegoMediaApi;
    private String roomId;
    private String userId;
    private String userName;
    private String publishStream;
    private ECarLiveVideoListener liveVideoListener;

    /**
     * Room login and publishing each get up to five delayed retries. Both counters go back to this
     * value on start and after a successful login or publish.
     */
    private final int reCountMax = 5;
    private int rePublishCount = reCountMax;
    private int reLoginCount = reCountMax;

    /**
     * Message codes handled by reActionCallback: retry publishing, retry login, and report missing
     * audio data.
     */
    private final int MESSAGE_REPUBLISH = 101;
    private final int MESSAGE_RELOGIN = 102;
    private final int MESSAGE_ERROR_NETWORK_NO_DATA = 106;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPublishStream() {
        return publishStream;
    }

    public void setPublishStream(String publishStream) {
        this.publishStream = publishStream;
    }

    public ECarLiveVideoListener getLiveVideoListener() {
        return liveVideoListener;
    }

    public void setLiveVideoListener(ECarLiveVideoListener liveVideoListener) {
        this.liveVideoListener = liveVideoListener;
    }

    public ECarLiveVideoImp(Context context, boolean useTestenv) {
        this.context = context;
        this.useTestenv = useTestenv;
    }

    @Override
    public void startLiveVideo() {
        // The counters are reset here because an earlier session may have ended with them used up.
        // The handler was nulled by stopLiveVideo, so it is rebuilt here to let retries be posted
        // again.
        audioZeroInputCount = 0;
        rePublishCount = reCountMax;
        reLoginCount = reCountMax;
        if (reActionHandler == null) {
            reActionHandler = new Handler(Looper.getMainLooper(), reActionCallback);
        }
        initZegoSDK(context);
        // Every start generates new random identifiers, so any values given through the setters
        // before this call are overwritten.
        userId = WebSocketUtils.getNonceStr() + "-" + WebSocketUtils.getNonceStr();
        userName = "LiveVideo-" + WebSocketUtils.getNonceStr();
        roomId = WebSocketUtils.getUUID();
        publishStream = "LiveVideo-" + WebSocketUtils.getUUID() + WebSocketUtils.getNonceStr();
        loginLiveRoom();
    }

    @Override
    public void stopLiveVideo() {
        // Pending retry messages are removed before the SDK is released, so no queued relogin or
        // republish is delivered after teardown. The listener's onStop is called on every
        // invocation, even when nothing was running.
        releaseHandler();
        releaseZegoSDK();
        if(liveVideoListener != null){
            liveVideoListener.onStop();
        }
    }

    private void initZegoSDK(Context context) {
        zegoMediaApi = new ECarZegoMediaApi(context);
        zegoMediaApi.initZegoSDK(useTestenv, true);
        zegoMediaApi.setMediaLiveCallback(mediaLiveCallback);
    }

    private void releaseZegoSDK() {
        // The null check lets teardown run more than once without effect. The order is: stop
        // publishing, leave the room, then release the SDK.
        if (zegoMediaApi != null) {
            DboyLog.d(TAG, "releaseZegoSDK");
            zegoMediaApi.stopPublish();
            zegoMediaApi.logoutLiveRoom();
            zegoMediaApi.releaseZegoSDK();
            zegoMediaApi = null;
        }
    }

    /**
     * Counts consecutive publish quality reports whose audio bitrate is zero. Any nonzero report
     * resets it.
     */
    private int audioZeroInputCount = 0;

    private final ECarZegoCommon.MediaLiveCallback mediaLiveCallback = new ECarZegoCommon.MediaLiveCallback() {
        @Override
        public void onLoginChannel(String roomId, int state) {
            DboyLog.d(TAG, "onLoginChannel " + "登录zego房间回调：" + roomId + "   code:" + state);
            // State 0 means a successful login, and it is the only path that starts publishing,
            // using the stream name generated in startLiveVideo. Any other state uses up a retry.
            // With five retries, failures one through five each schedule a relogin after 1000 ms,
            // and the sixth calls onFailed and stops the session.
            if (state == 0) {
                reLoginCount = reCountMax;
                DboyLog.d(TAG, "第一次登录zego服务器");
                startPublish(publishStream);
            } else {
                if (reLoginCount > 0) {
                    reLoginCount--;
                    DboyLog.d(TAG, "---登录zego失败---reLoginCount：" + reLoginCount);
                    if (reActionHandler != null) {
                        Message msg = reActionHandler.obtainMessage(MESSAGE_RELOGIN);
                        reActionHandler.sendMessageDelayed(msg, 1000);
                    }
                } else {
                    if(liveVideoListener != null){
                        liveVideoListener.onFailed("登录zego服务器失败");
                    }
                    stopLiveVideo();
                }
            }
        }

        @Override
        public void onPublishSucc(String streamId, String roomId, HashMap<String, Object> info) {
            DboyLog.d(TAG, "onPublishSucc " + "推流回调 streamId：" + streamId + "   roomId:" + roomId);
            rePublishCount = reCountMax;
            if (liveVideoListener != null) {
                liveVideoListener.onSuccess(streamId, roomId);
            }
        }

        @Override
        public void onPublishStop(int state, String streamId, String roomId) {
            DboyLog.d(TAG, "onPublishStop " + "推流停止 code：" + state + "   var2:" + streamId + "   var3：" + roomId);
            //不处理 控制推流和中断
            if (state == 1) {
                return;
            }

            if (rePublishCount > 0) {
                rePublishCount--;
                DboyLog.d(TAG, "---推流失败---rePublishCount：" + rePublishCount);
                if (reActionHandler != null) {
                    Message msg = reActionHandler.obtainMessage(MESSAGE_REPUBLISH);
                    msg.obj = streamId;
                    reActionHandler.sendMessageDelayed(msg, 1000);
                }
            } else {
                if(liveVideoListener != null){
                    liveVideoListener.onFailed("推流失败");
                }
                stopLiveVideo();
            }
        }

        @Override
        public void onPlaySucc(String streamId, String roomId) {
            DboyLog.d(TAG, "onPlaySucc " + "播放成功回调 streamId：" + streamId + "   roomId:" + roomId);
        }

        @Override
        public void onPlayStop(int state, String streamId, String roomId) {
            DboyLog.d(TAG, "onPlayStop " + "停止播放 code：" + state + "   streamId:" + streamId + "   roomId：" + roomId + "; " +
                    "( 1: 直播正常停止, 2: 直播临时中断, 3: 直播遇到严重的问题, 4: 创建直播流失败, 5: 获取流信息失败 6: 无流信息 7: 媒体服务器连接失败 8: DNS解析失败)");
        }

        @Override
        public void onVideoSizeChanged(String streamId, int width, int height) {
            DboyLog.d(TAG, "onVideoSizeChanged " + "分辨率大小发生变化var1：" + streamId + "   var2:" + width + "   var3：" + height);
        }

        @Override
        public void onRecvRemoteAudioFirstFrame(String streamId) {
        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String streamId) {
        }

        @Override
        public void onPlayQualityUpdate(String streamId, double videoBitrate, double audioBitrate, double videoFPS, int rtt, int pktLostRate, int quality, int delay) {
            DboyLog.d(TAG, "onPlayQualityUpdate :var1：" + streamId + "   videoBitrate:" + videoBitrate + "   audioBitrate：" + audioBitrate + "   videoFPS：" + videoFPS + "   rtt：" + rtt + "   pktLostRate：" + pktLostRate
                    + "   quality：" + quality + "   delay：" + delay);
        }

        @Override
        public void onPublishQualityUpdate(String streamId, double videoBitrate, double audioBitrate, double videoFPS, int rtt, int pktLostRate, int quality, int delay) {
            // Only every second consecutive zero-audio report posts a network warning, and the
            // eighth stops the session. For example, zero reports 1 to 8 warn at 2, 4, 6 and 8 and
            // fail at 8. A single report with audio resets the count to zero.
            if (audioBitrate == 0) {
                audioZeroInputCount++;
                if (audioZeroInputCount % 2 != 0) {
                    return;
                }
                if (reActionHandler != null) {
                    Message msg = reActionHandler.obtainMessage(MESSAGE_ERROR_NETWORK_NO_DATA);
                    reActionHandler.sendMessage(msg);
                }
                if (audioZeroInputCount == 8) {
                    DboyLog.d(TAG, "未获取到数据啦。。。强制结束");
                    if(liveVideoListener != null){
                        liveVideoListener.onFailed("未获取到数据啦,强制结束");
                    }
                    stopLiveVideo();
                }
            } else {
                audioZeroInputCount = 0;
            }

        }

        @Override
        public void onCaptureVideoFirstFrame() {
            DboyLog.d(TAG, "onCaptureVideoFirstFrame");
        }
    };

    /**
     * Relies on initZegoSDK having already created zegoMediaApi. It is called from startLiveVideo
     * and from the relogin retry.
     */
    private void loginLiveRoom() {
        zegoMediaApi.loginLiveRoom(roomId, userName, userId);
    }

    private void startPublish(String streamId) {
        // Skipped once releaseZegoSDK has nulled the wrapper. Otherwise the camera and microphone
        // are enabled again before every publish attempt, retries included.
        if (zegoMediaApi == null) {
            return;
        }
        zegoMediaApi.enableCamera(true);
        zegoMediaApi.enableMic(true);
        zegoMediaApi.startPublish("视频直播", streamId);
    }

    private final Handler.Callback reActionCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Runs on the main looper, so retries and warnings execute on the main thread whatever
            // thread delivered the SDK callback. Returning false for unknown codes leaves them to
            // the Handler's own handleMessage.
            switch (message.what) {
                case MESSAGE_REPUBLISH:
                    DboyLog.d(TAG, "重新推流");
                    currentProgressError(ECarMediaCallBack.NETWORK_BAD_ERROR_CODE, "当前网络通话不佳，推流失败，正在重复尝试");
                    String streamId = (String) message.obj;
                    startPublish(streamId);
                    return true;
                case MESSAGE_RELOGIN:
                    DboyLog.d(TAG, "重新登录房间");
                    currentProgressError(ECarMediaCallBack.NETWORK_BAD_ERROR_CODE, "当前网络通话不佳，正在重复尝试建立连接");
                    loginLiveRoom();
                    return true;
                case MESSAGE_ERROR_NETWORK_NO_DATA:
                    DboyLog.d(TAG, "当前网络通话不佳");
                    currentProgressError(ECarMediaCallBack.NETWORK_BAD_ERROR_CODE, "当前网络通话不佳");
                    return true;
            }
            return false;
        }
    };

    /**
     * Declared after reActionCallback because field initializers run in declaration order. Moving
     * it above would build the Handler with a null callback, and the retry messages would go
     * unhandled.
     */
    private Handler reActionHandler = new Handler(Looper.getMainLooper(), reActionCallback);

    private void releaseHandler() {
        if (reActionHandler != null) {
            DboyLog.d(TAG, "releaseHandler");
            reActionHandler.removeCallbacksAndMessages(null);
            reActionHandler = null;
        }
    }

    private void currentProgressError(int code, String msg) {
    }

}
