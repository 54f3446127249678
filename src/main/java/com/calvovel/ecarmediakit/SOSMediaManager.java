/*
 * Runs one emergency call from start to hang-up. startMedia builds the session bean and opens the
 * WebSocket. A successful connect logs into the Zego room, a successful login publishes the local
 * stream, and a successful publish sends JoinClient, which starts the heartbeat and moves the call
 * to Waiting. Server trigger events then start playing the seat or phone stream. Call-state
 * changes go to the CallStateListener. Failed login, publish, play and JoinClient are retried
 * through messages on a main-looper Handler, each with its own counter. When a counter runs out,
 * stopMedia tears everything down and returns the state to CallStateNormal. initMediaData must run
 * before startMedia, and uninitMedaData releases the socket, the SDK and the Handler.
 */
package com.calvovel.ecarmediakit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calvovel.ecarmediakit.websocket.ECarWebSocketConfig;
import com.calvovel.ecarmediakit.websocket.ECarWebSocketManage;
import com.calvovel.ecarmediakit.websocket.WebSocketResult;
import com.calvovel.ecarmediakit.websocket.bean.JoinClientReceivBean;
import com.calvovel.ecarmediakit.websocket.bean.SocketSendBean;
import com.calvovel.ecarmediakit.websocket.bean.TriggerReceivBean;
import com.calvovel.ecarmediakit.zego.ECarZegoCommon;
import com.calvovel.ecarmediakit.zego.ECarZegoMediaApi;

import java.util.HashMap;

/**
 * 性质:SOS服务
 * <p>
 * 功能:
 * 1.连接wss服务器(创建socket连接),负责事务通知事件
 * 2.连接zego服务器(接入Zego音视频服务)
 * 连接wss服务器成功后,登录zego服务器
 * <p>
 */

public class SOSMediaManager {

    private final String TAG = "Media/" + SOSMediaManager.class.getSimpleName();
    /**
     * Decides which event marks the call Connected: for AUDIO it is onPlaySucc, for VIDEO it is
     * the first onVideoSizeChanged.
     */
    private ECarMediaConfig.MediaType mediaType;

    /**
     * Socket连接相关参数类对象
     */
    private SocketSendBean joinClientSendBean;
    /**
     * Zego连接相关参数变量
     */
    private String seatStreamId;//坐席播放流
    /**
     * Set by the phone-space ReplyEvent. Used to match failed replays, to stop the phone stream on
     * a three-party hang-up, and again in stopMedia.
     */
    private String phoneStreamId;//三方手机播放流
    /**
     * Created in initZegoSDK and set back to null in releaseZegoSDK, which is why the wrappers
     * below check it before use.
     */
    private ECarZegoMediaApi zegoMediaApi;
    private ECarWebSocketManage webSocketManage;

    /**
     * The what-codes for reActionHandler. Every delayed retry or heartbeat is one of these, and
     * stopMedia removes all of them at once.
     */
    private final int MESSAGE_REPUBLISH = 101;
    private final int MESSAGE_RELOGIN = 102;
    private final int MESSAGE_REPLAY = 103;
    private final int MESSAGE_RESEND_JOINCLIENT = 104;
    private final int MESSAGE_START_HEART_BEAT = 105;
    private final int MESSAGE_ERROR_NETWORK_NO_DATA = 106;

    /**
     * Each counter starts at 5, drops by one per failure and is reset to 5 on success or in
     * stopMedia. For example, publish fails with the counter at 5, 4, 3, 2 and 1, and each time a
     * retry is scheduled; a sixth failure finds 0 and hangs up.
     */
    private final int reCountMax = 5;
    private int rePublishCount = reCountMax;//重新推流次数
    private int rePlayCount = reCountMax;//重新播放次数
    private int reLoginCount = reCountMax;//重新登录次数
    private int reSendJoinClient = reCountMax;//重新发送JoinClient次数
    private String callNo;

    /**
     * Views passed into startMedia. They are reused when a replay restarts a stream and are set to
     * null in stopMedia.
     */
    private Object playView = null;
    private Object iPhonePlayView = null;

    /**
     * Both listeners are stored by startMedia and dropped at the end of stopMedia, so callbacks
     * that arrive after a hang-up reach no one.
     */
    private ECarMediaCallBack.CallStateListener callStateListener = null;
    private ECarMediaCallBack.ServiceListener serviceListener = null;

