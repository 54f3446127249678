/*
 * Defines the call states, the listener interfaces that report call progress, service events and
 * hang-up results, and a table of integer codes paired with Chinese messages passed to those
 * listeners. Each code constant sits beside its message constant, and a caller sends the pair
 * together. In the shown interface class, parameter and initialization failures go to hangUp, and
 * a second start during an active call goes to currentProgressError.
 */
package com.calvovel.ecarmediakit;

import com.calvovel.ecarmediakit.websocket.bean.TriggerReceivBean;

/**
 * 通话回调封装
 */
public class ECarMediaCallBack {
    /**
     * 通话状态
     */
    public enum CallState { //通话状态
        /**
         * The idle state; ECarMediaInterface treats any other value from the manager as a call
         * already in progress and refuses to start a new one.
         */
        CallStateNormal,
        CallStateCalling,   // 呼叫中
        CallStateWaiting,   // 等待执行
        CallStateConnecting, //连接中
        CallStateConnected, // 通话中
        CallStateHangUp,    // 挂断
    }

    /*****
     *通话状态回调
     */
    public interface CallStateListener {

        /***
         * 呼叫中
         */
        void calling();

        /****
         * 等待坐席
         */
        void waiting();

        /****
         * 等待连接中
         */
        void connecting();

        /****
         * 通话中
         */
        void connected();

        /****
         * 当前流程异常挂断
         * @param errCode
         * @param errMessage
         */
        void currentProgressError(int errCode, String errMessage);

        /****
         * 挂断
         * @param happenCode 挂断原因代号
         * @param happenCodeMessage 挂断原因
         */
        void hangUp(int happenCode, String happenCodeMessage);
    }

    ////三方通话状态监听
    public interface  ServiceListener{
        /**
         * 	救援确认
         */

        void confirmRescue(final TriggerReceivBean msg);

        /**
         * 	翻车复位
         */

        void rescueRollOverReset(final TriggerReceivBean msg);

        /**
         * 	屏幕失真
         */

        void rescueDistort(final TriggerReceivBean msg);

        //三方通话状态
        void threeCallStatusNotification(String funcName,int callType);
    }

    /**
     * 挂断状态回调
     */
    public interface SOSMediaListener {
        /**
         * In ECarMediaInterface.stopSkillMedia, this is called directly with code 0 only when no
         * manager exists; otherwise the listener is handed to the manager.
         */
        void callResult(int code, String message);
    }

    /**
     * 通话错误码定义
     */
    public static final int SDK_INIT_ERROR_CODE = 0;
    /**
     * Sent with code 0 to hangUp when a start is requested after initialization began but the
     * manager is gone.
     */
    public static final String SDK_INIT_ERROR_MESSAGE = "SDK初始化错误/或者未初始化//或者初始化失败";

    /**
     * Codes 1 and 2 tell apart a hang-up from this terminal and one from the remote seat.
     */
    public static final int TERMINAL_HANGUP_CODE = 1;
    public static final String TERMINAL_HANGUP_MESSAGE = "终端主动挂断";

    public static final int SEAT_HANGUP_CODE = 2;
    public static final String SEAT_HANGUP_MESSAGE = "坐席主动挂断";

    /**
     * 通话超时
     */
    public static final int NETWORK_TIMEOUT_CODE = 3;
    /**
     * Codes 3 and 4 separate a call that timed out from one that had no network or a socket
     * failure.
     */
    public static final String NETWORK_TIMEOUT_MESSAGE = "网络超时挂断";

    /**
     * 链接失败
     */
    public static final int NETWORK_ERROR_CODE = 4;
    public static final String NETWORK_ERROR_MESSAGE = "没有网络 or Socket Error";

    public static final int WAIT_SEAT_TIMEOUT_CODE = 5;
    public static final String WAIT_SEAT_TIMEOUT_MESSAGE = "等待坐席超时挂断";

    public static final int LOGIN_ERROR_CODE = 6;
    public static final String LOGIN_ERROR_MESSAGE = "登录zego服务器通话房间失败";

    public static final int PULL_FLOW_ERROR_CODE = 7;
    public static final String PULL_FLOW_ERROR_MESSAGE = "拉流失败挂断";

    public static final int PUSH_FLOW_ERROR_CODE = 8;
    public static final String PUSH_FLOW_ERROR_MESSAGE = "推流失败挂断";

    public static final int PARAMETER_ERROR_CODE = 9;
    /**
     * Used for every argument check in startSkillMedia: a null context, rescue type or required
     * view.
     */
    public static final String PARAMETER_ERROR_MESSAGE = "参数错误挂断";

    public static final int NETWORK_BAD_ERROR_CODE = 10;
    public static final String NETWORK_BAD_ERROR_MESSAGE = "当前网络弱";

    /**
     * These four messages have no code constant of their own; each describes a retry in progress
     * rather than a final hang-up.
     */
    public static final String NETWORK_BAD_ERROR_LOGIN_MESSAGE = "当前网络通话不佳，正在重复尝试建立连接";
    public static final String NETWORK_BAD_ERROR_PUSH_MESSAGE = "当前网络通话不佳，推流失败，正在重复尝试";
    public static final String NETWORK_BAD_ERROR_PLAY_MESSAGE = "当前网络通话不佳，拉流失败，正在重复尝试";
    public static final String NETWORK_BAD_ERROR_NO_DATA_MESSAGE = "当前网络通话不佳";


    /**
     * The codes jump from 10 to 12 here, so 11 is not defined in this table.
     */
    public static final int UNKNOWN_ERROR_CODE =12;
    public static final String UNKNOWN_ERROR_MESSAGE = "其它错误挂断";

    public static final int RECALLING_ERROR_CODE =13;
    /**
     * Reported through currentProgressError, not hangUp, so a call already running is not ended by
     * the rejected request.
     */
    public static final String RECALLING_ERROR_MESSAGE = "已经在通话中";

    public static final int SERVER_BAD_ERROR_CODE = 14;
    public static final String SERVER_BAD_ERROR_MESSAGE = "通话异常，正在重复尝试";

    public static final int PARAMETER_BAD_PLAY_ERROR_CODE = 15;
    /**
     * Unlike the neighboring codes, its message asks the user to try again later instead of
     * describing an ongoing retry.
     */
    public static final String PARAMETER_BAD_PLAY_ERROR_MESSAGE = "当前网络差，请稍后再试";


}
