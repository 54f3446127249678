/*
 * Holds constants and per-device values used to address the socket server and build identifiers.
 * The two enums map send and receive event names to the strings used on the wire. The instance
 * keeps host, port, mobile, IMEI and session, and the static and instance helpers combine
 * WebSocketUtils nonces, UUIDs and timestamps into stream, room, user and operation ids.
 */
package com.calvovel.ecarmediakit.websocket;

import android.text.TextUtils;

public class ECarWebSocketConfig {
    public static final String iPhoneSpace = "iPhoneSpace";
    public static final String nameSpace = "terminalSpace";
    public static final String pcSpace = "pcSpace";
    public static final String appName = "skxb";
    public static final String version = "1.0.1";
    public static final String osType = "Android";//操作系统
    public static final String STREAM_PUSH_SUCCESS = "1003";//推流成功
    public static final String STREAM_PLAY_ERROR = "1001";//播流失败
    public static final String STREAM_PUSH_ERROR = "1002";//推流失败
    public static final String STREAM_PUSH_AUDIO_DATA_UNCOLLECTED = "5002";//推流音频数据未采集
    public static final String STREAM_PLAY_SUCCESS = "1000";//播流成功
    public static String waitOutTimeCode = "NO_1000005";//等待超时

    public enum SocketSendEventEnum {
        CONNECT("connect"), //链接服务器
        RECEIVESTREAMID("receiveStreamID"),//推流回调流ID
        CHECKCLIENT("checkClient"),//查询终端登录状态
        JOINCLIENT("joinClient"),//终端注册
        TRIGGER("trigger"),//事件上报
        REMOVECLIENT("removeClient"),//终端注销
        COMMAND("command"),//调度指令
        HEARTBEAT("heartbeat");//心跳

        private final String event;

        SocketSendEventEnum(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }
    }

    /**
     * getEvent returns the exact string, which must match the server's event name including case,
     * such as ReplyEvent.
     */
    public enum SocketReceivEventEnum {
        TRIGGER("trigger"),//服务器事件推送
        REPLYEVENT("ReplyEvent"), //事件结果回复
        RESCUEDISTORT("RescueDistort"),  //车辆控制指令
        HANGONEVENT("HangOnEvent"),//服务器强制挂机
        RESCUEPROMPTEVENT("RescuePromptEvent"),//救援提示事件
        ROLLOVERRESET("RollOverReset");//侧翻复位

        private final String event;

        SocketReceivEventEnum(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }
    }

    private String ip = "203.0.113.10";

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    private String port = "28080";
    private String mobile;
    private String imei;
    private String sessionId;
    private boolean isLiveVideo;


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getSessionId() {
        // Built lazily and cached: the first call stores current millis followed by mobile, so
        // setting mobile afterwards does not change it, and a null mobile is appended as the text
        // null.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = WebSocketUtils.getCurrentTimeMillis() + mobile;
        }

        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isLiveVideo() {
        return isLiveVideo;
    }

    public void setLiveVideo(boolean liveVideo) {
        isLiveVideo = liveVideo;
    }



    /*
     * 产生publishStream
     */
    public static String getPublishStreamId() {
        String publishStream = "";

        // The result is "t--", two nonces and then terminalSpace, rebuilt on every call.
        publishStream += "t-" + "-";
        publishStream += WebSocketUtils.getNonceStr();
        publishStream += WebSocketUtils.getNonceStr();
        publishStream += ECarWebSocketConfig.nameSpace;

        return publishStream;
    }



    /*
     * 产生房间号
     */
    public static String getRoomId() {
        return WebSocketUtils.getUUID();
    }

    /*
     * 产生userId
     */
    public String getUserId() {
        String userId = "";

        // A fresh nonce is taken on each call, so two calls with the same mobile give different
        // user ids.
        userId += WebSocketUtils.getNonceStr();
        userId += "-";
        userId += mobile;

        return userId;
    }

    /*
     * 产生opid
     */
    public static String getOpId() {
        String opId = "";

        // A timestamp followed by a nonce, built anew on each call.
        opId += WebSocketUtils.getCurrentTimeMillis();
        opId += WebSocketUtils.getNonceStr();

        return opId;
    }

    public String getWebSocketUrl() {
        return "http://" + ip + ":" + port + "/" + nameSpace;
    }
}
