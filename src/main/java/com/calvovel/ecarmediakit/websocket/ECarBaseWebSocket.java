/*
 * Wraps one Socket.IO client connection. initWebSocket builds the socket with query parameters and
 * registers lifecycle listeners. connectSocket opens the connection and starts a 30-second
 * main-thread timeout, and the send and receive methods emit or subscribe to named events once the
 * socket exists. Outcomes from the library callbacks, the reconnect counter and the timeout all
 * reach the single listener stored by the latest connectSocket call, through its succeed call or
 * through connectFail. initWebSocket must run before connectSocket or any send, and after
 * onDestroy the socket is gone.
 */
package com.calvovel.ecarmediakit.websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvovel.ecarmediakit.DboyLog;
import com.synedex.common.utils.JavaClassUtil;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * WebSocket服务基类
 */
public class ECarBaseWebSocket {

    private final String TAG = "Media/" + ECarBaseWebSocket.class.getSimpleName();
    /**
     * Null until initWebSocket succeeds and again after onDestroy; each public method checks it
     * before use.
     */
    private Socket mSocket;
    /**
     * Replaced by each connectSocket call; the connect, error, reconnect and timeout paths all
     * report to whichever listener is current.
     */
    private WebSocketResult.SocketManagerListener<String> connectListener;
    /**
     * Non-null only while the 30-second connect timeout is pending; its presence is what stops
     * setOutTimeListener from scheduling a second timer.
     */
    private Handler handler;


