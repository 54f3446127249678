/*
 * Runs one emergency audio or video call through a media SDK and reports its progress to
 * registered listeners. startMedia first asks the server for a WebSocket IP and port over HTTP
 * while a local audio clip plays. On success it initialises the SDK and starts a video call when a
 * play view was supplied, otherwise an audio call. The SDK's call-state and service callbacks only
 * post messages to a main-looper Handler, whose MyCallBack fans them out to the static listener
 * list, uploads call data once waiting and drives a once-per-second duration timer. handUp tears
 * everything down and nulls the SDK, audio player and handler, so a later startMedia on the same
 * instance never initialises the SDK again.
 */
package com.synedex.assistantnew.video;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.widget.Toast;

import com.calvovel.ecarmediakit.ECarMediaCallBack;
import com.calvovel.ecarmediakit.ECarMediaConfig;
import com.calvovel.ecarmediakit.ECarMediaInterface;
import com.calvovel.ecarmediakit.RescueType;
import com.calvovel.ecarmediakit.websocket.bean.TriggerReceivBean;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.video.audio.EcarAudioPlayer;
import com.synedex.assistantnew.video.down.DownPhoneAppActivity;
import com.synedex.assistantnew.video.httputils.CarHttpConfig;
import com.synedex.assistantnew.video.httputils.CarHttpUtils;
import com.synedex.assistantnew.video.httputils.WebSocketConfigBean;
import com.synedex.common.http.ResultCallback2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarMediaImp implements CarPlayManager {
    /**
     * Static, so every instance shares one list; handUp empties it through
     * deleteMediaPlayListener(null), which removes listeners registered from anywhere.
     */
    private static final List<CarMediaPlayListener> listeners = Collections.synchronizedList
            (new ArrayList<CarMediaPlayListener>());
    private static final String TAG = "Media/CarMediaImp";
    private TextureView playView, smallPlayView;
    /**
     * These values are the Handler's message codes; CALLING through CONNECTED are also passed to
     * listeners as the status argument of onUpdateStatus.
     */
    private static final int CALLING = 1;
    private static final int WAITING = 2;
    private static final int CONNECTING = 3;
    private static final int CONNECTED = 4;
    private static final int HANGUP = 5;
    private static final int CURRENTP_ROGRESS_ERROR = 6;
    private static final int PLAYFAILED = 8;
    private static final int UPDATE_PLAY_TIME = 9;
    private static final int REGET_WEBSOCKET_MESSAGE = 10;
    private static final int REUPLOAD_MESSAGE = 11;
    private static final int TAOST_MESSAGE = 12;
    private static final int PHONE_CALL_STATUE_MESSAGE = 13;
    /**
     * Seconds shown by updatePlayTime; it starts at 0 per instance and only grows while the timer
     * loop runs.
     */
    private int elapsedSeconds = 0;
    /**
     * Attempts left for the WebSocket config request; starting at 5, the first four failures
     * schedule a retry and the fifth reports PLAYFAILED.
     */
    private int getSocketMaxCount = 5;
    /**
     * Attempts left for the call-data upload; when they run out nothing is reported and the call
     * goes on.
     */
    private int upLoadMaxCount = 5;
    /**
     * Static, so getCallNo returns the number of the latest call from any instance; it is filled
     * at the WAITING stage and read again by REUPLOAD_MESSAGE.
     */
    private static String callNo = null;
    private final Context context;
    private EcarAudioPlayer audioPlayer;

    public static String getCallNo() {
        return callNo;
    }

    private static void setCallNo(String callNo) {
        CarMediaImp.callNo = callNo;
    }

    private RescueType rescueType;
    private int callType;

    public CarMediaImp(Context context) {
        this.context = context.getApplicationContext();
        mediaInterface = new ECarMediaInterface();
        audioPlayer = new EcarAudioPlayer(context);
        // Clearing the shared number means getCallNo returns null until the new call reaches
        // WAITING.
        setCallNo(null);
    }

    @Override
    public void startMedia(RescueType rescueType) {
        // rescueType is dereferenced later in the WAITING and REUPLOAD_MESSAGE handlers for its
        // sos type and skill, so null is rejected up front.
        if (rescueType == null) {
            throw new IllegalArgumentException("通话类型不能为空");
        }
        CarMediaImp.this.rescueType = rescueType;
        SOSLogUtil.d(TAG, "----startMedia----");
        // The request is asynchronous; the SDK is only started from callIpAndPortResult.onSuccess,
        // so audio playback begins before any connection exists.
        CarHttpUtils.getWebSocketConfig(callIpAndPortResult);
        startPlayAudio();
    }

    @Override
    public void startMedia(RescueType rescueType, int callType, TextureView playView, TextureView
            smallPlayView) {
        if (rescueType == null) {
            throw new IllegalArgumentException("通话类型不能为空");
        }
        CarMediaImp.this.rescueType = rescueType;
        CarMediaImp.this.playView = playView;
        CarMediaImp.this.smallPlayView = smallPlayView;
        // callType only matters when playView is non-null: 1 selects an active rescue, 2 a
        // callback rescue, anything else keeps the active default.
        CarMediaImp.this.callType = callType;

        SOSLogUtil.d(TAG, "----startMedia----");
        CarHttpUtils.getWebSocketConfig(callIpAndPortResult);
        startPlayAudio();
    }

    @Override
    public void stopMedia() {
        SOSLogUtil.e(TAG, "------stopMedia----");
        // Listeners are told first because handUp clears the list.
        for (CarMediaPlayListener listener : listeners) {
            listener.onPlayStop();
        }
        handUp("已挂断");
    }

    @Override
    public void notificationPhoneCall() {
        if (mediaInterface != null) {
            mediaInterface.notificationThreeeCall(new ECarMediaCallBack.SOSMediaListener() {
                @Override
                public void callResult(int code, String message) {
                    SOSLogUtil.e(TAG, "请求移动接入：" + message + "；" +
                            "currentThread：" + Thread.currentThread());
                    if (context == null) return;
                    if (code == 0) {
                        // The toast is posted through the handler so it is shown on the main
                        // looper, whatever thread this SDK callback runs on.
                        handlerSendMessage(TAOST_MESSAGE,
                                "手机在线，正在连接");
                    } else {
                        Intent intent = new Intent(context,
                                DownPhoneAppActivity.class);
                        // Android requires this flag to start an activity from the application
                        // context held here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void setVoiceMute(boolean openVoice) {
        if (mediaInterface != null) {
            mediaInterface.enableSpeaker(openVoice);
        }
    }

    public static void addMediaPlayListener(CarMediaPlayListener listener) {
        // Nulls are skipped, but duplicates are not: a listener added twice receives each event
        // twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static boolean deleteMediaPlayListener(CarMediaPlayListener listener) {
        // A null argument means remove all listeners and returns true even when the list was
        // already empty.
        if (listener == null) {
            if (listeners != null && listeners.size() > 0) {
                listeners.clear();
            }
            return true;
        } else if (listeners.contains(listener)) {
            // remove drops only the first occurrence of a listener added more than once.
            listeners.remove(listener);
            return true;
        } else
            return false;
    }

    public void setPlayListener(CarMediaPlayListener listener) {
        addMediaPlayListener(listener);
    }

    private void startPlayAudio() {
        if (audioPlayer != null) {
            audioPlayer.startPlayAudio(true);
        }
    }

    private void stopPlayAudio() {
        if (audioPlayer != null) {
            audioPlayer.stopPlayAudio(false);
        }
    }

    private void releaseHandler() {
        if (handler != null) {
            SOSLogUtil.e(TAG, "清除 通话 handler");
            // Dropping queued messages stops pending timer ticks and retries; with the field null,
            // handlerSendMessage and the retry paths do nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 初始化SDK，并开始视频通话（有播放视图时）或语音通话
     */
    private void startMedia(String userId, String ipAddress, String ipPort) {
        if (mediaInterface != null) {
            // The init result is only logged; the call is started whether or not initialisation
            // succeeded.
            boolean status = mediaInterface.initECarMediaSDK(context, userId,
                    UserInfo.getInstance().getMobile(), ipAddress, ipPort, CarHttpConfig.USE_TEST_ENV,
                    1000);
            if (status) {
                SOSLogUtil.d(TAG, "初始化SDK成功");
            } else {
                SOSLogUtil.d(TAG, "初始化SDK失败");
            }
            // The single-argument startMedia leaves playView null, which selects an audio-only
            // call without a service listener.
            if (playView != null) {
                ECarMediaConfig.ActionType dialType = ECarMediaConfig.ActionType.ACTIVE_RESCUE;
                switch (callType) {
                    case 1:
                        dialType = ECarMediaConfig.ActionType.ACTIVE_RESCUE;
                        break;
                    case 2:
                        dialType = ECarMediaConfig.ActionType.CALLBACK_RESCUE;
                        break;
                    default:
                        break;
                }
                mediaInterface.startVideo(context,
                        playView, smallPlayView, rescueType, dialType, callStateListener,
                        serviceListener);
            } else {
                mediaInterface.startAudio(context, rescueType, callStateListener, null);
            }
        }
    }

    /**
     * 服务事件监听器
     */
    private ECarMediaCallBack.ServiceListener serviceListener = new ECarMediaCallBack.ServiceListener() {
        /**
         * 三方通知对应的事件回调接口
         *
         * @param status 呼叫处理状态
         */
        @Override
        public void threeCallStatusNotification(String callId, int status) {
            // The status travels as a String because handlerSendMessage only carries strings; the
            // handler parses it back to an int.
            handlerSendMessage(PHONE_CALL_STATUE_MESSAGE, "" + status);
        }

        @Override
        public void confirmRescue(TriggerReceivBean triggerReceivBean) {

        }

        @Override
        public void rescueDistort(TriggerReceivBean triggerReceivBean) {

        }

        @Override
        public void rescueRollOverReset(TriggerReceivBean triggerReceivBean) {

        }
    };

    /**
     * elapsedSeconds is shown as hh:mm:ss; for example, 3725 gives 01:02:05. Hours are not
     * wrapped, so 100 hours prints three digits. The method reschedules itself every second until
     * the handler is released.
     */
    private void updatePlayTime() {
        int hour = elapsedSeconds / 3600;
        int m = elapsedSeconds % 3600 / 60;
        int sec = elapsedSeconds % 60;
        String play_Text = (hour < 10 ? "0" : "") + hour + ":" + (m < 10 ? "0" : "") + m + ":" +
                (sec < 10 ? "0" : "") + sec;
        for (CarMediaPlayListener listener : listeners) {
            listener.onPlayTime(play_Text);
        }
        // Incrementing after reporting makes the first tick show 00:00:00 and the second 00:00:01.
        ++elapsedSeconds;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(UPDATE_PLAY_TIME, 1000);
        }
    }

    /**
     * Static nested class holding an explicit reference to its CarMediaImp; every case runs on the
     * main looper because the handler is bound to it.
     */
    private static class MyCallBack implements Handler.Callback {
        private final CarMediaImp dialoger;

        public MyCallBack(CarMediaImp dialoger) {
            this.dialoger = dialoger;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CALLING://正在呼叫
                    //更新当前的状态
                    for (CarMediaPlayListener listener : listeners) {
                        listener.onUpdateStatus(CALLING, "calling");

                    }
                    return true;
                case WAITING://正在等待接通
                    for (CarMediaPlayListener listener : listeners) {
                        listener.onUpdateStatus(WAITING, "wait");
                    }
                    // The call number is only available from the SDK once waiting; it is stored
                    // statically so REUPLOAD_MESSAGE can resend the same number.
                    String callNo = dialoger.mediaInterface.getCallNo();
                    CarMediaImp.setCallNo(callNo);
                    CarHttpUtils.uploadMessage(callNo, dialoger.rescueType.getSosType(),
                            dialoger.rescueType.getSkill(),
                            dialoger.upLoadResult);
                    return true;
                case CONNECTING://正在连接
                    for (CarMediaPlayListener listener : listeners) {
                        listener.onUpdateStatus(CONNECTING, "connecting");
                    }
                    return true;
                case CONNECTED://已经连通
                    dialoger.stopPlayAudio();
                    // The seat name is read once and the same value goes to every listener's
                    // onPlaySuccess.
                    String seatName = dialoger.mediaInterface.getSeatName();
                    for (CarMediaPlayListener listener : listeners) {
                        listener.onUpdateStatus(CONNECTED, "connected");
                        listener.onPlaySuccess(seatName);

                    }
                    //启动计时器
                    dialoger.updatePlayTime();
                    return true;
                case HANGUP://已经断开连接
                    for (CarMediaPlayListener listener : listeners) {
                        listener.onPlayStop();
                    }
                    // msg.obj is the SDK's hang-up message, passed on to handUp for logging.
                    dialoger.handUp((String) msg.obj);
                    return true;
                case CURRENTP_ROGRESS_ERROR:
                    // Progress errors are only logged and do not end the call.
                    SOSLogUtil.e(TAG, "通话：" + msg.obj);
                    return true;
                case PLAYFAILED:
                    String playFailed = (String) msg.obj;
                    // a copy: onPlayFailed hangs up, and handUp clears the list
                    for (CarMediaPlayListener listener : new ArrayList<>(listeners)) {
                        listener.onPlayFailed(playFailed);
                    }
                    return true;
                case UPDATE_PLAY_TIME:
                    dialoger.updatePlayTime();
                    return true;
                case REGET_WEBSOCKET_MESSAGE:
                    CarHttpUtils.getWebSocketConfig(
                            dialoger.callIpAndPortResult);
                    return true;
                case REUPLOAD_MESSAGE:
                    // Reads the static number saved at WAITING rather than asking the SDK again.
                    CarHttpUtils.uploadMessage(CarMediaImp.callNo, dialoger.rescueType.getSosType(),
                            dialoger.rescueType.getSkill(),
                            dialoger.upLoadResult);
                    return true;
                case TAOST_MESSAGE:
                    Toast.makeText(dialoger.context, "手机在线" +
                            "，正在连接", Toast.LENGTH_SHORT).show();
                    return true;
                case PHONE_CALL_STATUE_MESSAGE:
                    int status = Integer.parseInt((String) msg.obj);
                    for (CarMediaPlayListener listener : listeners) {
                        listener.onUpdatePhoneCallStatus(status);

                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    private void handlerSendMessage(int what, String message) {
        // Copying the field first means a releaseHandler that nulls it between the check and the
        // send cannot cause a NullPointerException.
        Handler h = handler;
        if (h != null) {
            Message m = h.obtainMessage(what);
            m.obj = message;
            h.sendMessage(m);
        }
    }

    /**
     * 停止通话时的动作
     *
     * @param message
     */
    private void handUp(String message) {
        SOSLogUtil.e(TAG, "------handUp----" + message);
        /**
         * 释放缓存的引用
         */
        callIpAndPortResult = null;
        // With both result callbacks null, the instance holds no references to them after the call
        // ends.
        upLoadResult = null;
        if (audioPlayer != null) {
            // Nulling the player makes later startPlayAudio and stopPlayAudio calls no-ops.
            audioPlayer.stopPlayAudio(true);
            audioPlayer = null;
        }
        // Teardown order is stop media, uninitialise, then drop references, clear listeners and
        // release the handler; a second handUp skips this block because mediaInterface is already
        // null.
        if (mediaInterface != null) {
            mediaInterface.stopSkillMedia(new ECarMediaCallBack.SOSMediaListener() {
                @Override
                public void callResult(int code, String message) {
                }
            });
            //反初始化SDK
            mediaInterface.uninitECarMediaSDK();
            mediaInterface = null;
            callStateListener = null;
            serviceListener = null;
            deleteMediaPlayListener(null);
            releaseHandler();
        }

    }

    /**
     * 获取ip 跟端口信息的结果回调
     */
    private ResultCallback2<WebSocketConfigBean> callIpAndPortResult = new ResultCallback2<WebSocketConfigBean>() {

        @Override
        public void onSuccess(WebSocketConfigBean webSocketConfigBean) {
            String ipAddress = webSocketConfigBean.getIp();
            String ipPort = webSocketConfigBean.getPort();
            SOSLogUtil.e("Media/CarMediaImp", "ip =" + ipAddress + "; port =" + ipPort + "" +
                    "currentThread:" + Thread.currentThread());
            // The device IMEI is used as the SDK user id together with the server-provided
            // address.
            startMedia(UserInfo.getInstance().getImei(), ipAddress, ipPort);
        }

        @Override
        public void onFail(Throwable t, int statusCode, String message) {
            // Worked example: from 5, failures leave 4, 3, 2, 1 and each schedules a retry one
            // second later; the fifth leaves 0 and reports failure.
            getSocketMaxCount--;
            SOSLogUtil.e("Media/CarMediaImp", "获取id" +
                    "地址跟端口号失败getSocketMaxCount =" +
                    getSocketMaxCount + "currentThread:" + Thread.currentThread());
            if (getSocketMaxCount > 0) {
                // After handUp the handler is null, so a late failure stops retrying silently.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(REGET_WEBSOCKET_MESSAGE, 1000);
                }
            } else {
                // The server's failure message reaches each listener's onPlayFailed.
                handlerSendMessage(PLAYFAILED, message);
            }
        }
    };
    private ResultCallback2<String> upLoadResult = new ResultCallback2<String>() {
        @Override
        public void onSuccess(String resultData) {
            SOSLogUtil.d(TAG, "---uploadMessage--上传用户信息成功----");
        }

        @Override
        public void onFail(Throwable t, int status, String errMessage) {
            SOSLogUtil.e(TAG, "---uploadMessage上传用户信息失败：upLoadMaxCount=" +
                    upLoadMaxCount + "errorMsg:" + errMessage);
            // The count is decremented after logging, so the first failure log shows 5 and the
            // retry log shows 4.
            upLoadMaxCount--;
            if (upLoadMaxCount > 0 && handler != null) {
                SOSLogUtil.e(TAG, "---uploadMessage上传用户信息 upLoadMaxCount =" + upLoadMaxCount + "currentThread:" + Thread.currentThread());
                handler.sendEmptyMessageDelayed(REUPLOAD_MESSAGE, 1000);
            }
        }
    };

    /**
     * Bound to the main looper so listener callbacks, toasts and timer ticks all run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(),
            new WeakReference<Handler.Callback>(new MyCallBack(this)).get());

    private ECarMediaInterface mediaInterface;


    /**
     * The SDK may call these on its own threads, as the thread-name logging suggests; each method
     * only logs and posts a message to the handler.
     */
    private ECarMediaCallBack.CallStateListener callStateListener = new ECarMediaCallBack.CallStateListener() {

        /**
         * 正在呼叫
         */
        @Override
        public void calling() {
            SOSLogUtil.d(TAG, "正在呼叫 in " + Thread.currentThread().getName());
            handlerSendMessage(CALLING, "正在呼叫");
        }

        /**
         * 正在等待接通
         */
        @Override
        public void waiting() {
            SOSLogUtil.d(TAG, "正在等待接通 in" + Thread.currentThread().getName());
            handlerSendMessage(WAITING, "正在等待接通");

        }

        /**
         * 正在连接
         */
        @Override
        public void connecting() {
            SOSLogUtil.d(TAG, "正在接通 in " + Thread.currentThread().getName());
            handlerSendMessage(CONNECTING, "正在接通");

        }

        /**
         * 通话成功，已经接通
         */
        @Override
        public void connected() {
            SOSLogUtil.d(TAG, "已经接通 + " + Thread.currentThread().getName());
            handlerSendMessage(CONNECTED, "已经接通");
        }

        /**
         * 挂断
         */
        @Override
        public void hangUp(int code, String message) {
            SOSLogUtil.d(TAG, "挂断 code:" + code + ";" + message + "in " + Thread.currentThread()
                    .getName());
            // Code 2 is handled as a normal hang-up, code 1 is ignored, and any other code, for
            // example 3, is reported to listeners through onPlayFailed.
            if (code == 2) {
                handlerSendMessage(HANGUP, message);
            } else if (code != 1) {
                handlerSendMessage(PLAYFAILED, message);
            }
        }

        /**
         * 通话过程出错
         *
         * @param code
         * @param message
         */
        @Override
        public void currentProgressError(int code, String message) {
            // Code and message are combined into one string because a handler message carries a
            // single String object.
            String content = "" + "code:" + code + ";  message:" + message;
            SOSLogUtil.d(TAG, "挂断 code:" + code + ";" + content + "in " + Thread.currentThread()
                    .getName());
            handlerSendMessage(CURRENTP_ROGRESS_ERROR, content);
        }
    };
}