    /**
     * Lets a video call report Connected once per call; stopMedia sets it back to true.
     */
    private boolean isFirstFrame = true;
    /**
     * Set only after the Zego room login returns code 0, so a later socket succeed callback does
     * not log in a second time.
     */
    private boolean isLoginZego = false;
    private ECarMediaConfig.SceneType sceneType;
    /**
     * Counts consecutive publish quality updates whose audio bitrate is zero; any nonzero update
     * sets it back to 0.
     */
    private int audioZeroInputCount = 0;
    /**
     * startMedia refuses to start while this is anything other than CallStateNormal.
     */
    private ECarMediaCallBack.CallState callState = ECarMediaCallBack.CallState.CallStateNormal;
    /**
     * With these two flags, only the first ReplyEvent for each space starts playback; repeats are
     * only logged until stopMedia clears the flags.
     */
    private boolean hasPlayPcStream = false;
    private boolean hasPlayPhoneStream = false;

    /**
     * Handles the result of connectSocket. Success leads on to the room login. Parameter errors
     * and timeouts end the call. No-network and weak-network errors only report a progress error
     * and leave the call state as it is. Any other code is ignored.
     */
    private WebSocketResult.SocketManagerListener<String> connectSocketListener = new WebSocketResult.SocketManagerListener<String>() {

        @Override
        public void succeed(String message) {
            DboyLog.d(TAG, "socket connectSuccess:" + message);
            if (!isLoginZego) {
                loginLiveRoom();
            }
        }

        @Override
        public void failed(int error, String msg) {
            DboyLog.d(TAG, "socket connectFail:" + error + "   " + msg);
            switch (error) {
                case WebSocketResult.CONNECT_PARAMS_ERROR_CODE:
                    DboyLog.d(TAG, "参数错误");
                    stopMedia(ECarMediaCallBack.PARAMETER_ERROR_CODE, "参数错误");
                    break;
                case WebSocketResult.CONNECT_TIMEOUT_CODE:
                    DboyLog.d(TAG, "连接超时");
                    stopMedia(ECarMediaCallBack.NETWORK_TIMEOUT_CODE, "网络超时挂断");
                    break;
                case WebSocketResult.CONNECT_NET_WORLD_ERROR_CODE:
                    DboyLog.d(TAG, "没有网络 or Socket Error");
                    currentProgressError(ECarMediaCallBack.NETWORK_ERROR_CODE, "没有网络 or Socket Error");
                    break;
                case WebSocketResult.NETWORK_BAD_ERROR_CODE:
                    DboyLog.d(TAG, "当前网络弱");
                    currentProgressError(ECarMediaCallBack.NETWORK_BAD_ERROR_CODE, "当前网络弱");
                    break;
            }
        }
    };

    /**
     * Registered in initWebSocket; it receives the events the server pushes while a call is
     * running.
     */
    private WebSocketResult.ReceivedTriggerListener receivedTriggerListener = new WebSocketResult.ReceivedTriggerListener() {

        @Override
        public void receivedReplyEventPcSpace(String streamId, String roomId, String loginName) {
            if (!hasPlayPcStream) {
                hasPlayPcStream = true;
                if (joinClientSendBean != null) {
                    // Stores the seat's login name in the session bean, which is where getSeatName
                    // reads it.
                    joinClientSendBean.setLoginName(loginName);
                }
                seatStreamId = streamId;
                DboyLog.d(TAG, "两方通话:播放流id:" + seatStreamId);
                // Stream type 1 is used for the seat stream and 2 for the phone stream, both here
                // and in stopPlay.
                startPlay(seatStreamId, playView, 1);
                setCallState(ECarMediaCallBack.CallState.CallStateConnecting);
            } else {
                DboyLog.e(TAG, "状态机未检测到车机端拉流成功，10s后重新下发坐席端信息ReplyEvent");
            }
        }

        @Override
        public void receivedReplyEventiPhoneSpace(String streamId) {
            if (!hasPlayPhoneStream) {
                hasPlayPhoneStream = true;
                DboyLog.d(TAG, "手机端接通通话通知；相当于是进入三方通话");
                // A phone joining makes the call three-party. The service listener is told with
                // status 1 here and with status 2 when the phone hangs up.
                sceneType = ECarMediaConfig.SceneType.SCENETYPE_THREE;
                if (serviceListener != null) {
                    serviceListener.threeCallStatusNotification(streamId, 1);
                }
                phoneStreamId = streamId;
                DboyLog.d(TAG, "三方通话:phoneStreamId:" + phoneStreamId + "    Space：" + streamId);
                startPlay(phoneStreamId, iPhonePlayView, 2);
                setCallState(ECarMediaCallBack.CallState.CallStateConnecting);
            } else {
                DboyLog.e(TAG, "状态机未检测到车机端拉流成功，10s后重新下发手机端信息ReplyEvent");
            }
        }

        @Override
        public void receivedHangOnEventPcSpace() {
            DboyLog.d(TAG, "receivedHangOnEventPcSpace 坐席挂断" + " + Thread：" + Thread.currentThread());
            // A seat hang-up ends the whole call, not only the seat stream.
            stopMedia(ECarMediaCallBack.SEAT_HANGUP_CODE, "坐席主动挂断");
        }

        @Override
        public void receivedHangOnEventThreePartyiPhoneSpace(String streamId) {
            // 结束的是手机端连接的space,则是三方手机端挂断了
            sceneType = ECarMediaConfig.SceneType.SCENETYPE_THREE;
            DboyLog.d(TAG, "receivedHangOnEventThreePartyiPhoneSpace isThreeWayCalling stopPlay id=" + phoneStreamId);
            // Only the phone stream is stopped and the call goes on with the seat. phoneStreamId
            // and hasPlayPhoneStream are left set, so another phone ReplyEvent is only logged.
            if (zegoMediaApi != null) {
                zegoMediaApi.stopPlay(phoneStreamId, 2);
            }
            if (serviceListener != null) {
                serviceListener.threeCallStatusNotification(phoneStreamId, 2);
            }
        }

        @Override
        public void receivedHangOnEventServerOutTime() {
            DboyLog.d(TAG, "receivedHangOnEvent 等待接通超时挂断");
            stopMedia(ECarMediaCallBack.WAIT_SEAT_TIMEOUT_CODE, "等待坐席超时挂断");
        }

        @Override
        public void receivedRescuePromptEvent(TriggerReceivBean triggerReceivBean) {
            // The three rescue events hand the server's bean to the service listener unchanged.
            if (serviceListener != null) {
                serviceListener.confirmRescue(triggerReceivBean);
            }
        }

        @Override
        public void receivedRescueDistortEvent(TriggerReceivBean triggerReceivBean) {
            if (serviceListener != null) {
                serviceListener.rescueDistort(triggerReceivBean);
            }
        }

        @Override
        public void receivedRollOverResetEvent(TriggerReceivBean triggerReceivBean) {
            if (serviceListener != null) {
                serviceListener.rescueRollOverReset(triggerReceivBean);
            }
        }

        @Override
        public void failed(int error, String msg) {
            // The error code from the trigger channel becomes the hang-up code as it is.
            stopMedia(error, msg);
        }
    };