    private Emitter.Listener socketConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DboyLog.d(TAG, "Socket socketConnectListener");
            // The pending timeout is cancelled before success is reported, so the timer cannot
            // later report a failure for a connection that succeeded.
            cancelOutTimeListener();
            if (connectListener != null) {
                connectListener.succeed("连接成功");
            }
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DboyLog.d(TAG, "Socket disconnectListener");
        }
    };
    private Emitter.Listener connectingListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DboyLog.d(TAG, "Socket connectingListener");
        }
    };

    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DboyLog.d(TAG, "Socket connectErrorListener");

            // This reports a failure on every connect_error, and with unlimited reconnection
            // attempts it can fire many times, so the connect listener may receive several failed
            // calls and later a succeed call.
            connectFail(WebSocketResult.CONNECT_NET_WORLD_ERROR_CODE, "没有网络 or Socket Error");

            try {
                // The payload is only logged; the failure above is reported even when no arguments
                // arrive.
                if (JavaClassUtil.isEmpty(args)) {
                    return;
                }
                String result = args[0].toString();
                DboyLog.d(TAG, "Socket connectErrorListener=" + result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DboyLog.d(TAG, "Socket messageListener");
            try {
                if (JavaClassUtil.isEmpty(args)) {
                    return;
                }

                String result = args[0].toString();

                DboyLog.d(TAG, "Socket messageListener=" +
                        result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DboyLog.d(TAG, "Socket errorListener");
            try {
                if (JavaClassUtil.isEmpty(args)) {
                    return;
                }
                String result = args[0].toString();

                DboyLog.d(TAG, "Socket errorListener=" +
                        result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener reconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DboyLog.d(TAG, "Socket reconnectListener");
            try {
                if (JavaClassUtil.isEmpty(args)) {
                    return;
                }
                // args[0] is read as the attempt number; a non-numeric value makes parseInt throw
                // NumberFormatException, which the catch below only prints.
                String attemptNumber = args[0].toString();

                //每逢偶数次重连，提示当前网络弱
                if (Integer.parseInt(attemptNumber) % 2 == 0) {
                    connectFail(WebSocketResult.NETWORK_BAD_ERROR_CODE, "当前网络弱");
                }


                DboyLog.d(TAG, "Socket reconnectListener=" +
                        attemptNumber);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener connectTimeoutListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            // Only logs; the library's own connect timeout does not call connectFail, so timeouts
            // reach the caller only through the 30-second Handler timer.
            DboyLog.d(TAG, "Socket connectTimeoutListener");

            try {
                if (JavaClassUtil.isEmpty(args)) {
                    return;
                }

                String result = args[0].toString();
                DboyLog.d(TAG, "Socket reConnectTimeoutListener=" + result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener reConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            DboyLog.d(TAG, "Socket reConnectErrorListener");

            // Same code and message as connect_error, so the listener cannot tell a failed first
            // connect from a failed reconnect by its code.
            connectFail(WebSocketResult.CONNECT_NET_WORLD_ERROR_CODE, "没有网络 or Socket Error");

            try {
                if (JavaClassUtil.isEmpty(args)) {
                    return;
                }

                String result = args[0].toString();

                DboyLog.d(TAG, "Socket reErrorListener=" +
                        result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener reConnectFailedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DboyLog.d(TAG, "Socket reConnectFailedListener");
            try {
                if (JavaClassUtil.isEmpty(args)) {
                    return;
                }

                String result = args[0].toString();

                DboyLog.d(TAG, "Socket reConnectFailedListener=" +
                        result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener pingListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DboyLog.d(TAG, "Socket pingListener");
            try {
                if (JavaClassUtil.isEmpty(args)) {
                    return;
                }

                String result = args[0].toString();

                DboyLog.d(TAG, "Socket pingListener=" +
                        result);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 初始化WebSocket
     *
     * @param hostUrl WebSocket 的 Url
     * @param params  加入签名大参数
     */
    public void initWebSocket(String hostUrl, Map<String, String> params) {

        // Built first because the query string must be on the options before IO.socket creates the
        // client.
        String paramsString = setParamsToString(params);


        IO.Options opts = new IO.Options();
        // Reconnection is effectively unlimited and retried every 5000 ms, with a 10000 ms library
        // connect timeout; only the 30-second Handler timer reports a give-up to the caller.
        opts.reconnectionAttempts = Integer.MAX_VALUE;
        opts.reconnectionDelay = 5000;//拉起延迟时间
        opts.timeout = 10000;//超时时间
        opts.query = paramsString;
        // Limiting transports to websocket skips the HTTP long-polling start, so the client opens
        // a WebSocket directly.
        opts.transports = new String[]{"websocket"};

        DboyLog.d(TAG, "hostUrl：" + hostUrl);
        DboyLog.d(TAG, "paramsString:" + paramsString);

        // IO.socket can throw for a malformed URL; then mSocket keeps its previous value and no
        // listeners are registered.
        try {
            mSocket = IO.socket(hostUrl, opts);
        } catch (Exception e) {
            e.printStackTrace();
            DboyLog.e(TAG, "初始化WebSocket出现异常：" + e.getMessage());
            return;
        }

        // Listeners are attached before any connection exists; connectSocket must be called to
        // actually open it.
        mSocket.on("connect", socketConnectListener);
        mSocket.on("disconnect", disconnectListener);
        mSocket.on("connecting", connectingListener);
        mSocket.on("error", errorListener);
        mSocket.on("message", messageListener);
        mSocket.on("connect_error", connectErrorListener);
        mSocket.on("reconnect", reconnectListener);
        mSocket.on("reconnect_failed", reConnectFailedListener);
        mSocket.on("connect_timeout", connectTimeoutListener);
        mSocket.on("reconnect_error", reConnectErrorListener);
        mSocket.on("ping", pingListener);


    }

    /**
     * 连接Socket服务器
     * 超过30秒，判定超时
     *
     * @param connectListener
     */
    public void connectSocket(WebSocketResult.SocketManagerListener<String> connectListener) {

        // Stored before the null check so the failure below and all later callbacks use the same
        // listener.
        this.connectListener = connectListener;

        if (mSocket == null) {
            DboyLog.e(TAG, "socket尚未初始化");
            if (this.connectListener != null) {
                this.connectListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, "Socket尚未初始化");
            }

            return;
        }


        // When not connected, connect returns at once and the result arrives later through
        // socketConnectListener, connectErrorListener or the timer started next.
        if (!mSocket.connected()) {
            DboyLog.d(TAG, "socket开始连接");
            mSocket.connect();

            // If a timer is already pending it is left as is, so repeated calls share the first
            // 30-second deadline.
            setOutTimeListener();
        } else {

            DboyLog.d(TAG, "socket 已经存在并且已经连接，直接返回");

            if (this.connectListener != null) {
                this.connectListener.succeed("连接成功");
            }
        }
    }

    /**
     * 发送消息给服务器
     *
     * @param event       事件
     * @param params      参数
     * @param sendListener 发送数据回调
     */

    public void sendMessageToServer(final String event,
                                    Map<String, String> params,
                                    final WebSocketResult.SocketManagerListener<Object> sendListener) {

        // Locks the same monitor as the timer methods; checks and emit run as one step per caller,
        // but the ack arrives later, outside this lock.
        synchronized (this) {

            // Checks run in the order parameters, initialization, connection, and only the first
            // failing one is reported; an empty map counts as a parameter error.
            if (TextUtils.isEmpty(event) || params == null || params.isEmpty()) {
                if (sendListener != null) {
                    sendListener.failed(WebSocketResult.CONNECT_PARAMS_ERROR_CODE, "参数错误");
                }
                return;
            }

            if (mSocket == null) {
                if (sendListener != null) {
                    sendListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, "Socket尚未初始化");
                }
                return;
            }

            if (!mSocket.connected()) {
                if (sendListener != null) {
                    sendListener.failed(WebSocketResult.SOCKET_NOT_CONNECT_ERROR_CODE, "Socket尚未连接");
                }
                return;
            }

            DboyLog.d(TAG, "event:" + event);
            DboyLog.d(TAG, "params:" + params.toString());

            // The map becomes a JSON object, so every value goes out as a JSON string.
            JSONObject param = new JSONObject(params);

            // The ack runs when the server acknowledges this emit; a missing or null first
            // argument is reported as failure with code -1, otherwise the raw first argument is
            // passed on uncast.
            mSocket.emit(event, param, new Ack() {
                @Override
                public void call(Object... args) {
                    DboyLog.d(TAG, "event:  服务器返回结果");

                    if (args == null || args.length == 0 || args[0] == null) {
                        if (sendListener != null) {
                            sendListener.failed(-1, "服务器返回数据为null");
                        }
                        return;
                    }

                    Object object = args[0];
                    String result = object.toString();

                    DboyLog.d(TAG, "event:" + result);
                    if (sendListener != null) {
                        sendListener.succeed(object);
                    }
                }
            });
        }
    }

    /**
     * 发送数据给服务器
     *
     * @param event       事件名
     * @param message     数据
     * @param sendListener 发送数据回调
     */
    public void sendMessageToServer(final String event,
                                    String message,
                                    final WebSocketResult.SocketManagerListener<Object> sendListener) {

        synchronized (this) {
            // Unlike the map variant, the message is sent as a plain string, and an empty string
            // is rejected as a parameter error.
            if (TextUtils.isEmpty(event) || TextUtils.isEmpty(message)) {
                if (sendListener != null) {
                    sendListener.failed(WebSocketResult.CONNECT_PARAMS_ERROR_CODE, "参数错误");
                }

                return;
            }

            if (mSocket == null) {
                if (sendListener != null) {
                    sendListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, "Socket尚未初始化");
                }
                return;
            }

            if (!mSocket.connected()) {
                if (sendListener != null) {
                    sendListener.failed(WebSocketResult.SOCKET_NOT_CONNECT_ERROR_CODE, "Socket尚未连接");
                }
                return;
            }

            DboyLog.d(TAG, "event:" + event);
            DboyLog.d(TAG, "params:" + message);

            // Same ack handling as the map variant: a missing first argument gives -1, anything
            // else goes to succeed as received.
            mSocket.emit(event, message, new Ack() {
                @Override
                public void call(Object... args) {
                    DboyLog.d(TAG, "event:  服务器返回结果");

                    if (args == null || args.length == 0 || args[0] == null) {
                        if (sendListener != null) {
                            sendListener.failed(-1, "服务器返回数据为null");
                        }
                        return;
                    }

                    Object object = args[0];
                    String result = object.toString();
                    DboyLog.d(TAG, "event:" + result);
                    if (sendListener != null) {
                        sendListener.succeed(object);
                    }
                }
            });
        }
    }

    /**
     * 接收服务端数据
     *
     * @param event        事件名
     * @param sendListener 返回数据监听
     */
    public void receiveMessageFromServer(String event, final WebSocketResult.SocketManagerListener<Object> sendListener) {

        if (TextUtils.isEmpty(event)) {
            if (sendListener != null) {
                sendListener.failed(WebSocketResult.CONNECT_PARAMS_ERROR_CODE, "参数错误");
            }
            return;
        }

        // There is no connected check here, so handlers can be registered before connectSocket;
        // each call adds another listener, so registering one event twice delivers each message
        // twice.
        if (mSocket == null) {
            if (sendListener != null) {
                sendListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, "Socket尚未初始化");
            }
            return;
        }

        mSocket.on(event, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Null or empty payloads are dropped with a log, and the listener is not told.
                if (args == null || args.length == 0 || args[0] == null) {
                    DboyLog.e(TAG, "event:服务器下发数据为空");
                    return;
                }


                Object object = args[0];
                String result = object.toString();

                DboyLog.d(TAG, "服务器下发数据Ack:" + result);

                // A server acknowledgement request arrives as the second argument; it is answered
                // with the received first argument before the listener runs.
                if (args.length > 1) {
                    //服务器会发送Ack，需要手机端回调
                    Ack ack = (Ack) args[1];
                    if (ack != null) {
                        ack.call(object);
                    }
                }

                if (sendListener != null) {
                    sendListener.succeed(object);
                }
            }
        });
    }


    /**
     * map转为String并加&符号
     *
     * @param params
     * @return
     */
    private String setParamsToString(Map<String, String> params) {
        // Example: {a: "1 2", b: "x"} yields "&a=1+2&b=x" in the map's iteration order, and
        // dropping the first character leaves "a=1+2&b=x"; keys are not encoded and a null value
        // becomes the text null.
        StringBuilder stringBuilder = new StringBuilder();
        if (null != params) {
            for (String key : params.keySet()) {
                String value = String.valueOf(params.get(key));
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                stringBuilder.append("&" + key + "=" + value);
            }
            // On an empty map the builder is empty and replace removes nothing, so the result is
            // an empty string, as for a null map.
            stringBuilder.replace(0, 1, "");
        }
        return stringBuilder + "";
    }

    /**
     * Only the listener from the latest connectSocket call hears failures; before any
     * connectSocket call they are dropped.
     */
    private void connectFail(int failCode, String resson) {
        if (connectListener != null) {
            connectListener.failed(failCode, resson);
        }
    }


    /**
     * 断开Socket连接
     */
    public void disConnect() {
        if (mSocket != null) {
            mSocket.disconnect();
        }
        // Cancelling the timer keeps a pending timeout from reporting a connect failure for a
        // connection that was closed on purpose.
        cancelOutTimeListener();
    }


    public void onDestroy() {

        DboyLog.d(TAG, "Socket onDestroy");

        disConnect();

        socketConnectListener = null;
        disconnectListener = null;
        connectingListener = null;
        errorListener = null;
        messageListener = null;
        connectErrorListener = null;
        reconnectListener = null;
        reConnectFailedListener = null;
        connectTimeoutListener = null;
        reConnectErrorListener = null;
        pingListener = null;

        if (mSocket != null) {
            // off() removes every listener, including handlers added by receiveMessageFromServer.
            mSocket.off();

            try {
                //通过反射清空Socket内部缓存的acks
                Field field = mSocket.getClass().getDeclaredField("acks");
                field.setAccessible(true);

                Map<Integer, Ack> acks = (Map<Integer, Ack>) field.get(mSocket);
                acks.clear();

            } catch (Exception e) {
                e.printStackTrace();
                DboyLog.e("Debug", "clear acks exception = " + e.getMessage());
            }

            // After this, sends, receives and connectSocket report the not-initialized code.
            mSocket = null;
        }
    }

    /**
     * 30秒内未连接成功则判定超时
     */
    private synchronized void setOutTimeListener() {

        // Example: connectSocket at time 0 schedules a failure for 30000 ms on the main thread; a
        // connect at 12000 ms cancels it, otherwise at 30000 ms the runnable clears the handler
        // and reports CONNECT_TIMEOUT_CODE.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelOutTimeListener();
                    connectFail(WebSocketResult.CONNECT_TIMEOUT_CODE, "连接超时");
                }
            }, 30000);
        }
    }

    /**
     * 取消超时
     */
    private synchronized void cancelOutTimeListener() {
        if (handler != null) {
            // A null token removes every callback and message posted to this Handler, and clearing
            // the field lets the next connectSocket schedule a new timer.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
