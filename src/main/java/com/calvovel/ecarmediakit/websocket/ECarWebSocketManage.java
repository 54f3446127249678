/*
 * Wraps one ECarBaseWebSocket behind event-specific send methods and a single receive
 * registration. initWebSocket must run first: it builds the connection parameter map and creates
 * the socket. Each connect, send and register method checks that field and, while it is null,
 * reports SOCKET_NOT_INIT_ERROR_CODE to its listener instead of sending. A send method validates
 * the SocketSendBean fields it needs, packs them into a string map (or a bare idCode string for
 * CHECKCLIENT) and hands it to sendMessageToServer with an event name from ECarWebSocketConfig,
 * sometimes parsing the reply with Gson first. onDestroy tears the socket down and clears the
 * field, so initWebSocket is needed again afterwards.
 */
package com.calvovel.ecarmediakit.websocket;

import android.content.Context;
import android.text.TextUtils;

import com.calvovel.ecarmediakit.DboyLog;
import com.calvovel.ecarmediakit.websocket.bean.JoinClientReceivBean;
import com.calvovel.ecarmediakit.websocket.bean.SocketSendBean;
import com.calvovel.ecarmediakit.websocket.bean.TriggerReceivBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ECarWebSocketManage {

    /**
     * Log tag used by every DboyLog call in this class, which evaluates to
     * "Media/ECarWebSocketManage".
     */
    private final String TAG = "Media/" + ECarWebSocketManage.class.getSimpleName();
    /**
     * The only socket this manager owns. It is null before initWebSocket and after onDestroy, and
     * that null state is what each public method tests before doing any work.
     */
    private ECarBaseWebSocket webSocket;

    /**
     * Builds the parameters handed to ECarBaseWebSocket.initWebSocket. mobile becomes "" when
     * null, idCode is stored exactly as given (possibly null), and appVersion is the package
     * versionCode from WebSocketUtils, which falls back to 1 when the lookup fails. The client
     * constants put here are repeated in the RECEIVESTREAMID payload below.
     */
    public void initWebSocket(Context context, String mConnectUrl, String idCode, String mobile) {
        Map<String, String> parasMap = new HashMap<>();
        parasMap.put("mobile", getNotNullString(mobile));
        parasMap.put("idCode", idCode);
        parasMap.put("appName", "skxb");
        parasMap.put("osType", "Android");
        parasMap.put("version", "1.0.1");
        parasMap.put("appVersion", String.valueOf(WebSocketUtils.getAppVersion(context)));
        // Each call creates a fresh instance and only initialises it; no connection is opened
        // until connectSocket is called.
        webSocket = new ECarBaseWebSocket();
        webSocket.initWebSocket(mConnectUrl, parasMap);
    }

    /**
     * 连接ECarBaseWebSocket
     */
    public void connectSocket(final WebSocketResult.SocketManagerListener<String> connectResponseListener) {
        // Without initWebSocket there is nothing to connect, so the listener gets code 1006 and
        // the method returns. Otherwise the caller's listener is passed to the socket unchanged
        // and receives its String result directly.
        if (webSocket == null) {
            if (connectResponseListener != null) {
                connectResponseListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, WebSocketResult.SOCKET_NOT_INIT_ERROR);
            }
            return;
        }
        webSocket.connectSocket(connectResponseListener);
    }

    public synchronized void disConnect() {}

    /**
     * Synchronized on this manager, like disConnect. It shuts the socket down through disConnect
     * and then onDestroy, and nulls the field so that later calls fail fast with code 1006 until
     * initWebSocket runs again. With no socket it does nothing.
     */
    public synchronized void onDestroy() {
        if (webSocket != null) {
            DboyLog.d(TAG, "----web socket disConnect----");
            webSocket.disConnect();
            DboyLog.d(TAG, "----web socket onDestroy----");
            webSocket.disConnect();
            webSocket.onDestroy();
            webSocket = null;
        }
    }

    /**
     * 发送“JOINCLIENT”事件
     */
    public void sendJoinClientMessage(SocketSendBean sendBean, final WebSocketResult.SocketManagerListener<JoinClientReceivBean> sendResponseListener) {
        // Unlike the other senders, the bean's fields are not checked here. A null bean makes
        // beantoMap return null, and that null map is what gets passed to the socket.
        if (webSocket == null) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, WebSocketResult.SOCKET_NOT_INIT_ERROR);
            }
            return;
        }
        // Each getter declared on the bean becomes one entry. The key is the getter name without
        // "get" and with its first letter lowered, and null values become "".
        Map<String, String> sendContentMap = WebSocketUtils.beantoMap(sendBean);
        // The raw reply is wrapped so it can be parsed into JoinClientReceivBean before the caller
        // sees it. The caller therefore never receives the unparsed object.
        webSocket.sendMessageToServer(ECarWebSocketConfig.SocketSendEventEnum.JOINCLIENT.getEvent(), sendContentMap, new WebSocketResult.SocketManagerListener<Object>() {
            @Override
            public void succeed(Object msg) {
                String jsonString;
                JoinClientReceivBean bean = null;
                try {
                    // A null msg or malformed JSON throws here. The exception is logged and bean
                    // stays null, so both cases fall into the data-error branch below.
                    jsonString = msg.toString();
                    DboyLog.e(TAG, "event:JOINCLIENT:" + jsonString);
                    bean = new Gson().fromJson(jsonString, JoinClientReceivBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    DboyLog.e(TAG, "服务器返回数据转JavaBean出错：" + e.getMessage());
                }
                // Gson also returns null for empty input. A null bean is routed through this
                // wrapper's own failed, so the caller receives SERVICE_DATA_ERROR_CODE 1008 with
                // SERVICE_DATA_ERROR.
                if (bean == null) {
                    DboyLog.e(TAG, WebSocketResult.SERVICE_DATA_ERROR);
                    failed(WebSocketResult.SERVICE_DATA_ERROR_CODE, WebSocketResult.SERVICE_DATA_ERROR);
                } else {
                    // A reply that parses can still report failure. When isSuccess is false, the
                    // caller gets code -1 with the bean's text as the message.
                    if (bean.isSuccess()) {
                        if (sendResponseListener != null) {
                            sendResponseListener.succeed(bean);
                        }
                    } else {
                        if (sendResponseListener != null) {
                            sendResponseListener.failed(-1, bean.getText());
                        }
                    }
                }
            }

            @Override
            public void failed(int code, String msg) {
                if (sendResponseListener != null) {
                    sendResponseListener.failed(code, msg);
                }
            }
        });
    }

    /**
     * 发送“HEARTBEAT”事件
     */
    public void sendHeartBeatEvent(SocketSendBean sendBean, final WebSocketResult.SocketManagerListener<Object> sendResponseListener) {
        // Requires initWebSocket first. After that, the bean, idCode and IOSessionId are checked;
        // a null bean or an empty or null identifier returns code 1002 before anything is sent.
        if (webSocket == null) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, WebSocketResult.SOCKET_NOT_INIT_ERROR);
            }
            return;
        }
        if (sendBean == null || TextUtils.isEmpty(sendBean.getIdCode()) || TextUtils.isEmpty(sendBean.getIOSessionId())) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.CONNECT_PARAMS_ERROR_CODE, WebSocketResult.CONNECT_PARAMS_ERROR);
            }
            return;
        }
        // The payload carries a fixed status of "1" plus the session identity. iphone is sent as
        // "" when null, so no value in the map is null.
        Map<String, String> sendContentMap = new HashMap<>();
        sendContentMap.put("status", String.valueOf(1));
        sendContentMap.put("idCode", sendBean.getIdCode());
        sendContentMap.put("IOSessionId", sendBean.getIOSessionId());
        sendContentMap.put("iphone", getNotNullString(sendBean.getIphone()));
        // The caller's listener goes to the socket directly, so it receives the raw reply object
        // with no parsing.
        webSocket.sendMessageToServer(ECarWebSocketConfig.SocketSendEventEnum.HEARTBEAT.getEvent(), sendContentMap, sendResponseListener);
    }

    /**
     * 发送“RECEIVESTREAMID”事件
     */
    public void sendReceiveStreamIdEvent(SocketSendBean sendBean, final WebSocketResult.SocketManagerListener<Object> sendResponseListener) {
        if (webSocket == null) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, WebSocketResult.SOCKET_NOT_INIT_ERROR);
            }
            return;
        }
        // All four identifiers are mandatory for RECEIVESTREAMID. Any one that is null or empty
        // rejects the send with code 1002.
        if (sendBean == null || TextUtils.isEmpty(sendBean.getIdCode()) || TextUtils.isEmpty(sendBean.getIOSessionId()) || TextUtils.isEmpty(sendBean.getStreamId()) || TextUtils.isEmpty(sendBean.getRoomId())) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.CONNECT_PARAMS_ERROR_CODE, WebSocketResult.CONNECT_PARAMS_ERROR);
            }
            return;
        }
        // Besides the bean's fields, the payload adds the opId from ECarWebSocketConfig and
        // repeats the version, appName and osType constants that initWebSocket also sends.
        Map<String, String> sendContentMap = new HashMap<>();
        sendContentMap.put("streamId", sendBean.getStreamId());
        sendContentMap.put("roomId", sendBean.getRoomId());
        sendContentMap.put("idCode", sendBean.getIdCode());
        sendContentMap.put("IOSessionId", sendBean.getIOSessionId());
        sendContentMap.put("opId", ECarWebSocketConfig.getOpId());
        sendContentMap.put("iphone", getNotNullString(sendBean.getIphone()));
        sendContentMap.put("version", "1.0.1");
        sendContentMap.put("appName", "skxb");
        sendContentMap.put("osType", "Android");
        webSocket.sendMessageToServer(ECarWebSocketConfig.SocketSendEventEnum.RECEIVESTREAMID.getEvent(), sendContentMap, sendResponseListener);
    }

    /**
     * 发送“CHECKCLIENT”事件
     */
    public void sendCheckClientEvent(SocketSendBean sendBean, final WebSocketResult.SocketManagerListener<Object> sendResponseListener) {
        if (webSocket == null) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, WebSocketResult.SOCKET_NOT_INIT_ERROR);
            }
            return;
        }
        // Only idCode is required for CHECKCLIENT.
        if (sendBean == null || TextUtils.isEmpty(sendBean.getIdCode())) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.CONNECT_PARAMS_ERROR_CODE, WebSocketResult.CONNECT_PARAMS_ERROR);
            }
            return;
        }
        String idCode = sendBean.getIdCode();
        // The payload is the idCode string itself, not a map, and the raw reply reaches the
        // caller's listener.
        webSocket.sendMessageToServer(ECarWebSocketConfig.SocketSendEventEnum.CHECKCLIENT.getEvent(), idCode, sendResponseListener);
    }

    /**
     * 发送“TRIGGER”事件
     */
    public void sendTriggerEvent(SocketSendBean sendBean, ECarWebSocketConfig.SocketReceivEventEnum receiveEvent, final WebSocketResult.SocketManagerListener<Object> sendResponseListener) {
        if (webSocket == null) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, WebSocketResult.SOCKET_NOT_INIT_ERROR);
            }
            return;
        }
        // The same identity fields as HEARTBEAT are required: idCode and IOSessionId.
        if (sendBean == null || TextUtils.isEmpty(sendBean.getIdCode()) || TextUtils.isEmpty(sendBean.getIOSessionId())) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.CONNECT_PARAMS_ERROR_CODE, WebSocketResult.CONNECT_PARAMS_ERROR);
            }
            return;
        }
        Map<String, String> sendContentMap = new HashMap<>();
        // receiveEvent is dereferenced without a null check, so callers must pass a value. It names the
        // receive-side event being triggered.
        sendContentMap.put("event", receiveEvent.getEvent());
        sendContentMap.put("idCode", sendBean.getIdCode());
        sendContentMap.put("IOSessionId", sendBean.getIOSessionId());
        sendContentMap.put("opId", ECarWebSocketConfig.getOpId());
        sendContentMap.put("iphone", getNotNullString(sendBean.getIphone()));
        // statusCode is always sent as an empty string.
        sendContentMap.put("statusCode", "");
        webSocket.sendMessageToServer(ECarWebSocketConfig.SocketSendEventEnum.TRIGGER.getEvent(), sendContentMap, sendResponseListener);
    }

    /**
     * 发送“REMOVECLIENT”事件
     */
    public void sendRemoveClientEvent(SocketSendBean sendBean, final WebSocketResult.SocketOtherListener sendResponseListener) {
        // Reports through SocketOtherListener.callResult, a single (code, message) callback,
        // instead of succeed and failed. Code 0 means success and any other code is an error.
        DboyLog.d(TAG, "----sendRemoveClientEvent-----");
        if (webSocket == null) {
            DboyLog.e(TAG, "请先调connectSocket接口");
            if (sendResponseListener != null) {
                sendResponseListener.callResult(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, WebSocketResult.SOCKET_NOT_INIT_ERROR);
            }
            return;
        }
        // Same checks as HEARTBEAT, but the outcome is reported through callResult with code 1002.
        if (sendBean == null || TextUtils.isEmpty(sendBean.getIdCode()) || TextUtils.isEmpty(sendBean.getIOSessionId())) {
            if (sendResponseListener != null) {
                sendResponseListener.callResult(WebSocketResult.CONNECT_PARAMS_ERROR_CODE, WebSocketResult.CONNECT_PARAMS_ERROR);
            }
            return;
        }
        Map<String, String> sendContentMap = new HashMap<>();
        sendContentMap.put("idCode", sendBean.getIdCode());
        sendContentMap.put("IOSessionId", getNotNullString(sendBean.getIOSessionId()));
        sendContentMap.put("opId", ECarWebSocketConfig.getOpId());
        sendContentMap.put("iphone", getNotNullString(sendBean.getIphone()));
        sendContentMap.put("statusCode", "");
        // Adapts the socket's two-callback listener to callResult. Success becomes code 0 with a
        // fixed text and drops the reply content, while failures keep the socket's code and
        // message.
        webSocket.sendMessageToServer(ECarWebSocketConfig.SocketSendEventEnum.REMOVECLIENT.getEvent(), sendContentMap, new WebSocketResult.SocketManagerListener<Object>() {
            @Override
            public void succeed(Object msg) {
                if (sendResponseListener != null) {
                    sendResponseListener.callResult(0, "成功");
                }
            }

            @Override
            public void failed(int code, String msg) {
                if (sendResponseListener != null) {
                    sendResponseListener.callResult(code, msg);
                }
            }
        });
    }

    /**
     * 发送“COMMAND”事件，取消呼叫
     */
    public void sendCommandCallBackCancelEvent(SocketSendBean sendBean, final WebSocketResult.SocketManagerListener<Object> sendResponseListener) {
        if (webSocket == null) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, WebSocketResult.SOCKET_NOT_INIT_ERROR);
            }
            return;
        }
        // Only idCode is required here. loginName defaults to "" and no IOSessionId is sent.
        if (sendBean == null || TextUtils.isEmpty(sendBean.getIdCode())) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.CONNECT_PARAMS_ERROR_CODE, WebSocketResult.CONNECT_PARAMS_ERROR);
            }
            return;
        }
        Map<String, String> sendContentMap = new HashMap<>();
        // cmdType selects the COMMAND variant: this method sends callbackCancel, while
        // sendCommandStatusPromptEvent uses statusPrompt on the same event name.
        sendContentMap.put("cmdType", "callbackCancel");
        sendContentMap.put("loginName", getNotNullString(sendBean.getLoginName()));
        sendContentMap.put("idCode", sendBean.getIdCode());
        sendContentMap.put("opId", ECarWebSocketConfig.getOpId());
        webSocket.sendMessageToServer(ECarWebSocketConfig.SocketSendEventEnum.COMMAND.getEvent(), sendContentMap, sendResponseListener);
    }

    /**
     * 发送“COMMAND”事件，发送呼叫提示信息
     */
    public void sendCommandStatusPromptEvent(SocketSendBean sendBean, String tipsCode, final WebSocketResult.SocketManagerListener<Object> sendResponseListener) {
        if (webSocket == null) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, WebSocketResult.SOCKET_NOT_INIT_ERROR);
            }
            return;
        }
        // statusPrompt additionally requires IOSessionId and callNo. tipsCode itself may be null,
        // in which case it goes out as "".
        if (sendBean == null || TextUtils.isEmpty(sendBean.getIdCode()) || TextUtils.isEmpty(sendBean.getIOSessionId()) || TextUtils.isEmpty(sendBean.getCallNo())) {
            if (sendResponseListener != null) {
                sendResponseListener.failed(WebSocketResult.CONNECT_PARAMS_ERROR_CODE, WebSocketResult.CONNECT_PARAMS_ERROR);
            }
            return;
        }
        Map<String, String> sendContentMap = new HashMap<>();
        sendContentMap.put("cmdType", "statusPrompt");
        sendContentMap.put("loginName", getNotNullString(sendBean.getLoginName()));
        sendContentMap.put("idCode", sendBean.getIdCode());
        sendContentMap.put("opId", ECarWebSocketConfig.getOpId());
        sendContentMap.put("IOSessionId", sendBean.getIOSessionId());
        sendContentMap.put("callNo", sendBean.getCallNo());
        sendContentMap.put("tipsCode", getNotNullString(tipsCode));
        webSocket.sendMessageToServer(ECarWebSocketConfig.SocketSendEventEnum.COMMAND.getEvent(), sendContentMap, sendResponseListener);
    }

    /**
     * 收到状态机下发事件回调
     */
    public void registerListenerTriggerEventFromServer(final WebSocketResult.ReceivedTriggerListener receivedTriggerListener) {
        DboyLog.d(TAG, "注册监听状态机下发事件");
        // Registration needs an existing socket. Otherwise the listener's failed gets code 1006
        // and nothing is registered.
        if (webSocket == null) {
            DboyLog.e(TAG, "注册监听状态机下发事件:请先调connectSocket接口");
            if (receivedTriggerListener != null) {
                receivedTriggerListener.failed(WebSocketResult.SOCKET_NOT_INIT_ERROR_CODE, WebSocketResult.SOCKET_NOT_INIT_ERROR);
            }
            return;
        }
        // Subscribes to the TRIGGER receive event. Each pushed message is parsed into
        // TriggerReceivBean and dispatched by its event field to one ReceivedTriggerListener
        // method.
        webSocket.receiveMessageFromServer(ECarWebSocketConfig.SocketReceivEventEnum.TRIGGER.getEvent(), new WebSocketResult.SocketManagerListener<Object>() {
            @Override
            public void succeed(Object msg) {
                // With no listener, the message is dropped before any parsing is attempted.
                if (receivedTriggerListener == null) {
                    return;
                }
                TriggerReceivBean bean = null;
                try {
                    String jsonString = msg.toString();
                    Gson gson = new Gson();
                    bean = gson.fromJson(jsonString, TriggerReceivBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    DboyLog.e(TAG, "服务器返回receive数据转JavaBean出错：" + e.getMessage());
                }
                // Unparseable data goes through this wrapper's failed method. The listener sees
                // code -1, and the problem is logged again there with that code.
                if (bean == null) {
                    DboyLog.e(TAG, "错服务器返回数据格式出错");
                    failed(-1, "错服务器返回数据格式出");
                } else {
                    DboyLog.e("devlog", "****receiveMessageFromServer***");
                    // REPLYEVENT is split on getForm. The value "iPhoneSpace" goes to the iPhone
                    // callback with only the stream id; anything else, including null, goes to the
                    // PC callback with stream id, room id and login name.
                    if (ECarWebSocketConfig.SocketReceivEventEnum.REPLYEVENT.getEvent().equals(bean.getEvent())) {
                        if ("iPhoneSpace".equals(bean.getForm())) {
                            receivedTriggerListener.receivedReplyEventiPhoneSpace(bean.getStreamId());
                        } else {
                            receivedTriggerListener.receivedReplyEventPcSpace(bean.getStreamId(),bean.getRoomId(),bean.getLoginName());
                        }
                    } else if (ECarWebSocketConfig.SocketReceivEventEnum.RESCUEDISTORT.getEvent().equals(bean.getEvent())) {
                        receivedTriggerListener.receivedRescueDistortEvent(bean);
                    } else if (ECarWebSocketConfig.SocketReceivEventEnum.HANGONEVENT.getEvent().equals(bean.getEvent())) {
                        // For HANGONEVENT, a match with ECarWebSocketConfig.waitOutTimeCode takes
                        // precedence over the sender. Otherwise getFrom decides between the iPhone
                        // callback (with stream id) and the PC callback (no arguments).
                        if (ECarWebSocketConfig.waitOutTimeCode.equals(bean.getErrorCode())) {
                            receivedTriggerListener.receivedHangOnEventServerOutTime();
                        } else if ("iPhoneSpace".equals(bean.getFrom())) {
                            receivedTriggerListener.receivedHangOnEventThreePartyiPhoneSpace(bean.getStreamId());
                        } else {
                            receivedTriggerListener.receivedHangOnEventPcSpace();
                        }
                    } else if (ECarWebSocketConfig.SocketReceivEventEnum.RESCUEPROMPTEVENT.getEvent().equals(bean.getEvent())) {
                        receivedTriggerListener.receivedRescuePromptEvent(bean);
                    } else if (ECarWebSocketConfig.SocketReceivEventEnum.ROLLOVERRESET.getEvent().equals(bean.getEvent())) {
                        receivedTriggerListener.receivedRollOverResetEvent(bean);
                    }
                }
            }

            @Override
            public void failed(int code, String msg) {
                DboyLog.e(TAG, "注册监听状态机下发事件:" + code + ";" + msg);
                if (receivedTriggerListener != null) {
                    receivedTriggerListener.failed(code, msg);
                }
            }
        });
    }

    /**
     * Maps null to "" so that payload maps never hold null for optional fields. Any other string,
     * including "", is returned unchanged.
     */
    private String getNotNullString(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }
}