    /**
     * Handles the reply to JoinClient. It can arrive once per publish success, since every
     * onPublishSucc sends JoinClient again.
     */
    private WebSocketResult.SocketManagerListener<JoinClientReceivBean> sendJoinClientMessageListener = new WebSocketResult.SocketManagerListener<JoinClientReceivBean>() {
        @Override
        public void succeed(JoinClientReceivBean joinClientReceivBean) {
            reSendJoinClient = reCountMax;
            // The server's status sets the scene; the SCENETYPE_OTHER case below hangs up straight
            // away.
            sceneType = ECarMediaConfig.SceneType.fromTypeValue(joinClientReceivBean.getData().getStatus());
            if (joinClientSendBean != null) {
                joinClientSendBean.setIOSessionId(joinClientReceivBean.getData().getIOSessionId());
            }
            // The publish-success prompt needs the session id, so it goes out once JoinClient is
            // answered.
            if (webSocketManage != null) {
                webSocketManage.sendCommandStatusPromptEvent(joinClientSendBean, "1003", null);
            }
            DboyLog.d(TAG, "------sendJoinClientMessageListener" + "  Thread:" + Thread.currentThread());
            // The heartbeat is scheduled and Waiting is reported before the scene check, so for
            // SCENETYPE_OTHER stopMedia removes that heartbeat message and the listener sees
            // waiting() and then hangUp.
            startHeartBeat();
            setCallState(ECarMediaCallBack.CallState.CallStateWaiting);
            switch (sceneType) {
                case SCENETYPE_OTHER:
                    // 其它错误挂断
                    stopMedia(ECarMediaCallBack.UNKNOWN_ERROR_CODE, "其它错误挂断:不正常的通话类型");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void failed(int error, String msg) {
            // Retries JoinClient after 5 s; the handler reports SERVER_BAD_ERROR_CODE as progress
            // and then resends.
            if (reSendJoinClient > 0) {
                reSendJoinClient--;
                DboyLog.d(TAG, "建立连接失败,JoinClient reLoginCount：" + reSendJoinClient);
                if (reActionHandler != null) {
                    Message msgObj = reActionHandler.obtainMessage(MESSAGE_RESEND_JOINCLIENT);
                    reActionHandler.sendMessageDelayed(msgObj, 5000);
                }
            } else {
                stopMedia(ECarMediaCallBack.UNKNOWN_ERROR_CODE, "其它错误挂断:建立连接失败,JoinClient");
            }
        }
    };

    /**
     * Registered in initZegoSDK. These callbacks drive publishing, playing, the Connected state
     * and the retries.
     */
    private ECarZegoCommon.MediaLiveCallback mediaLiveCallback = new ECarZegoCommon.MediaLiveCallback() {
        @Override
        public void onLoginChannel(String roomId, int code) {
            DboyLog.d(TAG, "onLoginChannel 登录zego房间回调：" + roomId + "   code:" + code);
            /*登录zego指定房间*/
            if (code == 0) {
                reLoginCount = reCountMax;
                DboyLog.d(TAG, "第一次登录zego服务器");
                startPublish(joinClientSendBean.getStreamId());
                isLoginZego = true;
            } else {
                /*重连zego指定房间*/
                if (reLoginCount > 0) {
                    reLoginCount--;
                    DboyLog.d(TAG, "---登录zego失败---" + "reLoginCount：" + reLoginCount);
                    if (reActionHandler != null) {
                        Message msgObj = reActionHandler.obtainMessage(MESSAGE_RELOGIN);
                        reActionHandler.sendMessageDelayed(msgObj, 1000);
                    }
                } else {
                    stopMedia(ECarMediaCallBack.LOGIN_ERROR_CODE, "登录zego服务器通话房间失败");
                }
            }
        }

        @Override
        public void onPublishSucc(String streamId, String roomId, HashMap<String, Object> extraInfo) {
            //推流结果回调
            DboyLog.d(TAG, "onPublishSucc 推流回调 streamId：" + streamId + "   roomId:" + roomId);
            /*发送JoinClient*/
            sendJoinClientCall();
            // The counter is reset after JoinClient is sent, so a later publish failure starts
            // again from the full count.
            rePublishCount = reCountMax;
        }

        @Override
        public void onPublishStop(int code, String streamId, String roomId) {
            //推流失败回调
            DboyLog.d(TAG, "onPublishStop 推流停止 code：" + code + "   var2:" + streamId + "   var3：" + roomId);
            // Code 1 is taken as a regular stop: no status prompt and no retry.
            if (code == 1) {
                return;
            }
            if (webSocketManage != null) {
                // Status code "1002" is reported on every failed publish, before the retry
                // decision.
                webSocketManage.sendCommandStatusPromptEvent(joinClientSendBean, "1002", null);
            }
            /*重新推流*/
            if (rePublishCount > 0) {
                rePublishCount--;
                DboyLog.d(TAG, "---推流失败---" + "rePublishCount：" + rePublishCount);
                if (reActionHandler != null) {
                    Message msgObj = reActionHandler.obtainMessage(MESSAGE_REPUBLISH);
                    // The stream id travels in msg.obj so the handler publishes the same stream
                    // again.
                    msgObj.obj = streamId;
                    reActionHandler.sendMessageDelayed(msgObj, 1000);
                }
            } else {
                stopMedia(ECarMediaCallBack.PUSH_FLOW_ERROR_CODE, "推流失败挂断");
            }
        }

        @Override
        public void onPlaySucc(String streamId, String roomId) {
            //播放成功回调
            DboyLog.d(TAG, "onPlaySucc 播放成功回调 streamId：" + streamId + "   roomId:" + roomId);
            rePlayCount = reCountMax;
            if (webSocketManage != null) {
                // Status code "1000" is sent for every successful play, seat or phone.
                webSocketManage.sendCommandStatusPromptEvent(joinClientSendBean, "1000", null);
            }
            // An audio call counts as connected once any remote stream plays; a video call waits
            // for onVideoSizeChanged.
            if (mediaType == ECarMediaConfig.MediaType.AUDIO) {
                setCallState(ECarMediaCallBack.CallState.CallStateConnected);
            }
        }

        @Override
        public void onPlayStop(int code, String streamId, String roomId) {
            DboyLog.d(TAG, "onPlayStop 停止播放 code：" + code + "   streamId:" + streamId + "   roomId：" + roomId + "; ( 1: 直播正常停止, 2: 直播临时中断, 3: 直播遇到严重的问题, 4: 创建直播流失败, 5: 获取流信息失败 6: 无流信息 7: 媒体服务器连接失败 8: DNS解析失败)");
            // Code 1 means a normal stop in the code list logged above, so only the other codes
            // report "1001" and retry.
            if (code == 1) {
                return;
            }
            if (webSocketManage != null) {
                webSocketManage.sendCommandStatusPromptEvent(joinClientSendBean, "1001", null);
            }
            if (rePlayCount > 0) {
                rePlayCount--;
                DboyLog.d(TAG, "---拉流失败---" + "rePlayCount：" + rePlayCount);
                if (reActionHandler != null) {
                    Message msgObj = reActionHandler.obtainMessage(MESSAGE_REPLAY);
                    // The failed id goes with the message so the handler can restart it with the
                    // view that belongs to it.
                    msgObj.obj = streamId;
                    reActionHandler.sendMessageDelayed(msgObj, 1000);
                }
            } else {
                stopMedia(ECarMediaCallBack.PULL_FLOW_ERROR_CODE, "拉流失败挂断");
            }
        }

        @Override
        public void onVideoSizeChanged(String streamId, int width, int height) {
            DboyLog.d(TAG, "onVideoSizeChanged 分辨率大小发生变化var1：" + streamId + "   var2:" + width + "   var3：" + height + " isFirstFrame:" + isFirstFrame);
            // For VIDEO, the first resolution report counts as the first picture and moves the
            // call to Connected.
            if (isFirstFrame && mediaType == ECarMediaConfig.MediaType.VIDEO) {
                isFirstFrame = false;
                setCallState(ECarMediaCallBack.CallState.CallStateConnected);
            }
        }

        @Override
        public void onCaptureVideoFirstFrame() {
            DboyLog.d(TAG, "onCaptureVideoFirstFrame");
        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String streamId) {

        }

        @Override
        public void onRecvRemoteAudioFirstFrame(String streamId) {

        }

        @Override
        public void onPlayQualityUpdate(String streamId, double videoBitrate, double audioBitrate, double videoFps, int rtt, int pktLostRate, int quality, int delay) {
            DboyLog.d(TAG, "onPlayQualityUpdate :var1：" + streamId + "   videoBitrate:" + videoBitrate + "   audioBitrate：" + audioBitrate + "   videoFPS：" + videoFps + "   rtt：" + rtt + "   pktLostRate：" + pktLostRate + "   quality：" + quality + "   delay：" + delay);
        }

        @Override
        public void onPublishQualityUpdate(String streamId, double videoBitrate, double audioBitrate, double videoFps, int rtt, int pktLostRate, int quality, int delay) {
            // With zero audio, updates 2, 4 and 6 each post a weak-network message. Update 8 posts
            // one more, reports "5002" and hangs up with PARAMETER_BAD_PLAY_ERROR_CODE. A nonzero
            // bitrate at any point restarts the count.
            if (audioBitrate == 0) {
                audioZeroInputCount++;
                // 音频输入为0时每两次回调提示一次网络不佳，连续8次则上报并挂断
                if (audioZeroInputCount % 2 == 0) {
                    if (reActionHandler != null) {
                        Message msgObj = reActionHandler.obtainMessage(MESSAGE_ERROR_NETWORK_NO_DATA);
                        reActionHandler.sendMessage(msgObj);
                    }
                    if (audioZeroInputCount == 4 * 2) {
                        DboyLog.d(TAG, "上报服务器没有推流数据啦");
                        if (webSocketManage != null) {
                            webSocketManage.sendCommandStatusPromptEvent(joinClientSendBean, "5002", null);
                        }
                        stopMedia(ECarMediaCallBack.PARAMETER_BAD_PLAY_ERROR_CODE, "当前网络差，请稍后再试");
                    }
                }
            } else {
                audioZeroInputCount = 0;
            }
        }
    };

    /**
     * Bound to the main looper, so retries and heartbeats run on the main thread whatever thread
     * the SDK callbacks use. It is null after releaseHandler, which is why every place that posts
     * to it checks it first.
     */
    private Handler reActionHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                /*重新发送joinClient*/
                case MESSAGE_RESEND_JOINCLIENT: {
                    DboyLog.d(TAG, "重新请求通话");
                    // The listener is told about the retry before the request is sent again.
                    currentProgressError(ECarMediaCallBack.SERVER_BAD_ERROR_CODE, "通话异常，正在重复尝试");
                    sendJoinClientCall();
                }
                break;
                /*重新推流*/
                case MESSAGE_REPUBLISH:
                    DboyLog.d(TAG, "重新推流");
                    currentProgressError(ECarMediaCallBack.NETWORK_BAD_ERROR_CODE, "当前网络通话不佳，推流失败，正在重复尝试");
                    String streamId = (String) message.obj;
                    startPublish(streamId);
                    break;
                /*重新登录房间*/
                case MESSAGE_RELOGIN:
                    DboyLog.d(TAG, "重新登录房间");
                    currentProgressError(ECarMediaCallBack.NETWORK_BAD_ERROR_CODE, "当前网络通话不佳，正在重复尝试建立连接");
                    loginLiveRoom();
                    break;
                /*拉流*/
                case MESSAGE_REPLAY: {
                    DboyLog.d(TAG, "重新拉流");
                    currentProgressError(ECarMediaCallBack.NETWORK_BAD_ERROR_CODE, "当前网络通话不佳，拉流失败，正在重复尝试");
                    String failedStreamId = (String) message.obj;
                    // The failed id is compared with both known ids; an id that matches neither is
                    // dropped without a replay.
                    if (!TextUtils.isEmpty(seatStreamId) && seatStreamId.equals(failedStreamId)) {
                        startPlay(seatStreamId, playView, 1);
                    } else if (!TextUtils.isEmpty(phoneStreamId) && phoneStreamId.equals(failedStreamId)) {
                        startPlay(phoneStreamId, iPhonePlayView, 2);
                    }
                }
                break;
                case MESSAGE_START_HEART_BEAT: {
                    DboyLog.d(TAG, "开始心跳");
                    //发布心跳包
                    if (webSocketManage == null || joinClientSendBean == null) {
                        return false;
                    }
                    webSocketManage.sendHeartBeatEvent(joinClientSendBean, null);
                    startHeartBeat();
                }
                break;
                case MESSAGE_ERROR_NETWORK_NO_DATA: {
                    DboyLog.d(TAG, "当前网络通话不佳");
                    currentProgressError(ECarMediaCallBack.NETWORK_BAD_ERROR_CODE, "当前网络通话不佳");
                }
                break;
                default:
                    return false;
            }
            return true;
        }
    });

    public SOSMediaManager() {
    }

    /**
     * Taken from the config's session id in startMedia; it is not cleared by stopMedia.
     */
    public String getCallNo() {
        return callNo;
    }

    /**
     * Returns null when no call bean exists, and before the seat's ReplyEvent it returns whatever
     * login name the bean already holds.
     */
    public String getSeatName() {
        if (joinClientSendBean == null) {
            return null;
        }
        return joinClientSendBean.getLoginName();
    }

    /**
     * This and the wrappers below return false when the Zego SDK has not been initialized.
     */
    public boolean enableMic(boolean enable) {
        if (zegoMediaApi != null) {
            return zegoMediaApi.enableMic(enable);
        }
        return false;
    }

    public boolean enableSpeaker(boolean enable) {
        if (zegoMediaApi != null) {
            return zegoMediaApi.enableSpeaker(enable);
        }
        return false;
    }

    public boolean setPlayVolume(int volume) {
        if (zegoMediaApi != null) {
            return zegoMediaApi.setPlayVolume(volume);
        }
        return false;
    }

    /**
     * Static, so it can be set before any instance or SDK exists; it is forwarded to the static
     * Zego API.
     */
    public static void setAudioDeviceMode(int audioDeviceMode) {
        ECarZegoMediaApi.setAudioDeviceMode(audioDeviceMode);
    }

    public boolean setResolution(ECarZegoCommon.Level level) {
        if (zegoMediaApi != null) {
            return zegoMediaApi.setResolution(level);
        }
        return false;
    }

    /**
     * Asks the server to check the phone client. A success whose text contains "conn" reports 0.
     * Any other success is routed into the same failed method as -1. Both outcomes are delivered
     * only when mediaListener is non-null.
     */
    public void notificationThreeeCall(ECarMediaCallBack.SOSMediaListener mediaListener) {
        webSocketManage.sendCheckClientEvent(joinClientSendBean, new WebSocketResult.SocketManagerListener<Object>() {
            @Override
            public void succeed(Object result) {
                if (mediaListener != null) {
                    if (result.toString().contains("conn")) {
                        mediaListener.callResult(0, "已经通知手机端接入通话");
                    } else {
                        failed(-1, "手机端未安装APP");
                    }
                }
            }

            @Override
            public void failed(int error, String msg) {
                if (mediaListener != null) {
                    mediaListener.callResult(error, msg);
                }
            }
        });

    }

    public ECarMediaCallBack.CallState getCallState() {
        return callState;
    }

    /**************************************** Zego相关 *********************************/
    private void initZegoSDK(Context context) {
        zegoMediaApi = new ECarZegoMediaApi(context);
        // Order matters: the SDK is initialized with USE_TEST_ENV before the callback that drives
        // the call is registered.
        zegoMediaApi.initZegoSDK(ECarMediaConfig.USE_TEST_ENV, false);
        zegoMediaApi.setMediaLiveCallback(mediaLiveCallback);
    }

    private void initWebSocket(Context context, String webSocketUrl, String idCode, String mobile) {
        webSocketManage = new ECarWebSocketManage();
        webSocketManage.initWebSocket(context, webSocketUrl, idCode, mobile);
        // The trigger listener is registered here, before any connect, so no server event is
        // missed.
        webSocketManage.registerListenerTriggerEventFromServer(receivedTriggerListener);
    }


    /**
     * startMedia calls webSocketManage without a null check, so this has to run first.
     */
    public void initMediaData(Context context, String webSocketUrl, String idCode, String mobile) {
        initWebSocket(context, webSocketUrl, idCode, mobile);
        initZegoSDK(context);
    }

    /**
     * Releases the socket first, then the SDK, then the Handler, so no retry can reach a released
     * SDK.
     */
    public void uninitMedaData() {
        releaseWebSocket();
        releaseZegoSDK();
        releaseHandler();
    }

    public void startMedia(Object attachPlayView, Object attachIPhonePlayView, ECarWebSocketConfig config, String sosType, String skill, ECarMediaConfig.ActionType actionType, ECarMediaConfig.MediaType mediaType, ECarMediaCallBack.CallStateListener callStateListener, ECarMediaCallBack.ServiceListener serviceListener) {
        // A second call while one is active is refused with RECALLING_ERROR_CODE; the listener
        // passed in is told but not stored.
        if (callState != ECarMediaCallBack.CallState.CallStateNormal) {
            if (callStateListener != null) {
                callStateListener.currentProgressError(ECarMediaCallBack.RECALLING_ERROR_CODE, "已经在通话中");
            }
            return;
        }
        // The listener is stored before the state changes so that calling() reaches it.
        this.callStateListener = callStateListener;
        setCallState(ECarMediaCallBack.CallState.CallStateCalling);
        this.mediaType = mediaType;
        playView = attachPlayView;
        iPhonePlayView = attachIPhonePlayView;
        this.serviceListener = serviceListener;
        /*认证信息也是WebSocket连接信息*/
        joinClientSendBean = new SocketSendBean();
        joinClientSendBean.setIdCode(config.getImei());
        joinClientSendBean.setCallNo(config.getSessionId());
        joinClientSendBean.setIphone(config.getMobile());
        joinClientSendBean.setUserId(config.getUserId());
        joinClientSendBean.setUserName("Android-" + config.getMobile());

        // Room and publish stream ids come from static config getters, not from the config
        // instance.
        joinClientSendBean.setRoomId(ECarWebSocketConfig.getRoomId());
        joinClientSendBean.setStreamId(ECarWebSocketConfig.getPublishStreamId());
        joinClientSendBean.setForm("terminalSpace");
        joinClientSendBean.setSkill(ECarMediaConfig.getSkill(skill, mediaType));
        joinClientSendBean.setSosType(sosType);
        joinClientSendBean.setIsCallBack(ECarMediaConfig.getIsCallBack(actionType));
        callNo = joinClientSendBean.getCallNo();
        // 1.连接Socket
        webSocketManage.connectSocket(connectSocketListener);
        // 2.登录Zego房间(连接socket成功的回调中)
    }

    /**
     * Synchronized because it is reached from socket, SDK and Handler callbacks. HangUp and Normal
     * have no case here; stopMedia calls hangUp itself.
     */
    private synchronized void setCallState(ECarMediaCallBack.CallState callState) {
        this.callState = callState;
        if (callStateListener == null) {
            return;
        }
        switch (callState) {
            case CallStateCalling:
                callStateListener.calling();
                break;
            case CallStateWaiting:
                callStateListener.waiting();
                break;
            case CallStateConnecting:
                callStateListener.connecting();
                break;
            case CallStateConnected:
                callStateListener.connected();
                break;
        }
    }

    /**
     * Hang-up started by the terminal. The listener gets the RemoveClient result, so it is called
     * only when a call bean exists.
     */
    public void stopMedia(ECarMediaCallBack.SOSMediaListener mediaListener) {
        stopMedia(ECarMediaCallBack.TERMINAL_HANGUP_CODE, "终端主动挂断", mediaListener);
    }

    private void stopMedia(int code, String msg) {
        stopMedia(code, msg, null);
    }

    private void currentProgressError(int code, String msg) {
        if (callStateListener != null) {
            callStateListener.currentProgressError(code, msg);
        }
    }

    /**
     * Ends the call in order: cancel pending messages, send RemoveClient, stop the streams, log
     * out, reset state, then notify.
     */
    private void stopMedia(int code, String msg, ECarMediaCallBack.SOSMediaListener mediaListener) {
        DboyLog.d(TAG, "stopMedia in " + Thread.currentThread().getName());
        // Pending retries and heartbeats of this call are dropped; the bean is cleared only when
        // RemoveClient answers, and only if no newer call has replaced it.
        if (reActionHandler != null) {
            reActionHandler.removeCallbacksAndMessages(null);
        }
        if (joinClientSendBean != null) {
            // The bean is captured so that the callback can tell whether a newer call has replaced
            // it by the time it answers.
            final SocketSendBean removeBean = joinClientSendBean;
            webSocketManage.sendRemoveClientEvent(removeBean, new WebSocketResult.SocketOtherListener() {
                @Override
                public void callResult(int errorCode, String errorMsg) {
                    DboyLog.d(TAG, "sendRemoveClientEvent callResult");
                    if (joinClientSendBean == removeBean) {
                        joinClientSendBean = null;
                    }
                    if (mediaListener != null) {
                        mediaListener.callResult(errorCode, errorMsg);
                    }
                }
            });
        }
        if (zegoMediaApi != null) {
            // Stops publishing, stops each stream that has an id, then leaves the room.
            zegoMediaApi.stopPublish();
            if (!TextUtils.isEmpty(seatStreamId)) {
                zegoMediaApi.stopPlay(seatStreamId, 1);
            }
            if (!TextUtils.isEmpty(phoneStreamId)) {
                zegoMediaApi.stopPlay(phoneStreamId, 2);
            }
            zegoMediaApi.logoutLiveRoom();
        }
        // Every counter, flag and view goes back to its starting value so the next startMedia
        // begins fresh.
        sceneType = null;
        isFirstFrame = true;
        isLoginZego = false;
        hasPlayPcStream = false;
        hasPlayPhoneStream = false;
        rePublishCount = reCountMax;
        rePlayCount = reCountMax;
        reLoginCount = reCountMax;
        reSendJoinClient = reCountMax;
        audioZeroInputCount = 0;
        playView = null;
        iPhonePlayView = null;
        // HangUp and then Normal are set one after the other; Normal is the state that lets
        // startMedia accept the next call.
        setCallState(ECarMediaCallBack.CallState.CallStateHangUp);
        setCallState(ECarMediaCallBack.CallState.CallStateNormal);
        if (callStateListener != null) {
            // hangUp is sent before the listener is dropped, so it is the last call-state callback
            // of this call.
            callStateListener.hangUp(code, msg);
            callStateListener = null;
        }
        serviceListener = null;
    }

    /**
     * After this no retries or heartbeats can be scheduled, because every place that posts checks
     * for null.
     */
    private void releaseHandler() {
        if (reActionHandler != null) {
            DboyLog.d(TAG, "releaseHandler");
            reActionHandler.removeCallbacksAndMessages(null);
            reActionHandler = null;
        }
    }

    /**
     * Public, unlike the other release methods, so the socket can be torn down on its own.
     */
    public void releaseWebSocket() {
        if (webSocketManage != null) {
            DboyLog.d(TAG, "releaseWebSocket");
            webSocketManage.onDestroy();
            webSocketManage = null;
        }
    }

    private void releaseZegoSDK() {
        if (zegoMediaApi != null) {
            DboyLog.d(TAG, "releaseZegoSDK");
            zegoMediaApi.releaseZegoSDK();
            zegoMediaApi = null;
        }
    }

    /**************************************** Socket相关 *********************************/

    /**
     * 登录Zego服务器房间(相当于是通话房间)
     */
    private void loginLiveRoom() {
        // Joins the room named in the bean, using the bean's user name and id; it does nothing
        // without the SDK or a bean.
        if (zegoMediaApi != null && joinClientSendBean != null) {
            zegoMediaApi.loginLiveRoom(joinClientSendBean.getRoomId(), joinClientSendBean.getUserName(), joinClientSendBean.getUserId());
        }
    }

    /***
     * Socket建立连接相当于发送CallService
     */
    private void sendJoinClientCall() {
        // All three are needed: the bean supplies the request data, and the socket sends it.
        if (zegoMediaApi == null || joinClientSendBean == null || webSocketManage == null) {
            return;
        }
        webSocketManage.sendJoinClientMessage(joinClientSendBean, sendJoinClientMessageListener);
    }

    /**
     * 开启心跳
     */
    private void startHeartBeat() {
        // The first heartbeat goes out 5 s after JoinClient succeeds; each one then schedules the
        // next.
        if (reActionHandler != null) {
            DboyLog.d(TAG, "startHeartBeat 开启心跳 Thread:" + Thread.currentThread());
            Message msgObj = reActionHandler.obtainMessage(MESSAGE_START_HEART_BEAT); //设置消息
            reActionHandler.sendMessageDelayed(msgObj, 5000);
        }
    }

    private void startPublish(String streamId) {
        if (zegoMediaApi == null) {
            return;
        }
        // The camera is turned off before each publish, including retries.
        zegoMediaApi.enableCamera(false);
        zegoMediaApi.startPublish("示例服务", streamId);
    }

    /***
     * 拉流
     */
    private void startPlay(String streamId, Object playView, int streamType) {
        if (zegoMediaApi == null) {
            return;
        }
        // Does nothing before initZegoSDK or after releaseZegoSDK; the stream type keeps the seat
        // (1) and phone (2) streams apart.
        zegoMediaApi.startPlay(streamId, playView, streamType);
    }

}
