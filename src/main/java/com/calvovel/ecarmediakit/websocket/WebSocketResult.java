/*
 * Holds the error messages and numeric codes that the websocket manager reports, together with the
 * three callback interfaces it uses. SocketManagerListener covers per-request success or failure,
 * SocketOtherListener carries a single code and message, and ReceivedTriggerListener receives
 * events pushed by the server.
 */
package com.calvovel.ecarmediakit.websocket;

import com.calvovel.ecarmediakit.websocket.bean.TriggerReceivBean;

public class WebSocketResult {

    public static final String CONNECT_SUCCESS = "连接成功";
    public static final String CONNECT_PARAMS_ERROR = "参数错误";
    public static final String CONNECT_TIMEOUT = "连接超时";
    public static final String CONNECT_NET_WORLD_ERROR = "没有网络 or Socket Error";
    public static final String SOCKET_NOT_INIT_ERROR = "Socket尚未初始化";
    public static final String SOCKET_NOT_CONNECT_ERROR = "Socket尚未连接";
    public static final String SERVICE_DATA_ERROR = "服务器返回数据格式出错";
    public static final String NETWORK_BAD_ERROR = "当前网络弱";

    /**
     * Each code pairs with the message constant of the same prefix, and ECarWebSocketManage passes
     * both together to failed or callResult. For example, it sends (1006, SOCKET_NOT_INIT_ERROR)
     * when called before initWebSocket.
     */
    public static final int CONNECT_PARAMS_ERROR_CODE = 1002;
    public static final int CONNECT_TIMEOUT_CODE = 1003;
    public static final int CONNECT_NET_WORLD_ERROR_CODE = 1004;
    public static final int SOCKET_NOT_INIT_ERROR_CODE = 1006;
    public static final int SOCKET_NOT_CONNECT_ERROR_CODE = 1007;
    public static final int SERVICE_DATA_ERROR_CODE = 1008;
    public static final int NETWORK_BAD_ERROR_CODE = 1005;


    /**
     * T is the success payload type: String for connect, JoinClientReceivBean for JOINCLIENT, and
     * the raw reply Object for the other sends.
     */
    public interface SocketManagerListener<T> {
        void succeed(T msg);

        void failed(int code, String msg);
    }

    /**
     * Used by REMOVECLIENT, where code 0 signals success and any other code is an error.
     */
    public interface SocketOtherListener {
        void callResult(int code, String msg);
    }

    public interface ReceivedTriggerListener {
        /** 收到状态机下发reply事件--->pc端 */
        void receivedReplyEventPcSpace(String streamId,String roomId, String lognName);

        /** 收到状态机下发reply事件--->iphone端 */
        void receivedReplyEventiPhoneSpace(String streamId);

        /** 收到状态机下发的RESCUEDISTORT事件 */
        void receivedRescueDistortEvent(TriggerReceivBean bean);

        /** 收到挂断结果 --->状态机下发 */
        void receivedHangOnEventPcSpace();

        /** 收到挂断结果 --->状态机下发--->超时 */
        void receivedHangOnEventServerOutTime();

        /** 收到挂断结果 --->状态机下发--->iphone端 */
        void receivedHangOnEventThreePartyiPhoneSpace(String streamId);

        /** 收到状态机下发的提示事件*/
        void receivedRescuePromptEvent(TriggerReceivBean bean);

        /** 收到状态机下发的ROLLOVERRESET事件*/
        void receivedRollOverResetEvent(TriggerReceivBean bean);

        /**
         * Called when the socket is not initialised (1006), when a pushed message cannot be parsed
         * (-1), and for failures reported by the subscription itself.
         */
        void failed(int code, String msg);
    }
}
