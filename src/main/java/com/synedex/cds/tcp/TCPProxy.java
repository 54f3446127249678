/*
 * Runs the device side of a TCP message protocol over a single shared connection and sends its
 * events to registered listeners. A worker thread takes outgoing messages from a priority deque,
 * packs them, writes them through TCPImpl and waits for replies. A second worker parses received
 * bytes into messages and sorts them into replies, which go back to the sender through
 * recMsgQueue, and server pushes, which are forwarded and answered. One Handler runs the heartbeat
 * loop, starts the workers after each connect, schedules reply retries and delivers state
 * callbacks. connect() must come first, with a terminal id, and release() drops the singleton.
 */
package com.synedex.cds.tcp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.synedex.cds.Constants;
import com.synedex.cds.INetStateChange;
import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.cds.bean.socket.send.InteractMsg;
import com.synedex.cds.bean.socket.send.InteractMsgHeader;
import com.synedex.cds.bean.socket.send.ReplyToServerInteractMsg;
import com.synedex.cds.gps.ECGps;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.cds.service.ReceiveAcc;
import com.synedex.cds.tcp.pack.IPacket;
import com.synedex.cds.tcp.pack.PacketManager;
import com.synedex.cds.tcp.parse.ByteParserManagerImpl;
import com.synedex.cds.tcp.parse.IParser;
import com.synedex.cds.utils.PrintUtils;
import com.synedex.cds.utils.Session;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.LimitQueue;
import com.synedex.common.utils.WakeLockHelper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Built as a singleton through getInstance. It is a socket itself, a listener of TCPImpl state, a
 * forwarder of data callbacks and a receiver of ACC changes.
 */
@SuppressWarnings({"unused"})
public class TCPProxy implements IBaseSocket<InteractMsg>, IBaseSocket.ISocketStateListener,
        ITCPProxyDataListener<RecMessage>, INetStateChange, ReceiveAcc {

    private static final String TAG = "TCPProxy";

    // volatile so the double-checked locking in getInstance sees a fully built object. release()
    // sets it to null, so the next getInstance builds a fresh proxy.
    private volatile static TCPProxy instance;

    // Holds the elapsedRealtime of the last heartbeat sent by the Handler loop. onDisconnected
    // sets it to 0, which makes the next loop tick see the whole uptime as the gap.
    private long heart_beat_reset = 0;

    public static final String NAME_RECONNECT_TCP = "reconnect_tcp"; // 重连TCP的唤醒锁名

    private static final int MSG_HEART_BEAT = 0x83;
    private static final int MSG_START_THREADS = 0xEB;
    public static final int RECONNECT_TCP_TIME = 10 * 1000;
    public static final String EXTRA_TERMINAL_ID = "extra_terminal_id";

    private String mTerminalId;

    private InetSocketAddress mAddress;
    private Bundle mExtra;

    private PacketThread packetThread;
    private ParseThread parseThread;
    // Set by receiveAcc. sendMoveCmd and the ACC-completed check read it, while sendHeartBeat and
    // the connect callback read Session instead.
    private volatile int accState = 1;
    // Serial number of the last ACC-off message, or "" after an ACC-on. A reply or a send timeout
    // that carries this serial fires the ACC-completed callback.
    private volatile String accOffSerialNum;

    private final Context mContext;

    private final TCPImpl tcpImpl;
    // A deque, so send() can put HIGH-priority messages at the head. PacketThread is the only
    // consumer.
    private final LinkedBlockingDeque<InteractMsg> sendMsgQueue;
    // Holds raw byte chunks exactly as TCPImpl delivered them. ParseThread turns them into
    // messages.
    private final LinkedBlockingQueue<byte[]> byteArrQueue;
    // ParseThread adds each new pushCode "600" reply here, and PacketThread polls it right after a
    // write. Any reply taken within the wait counts as the answer, and its serial number is only
    // logged.
    private final LinkedBlockingQueue<RecMessage> recMsgQueue;
    // The last reply that was accepted. A reply whose serial number equals this one is treated as
    // a duplicate and dropped.
    private RecMessage latestRecMessage;

    // Sits between TCPImpl and the public listeners. It first does the proxy's own work (threads,
    // heartbeat, cleanup) and then passes the event on through mHandler, so outside listeners are
    // called on the Handler's thread.
    private final ISocketStateListener wrapperStateListener = new ISocketStateListener() {
        @Override
        public void onConnected() {
            // Despite the variable's name, this holds Session's ACC value, which is compared with
            // ACC_STATE_ON below.
            int accOn = Session.getInstance(mContext).getAccOff();
            CDSLogUtils.e(TAG, "TCPProxy收到TCPImpl的onConnected() acc = " + accOn + ", tcpProxy.accState = " + accState);
            // Thread creation goes through the Handler, so the workers are built on the Handler's
            // thread and in order with the other queued work.
            sendHandlerMessage(MSG_START_THREADS);
            if (accOn == ACC_STATE_ON) {
                CDSLogUtils.e(TAG, "AccOn, 开始1分钟循环心跳");
                // With ACC on, the repeating heartbeat loop starts. With ACC off, a single
                // heartbeat is queued for this connection.
                startHeartBeat();
            } else {
                CDSLogUtils.e(TAG, "AccOff, 连接成功后发1次心跳");
                sendHeartBeat();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TCPProxy.this.onConnected();
                }
            });
        }

        @Override
        public void onDisconnected() {
            CDSLogUtils.e(TAG, "TCPProxy收到TCPImpl的onDisconnected()");
            // Stops both worker threads first. The removeCallbacksAndMessages call then cancels
            // the heartbeat loop, pending reply retries and delayed wake-lock releases before the
            // event is forwarded.
            releaseConnect("onDisconnected()");
            CDSLogUtils.d(TAG, "TCPProxy.wrapperListener.onDisconnected --> mHandler.removeCallbacksAndMessages()");
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TCPProxy.this.onDisconnected();
                }
            });
        }

        @Override
        public void onError(final int operate, final Exception ex) {
            CDSLogUtils.e(TAG, "TCPProxy.wrapperListener.onError(" + operate + ") " + ex.getMessage());
            PrintUtils.printExceptionStackTrace(TAG, ex);
            CDSLogUtils.d(TAG, "TCPProxy.wrapperListener.onError --> mHandler.removeCallbacksAndMessages()");
            // Clearing the Handler here also stops the heartbeat loop. The worker threads are left
            // running.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TCPProxy.this.onError(operate, ex);
                }
            });
        }
    };

    private final Set<ISocketStateListener> proxyStateListeners;
    private final Set<ITCPProxyDataListener<RecMessage>> proxyDataListeners;

    private final Handler mHandler;

    private TCPProxy(Context context) {
        sendMsgQueue = new LinkedBlockingDeque<>();
        byteArrQueue = new LinkedBlockingQueue<>();
        recMsgQueue = new LinkedBlockingQueue<>();

        proxyStateListeners = new CopyOnWriteArraySet<>();
        proxyDataListeners = new CopyOnWriteArraySet<>();

        // Handler(Callback) binds to the Looper of the thread that runs this constructor, which is
        // the first caller of getInstance.
        mHandler = new Handler(new Handler.Callback() {
            // Kept as a field of the callback so the last computed gap stays visible in the log.
            long heartBeatPeriod = 0;

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HEART_BEAT: {
                        // Say HEART_BEAT_TIMES were 60000 ms and the last send was 20000 ms ago:
                        // the gap is 20000, nothing is sent, and the check runs again 5 s later.
                        // At 60000 or more, or with a negative gap, it records the new time and
                        // sends.
                        heartBeatPeriod = SystemClock.elapsedRealtime() - getHeart_beat_reset();
                        // 距上次心跳满1分钟才发送
                        if (heartBeatPeriod < 0 || heartBeatPeriod >= Constants.ConnectBase.HEART_BEAT_TIMES) {
                            CDSLogUtils.d(TAG, "TCPProxy.心跳调用send()");
                            CDSLogUtils.d(TAG, "heartBeatPeriod = " + heartBeatPeriod + ", heart_beat_reset = " + heart_beat_reset);
                            setHeart_beat_reset(SystemClock.elapsedRealtime());
                            sendHeartBeat();
                        }
                        // Schedules the next tick every 5 s, so the loop runs until
                        // stopHeartBeat() or removeCallbacksAndMessages cancels it. The
                        // hasMessages check keeps only one tick pending.
                        if (!mHandler.hasMessages(MSG_HEART_BEAT)) {
                            mHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT, 5000);
                        }
                        break;
                    }
                    // Each connect builds new worker threads, because exited threads can't be
                    // restarted. releaseConnect ends the previous pair on disconnect or reconnect.
                    case MSG_START_THREADS: {
                        CDSLogUtils.e(TAG, "Handler.Msg_Start_Threads 启动线程");
                        packetThread = new PacketThread();
                        parseThread = new ParseThread();
                        packetThread.start();
                        parseThread.start();
                        break;
                    }
                }
                // Returning false means Handler.handleMessage also runs after this callback.
                return false;
            }
        });

        // Holding the application context keeps the long-lived singleton from holding on to an
        // Activity.
        mContext = context.getApplicationContext();
        tcpImpl = new TCPImpl(mContext);
        tcpImpl.addStateListener(wrapperStateListener);
        // Received bytes are only queued here. Parsing happens on ParseThread, so TCPImpl's
        // receive path never waits on the parser.
        tcpImpl.addDataListener(new ISocketReceive<byte[]>() {
            @Override
            public void receive(byte[] arrays) {
                CDSLogUtils.e(TAG, "TCPProxy收到TCPImpl的receive(), 将数据添加到byteArrQueue.");
                byteArrQueue.add(arrays);
            }
        });
    }

    // The context is used only on the first call, or the first call after release(). Later calls
    // return the existing proxy whatever context they pass.
    public static TCPProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (TCPProxy.class) {
                if (instance == null) {
                    instance = new TCPProxy(context);
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void connect(InetSocketAddress address, Bundle extra) {
        mExtra = extra;
        String tid = extra.getString(EXTRA_TERMINAL_ID);
        if (TextUtils.isEmpty(tid)) {
            throw new IllegalArgumentException("建立Socket连接必须传递terminalId.");
        }
        long delay = 0;
        CDSLogUtils.e(TAG, String.format(Locale.CHINESE, "connectOuter(tid = %s, address = %s)", tid, address.toString()));
        if (mAddress != null) {
            boolean sameTerminalId = !TextUtils.isEmpty(tid) && tid.equalsIgnoreCase(mTerminalId);
            boolean sameAddress = address.equals(mAddress);
            if (sameTerminalId && sameAddress) { // 车机号和服务器地址未改变
                CDSLogUtils.e(TAG, "重复调用connect(), terminalId, ip:port未改变, 忽略.");
                return;
            }
            CDSLogUtils.e(TAG, "connect-" + sameTerminalId + "-" + sameAddress + ", 断开连接.");
            disconnect();
            delay = 3000;
        }
        mTerminalId = tid;
        mAddress = address;
        Runnable connectRun = new DelayConnectRunnable(address, delay);
        // Both the wait and the connect run on a new thread, so the caller never blocks during the
        // delay.
        new Thread(connectRun, "TCPProxy延迟连接").start();
    }

    // When there is no active network, TCPImpl is told so before connect is called. TCPImpl
    // therefore starts from the state "network down".
    private synchronized void connect(InetSocketAddress address) {
        if (address == null) {
            CDSLogUtils.e(TAG, "address is null, return.");
            return;
        }
        if (isNetConnected()) {
            CDSLogUtils.e(TAG, "网络已连接, 执行连接.");
        } else {
            CDSLogUtils.e(TAG, "网络未连接, 在网络恢复时会执行连接.");
            tcpImpl.onNetStateChanged(false);
        }
        tcpImpl.connect(address, mExtra);
    }

    @Override
    public synchronized void disconnect() {
        CDSLogUtils.e(TAG, "disconnect()");
        tcpImpl.disconnect();
        releaseConnect("disconnect()");
        clearData();
    }

    @Override
    public void release() {
        CDSLogUtils.e(TAG, "release()");
        disconnect();
        tcpImpl.release();
        proxyDataListeners.clear();
        mAddress = null;
        instance = null;
    }

    /***
     * 网络状态改变回调
     * @param isConnected
     */
    @Override
    public void onNetStateChanged(boolean isConnected) {
        tcpImpl.onNetStateChanged(isConnected);
    }

    @Override
    public synchronized boolean isConnected() {
        return tcpImpl.isConnected();
    }

    @Override
    public void send(InteractMsg msg) {
        try {
            if (sendMsgQueue.contains(msg)) {
                CDSLogUtils.e(TAG, "has same msg, don't send : " + msg);
                return;
            }
            InteractMsg.MsgPriority priority = msg.getPriority();
            CDSLogUtils.e(TAG, "send()");
            if (priority == InteractMsg.MsgPriority.HIGH) {
                sendMsgQueue.addFirst(msg);
            } else {
                sendMsgQueue.add(msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CDSLogUtils.e(TAG, "send() exception : " + ex.getMessage());
        }
    }

    // Listeners are held in a CopyOnWriteArraySet, so adding one twice has no effect and callbacks
    // can add or remove listeners while the set is being iterated.
    public void addStateListener(ISocketStateListener listener) {
        proxyStateListeners.add(listener);
    }

    public void removeStateListener(ISocketStateListener listener) {
        proxyStateListeners.remove(listener);
    }

    // Runs on the Handler thread, posted by wrapperStateListener. A successful connect releases
    // the reconnect wake lock that is keyed by NAME_RECONNECT_TCP.
    @Override
    public void onConnected() {
        CDSLogUtils.d(TAG, "连接成功时, 释放锁");
        WakeLockHelper.releaseWakeLock(NAME_RECONNECT_TCP);
        CDSLogUtils.e(TAG, "TCPProxy遍历转发onConnected()");
        for (ISocketStateListener listener : proxyStateListeners) {
            listener.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        CDSLogUtils.e(TAG, "TCPProxy遍历转发onDisconnected()");
        // Resetting to 0 makes the first heartbeat tick after the next ACC-on connect send at
        // once.
        setHeart_beat_reset(0);
        for (ISocketStateListener listener : proxyStateListeners) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onError(int operate, Exception ex) {
        CDSLogUtils.e(TAG, "TCPProxy遍历转发onError - " + operate + " - " + ex);
        for (ISocketStateListener listener : proxyStateListeners) {
            listener.onError(operate, ex);
        }
    }

    /***
     * ITCPProxyDataListener
     */
    public void addDataListener(ITCPProxyDataListener<RecMessage> listener) {
        proxyDataListeners.add(listener);
    }

    public void removeDataListener(ITCPProxyDataListener<RecMessage> listener) {
        proxyDataListeners.remove(listener);
    }

    /***
     * 数据发送超时, 回调
     * @param interactKey
     * @param interactCmd
     */
    @Override
    public void onSendTimeOut(String interactKey, String interactCmd) {
        CDSLogUtils.e(TAG, String.format(Locale.CHINESE, "TCPProxy遍历转发onSendTimeOut(%s, %s)", interactKey, interactCmd));
        if (TextUtils.equals(interactKey, accOffSerialNum)) { // ACC-OFF回调
            onTcpAccCompleted();
            return;
        }
        for (ITCPProxyDataListener<RecMessage> listener : proxyDataListeners) {
            listener.onSendTimeOut(interactKey, interactCmd);
        }
    }

    /***
     * 数据服务端应答分发
     * @param key
     * @param cmd
     */
    @Override
    public void onServerAck(String key, String cmd) {
        for (ITCPProxyDataListener<RecMessage> listener : proxyDataListeners) {
            listener.onServerAck(key, cmd);
        }
    }

    /***
     * 服务器推送数据
     * @param message
     */
    @Override
    public void onServerDataNotify(RecMessage message) {
        CDSLogUtils.e(TAG, String.format(Locale.CHINESE, "TCPProxy遍历转发onServerDataNotify(%s)", message.toString()));
        for (ITCPProxyDataListener<RecMessage> listener : proxyDataListeners) {
            listener.onServerDataNotify(message);
        }
    }

    // Returns false when the service is missing, when there is no active network, when the network
    // is not available, or when any exception is thrown.
    private boolean isNetConnected() {
        boolean result = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager)
                    mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return false;
            }
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return false;
            }
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    private void clearData() {
        // 清空队列
        sendMsgQueue.clear();
        recMsgQueue.clear();
        CDSLogUtils.e(TAG, "清空数据列表, sendQueue.size = " + sendMsgQueue.size() + ", replyQueue.size = " + recMsgQueue.size());
        CDSLogUtils.e(TAG, "Handler清空消息队列");
        // This also cancels pending 901 reply retries, delayed wake-lock releases and the
        // heartbeat loop.
        mHandler.removeCallbacksAndMessages(null);
        // Without the last reply, the first reply after reconnecting can't be mistaken for a
        // duplicate.
        latestRecMessage = null;
    }

    @Override
    public void reconnect() {
        CDSLogUtils.e(TAG, "TCPProxy转调TCPImpl.reconnect()");
        releaseConnect("reconnect()");
        tcpImpl.reconnect();
    }

    // exit() interrupts each thread, which wakes a blocked poll at once instead of after the 10 s
    // timeout. The fields are set to null so the next MSG_START_THREADS owns the threads.
    private synchronized void releaseConnect(String flag) {
        CDSLogUtils.e(TAG, "releaseConnect by " + flag);
        if (packetThread != null) {
            CDSLogUtils.e(TAG, "packetThread.exit()");
            packetThread.exit();
            packetThread = null;
        }
        if (parseThread != null) {
            CDSLogUtils.e(TAG, "parseThread.exit()");
            parseThread.exit();
            parseThread = null;
        }
    }

    // The hasMessages guard stops a second call from starting a parallel loop.
    public void startHeartBeat() {
        if (!mHandler.hasMessages(MSG_HEART_BEAT)) {
            mHandler.sendEmptyMessage(MSG_HEART_BEAT);
        }
    }

    public void stopHeartBeat() {
        mHandler.removeMessages(MSG_HEART_BEAT);
    }

    // Queues a heartbeat only while TCPImpl reports STATE_CONNECTED. The payload is
    // "<acc>,<currentTimeMillis>" and uses the ACC value from Session. It goes through send(), so
    // a heartbeat equal to one already queued is dropped.
    public void sendHeartBeat() {
        try {
            if (tcpImpl.getSocketState("sendHeartBeat") == SocketState.STATE_CONNECTED) {
                int accState = Session.getInstance(mContext).getAccOff();
                send(InteractMsg.buildHeartBeatInteractMsg(accState + "," + System.currentTimeMillis()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void sendHandlerMessage(int what) {
        mHandler.obtainMessage(what).sendToTarget();
    }

    // Guarded by this, together with the setter, so reads and writes of the timestamp don't
    // interleave.
    private synchronized long getHeart_beat_reset() {
        return heart_beat_reset;
    }

    private synchronized void setHeart_beat_reset(long heart_beat_reset) {
        this.heart_beat_reset = heart_beat_reset;
    }

    // A null location drops the command. Otherwise the ACC value is the last one seen by
    // receiveAcc.
    public void sendMoveCmd(GpsBean location, int moveType, int alarmType, int moveExtra) {
        if (location == null) {
            CDSLogUtils.e(TAG, "sendMoveCmd 参数不能为空");
            return;
        }
        InteractMsg interactMsg = InteractMsg.buildMoveInteractMsg(locationToString(location), moveType, alarmType, accState, moveExtra);
        send(interactMsg);
    }

    private void replyToServer(ReplyToServerInteractMsg replyMsg) {
        CDSLogUtils.e(TAG, "TCPProxy.replyToServer调用send()");
        send(replyMsg);
    }

    // Original replies to 901 pushes, bounded at 30 entries. ParseThread checks it to tell a
    // server reply to one of these replies apart from other replies.
    private final LimitQueue<ReplyToServerInteractMsg> replySendList = new LimitQueue<>(30);
    // Holds every retry still scheduled. A retry removes itself when it runs, and
    // onReceiveReply901Msg removes and cancels retries once the server answers.
    private final List<RetryReplyRunnable> retryReplyRunnableList = Collections.synchronizedList(new ArrayList<RetryReplyRunnable>());

    // The caller sends the reply once right away. Together with the two retries at 2000 ms and
    // 4000 ms, the same reply can go out up to three times unless the server's answer cancels the
    // retries first.
    private void reply_901_Msg(ReplyToServerInteractMsg replyMsg) {
        replySendList.offer(replyMsg);
        RetryReplyRunnable retry_run_1 = new RetryReplyRunnable(replyMsg, 2 * 1000);
        RetryReplyRunnable retry_run_2 = new RetryReplyRunnable(replyMsg, 4 * 1000);
        retryReplyRunnableList.add(retry_run_1);
        retryReplyRunnableList.add(retry_run_2);
        mHandler.postDelayed(retry_run_1, retry_run_1.getDelay());
        mHandler.postDelayed(retry_run_2, retry_run_2.getDelay());
    }

    // Scans the bounded list linearly and uses ReplyToServerInteractMsg.isEqualsRecMessage to
    // match the incoming message.
    private synchronized boolean isRecMessageInReplySendList(RecMessage message) {
        if (replySendList.size() == 0) {
            return false;
        }
        Iterator<ReplyToServerInteractMsg> it = replySendList.iterator();
        if (it == null) {
            return false;
        }
        boolean result = false;
        while (it.hasNext()) {
            ReplyToServerInteractMsg replyMsg = it.next();
            if (replyMsg == null) {
                continue;
            }
            if (replyMsg.isEqualsRecMessage(message)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private final LimitQueue<RecMessage> replyReceived = new LimitQueue<>(30);

    // Matches by RecMessage.isHeadEquals. This list only holds server answers that have already
    // cancelled retries.
    private synchronized boolean isRecMessageInReceivedList(RecMessage replyMsg) {
        if (replyReceived.size() == 0) {
            return false;
        }
        Iterator<RecMessage> it = replyReceived.iterator();
        if (it == null) {
            return false;
        }
        boolean result = false;
        while (it.hasNext()) {
            RecMessage recMsg = it.next();
            if (RecMessage.isHeadEquals(replyMsg, recMsg)) {
                result = true;
                break;
            }
        }
        return result;
    }

    // An answer already recorded is ignored. Otherwise every scheduled retry for the matching
    // reply is cancelled on the Handler and removed from the list. The answer is recorded only if
    // at least one retry was removed, so that later copies of it stop here.
    private void onReceiveReply901Msg(RecMessage recMessage) {
        if (isRecMessageInReceivedList(recMessage)) {
            CDSLogUtils.d(TAG, recMessage + "已经从重试列表中移除了.");
            return;
        }
        if (retryReplyRunnableList == null || retryReplyRunnableList.isEmpty()) {
            return;
        }
        boolean moved = false;
        try {
            Iterator<RetryReplyRunnable> it = retryReplyRunnableList.iterator();
            while (it.hasNext()) {
                RetryReplyRunnable retryRun = it.next();
                ReplyToServerInteractMsg replyMsg = retryRun.getReplyMsg();
                if (replyMsg.isEqualsRecMessage(recMessage)) {
                    moved = true;
                    mHandler.removeCallbacks(retryRun);
                    it.remove();
                    CDSLogUtils.d(TAG, "移除" + retryRun.getDelay() + "重试任务 : " + replyMsg.desc());
                }
            }
            if (moved) {
                replyReceived.offer(recMessage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // A delayed re-send of one 901 reply. The delay is kept so that a cancellation can be logged
    // with it.
    private class RetryReplyRunnable implements Runnable {
        private final ReplyToServerInteractMsg replyMsg;
        private final long delay;

        private RetryReplyRunnable(ReplyToServerInteractMsg replyMsg, long delay) {
            this.replyMsg = replyMsg;
            this.delay = delay;
        }

        @Override
        public void run() {
            // Removes itself first, so a server answer arriving later finds nothing to cancel for
            // this run.
            retryReplyRunnableList.remove(this);
            CDSLogUtils.d(TAG, "retryReply " + replyMsg.desc() + " after " + delay);
            replyToServer(replyMsg);
        }

        private long getDelay() {
            return delay;
        }

        private ReplyToServerInteractMsg getReplyMsg() {
            return replyMsg;
        }
    }

    /***
     * 接收ACC事件
     * @param accState
     */
    @Override
    public void receiveAcc(int accState) {
        this.accState = accState;
        GpsBean location = ECGps.getLocation(true);
        InteractMsg interactMsg = InteractMsg.buildAccInteractMsg(accState, locationToString(location));
        if (accState == ACC_STATE_OFF) {
            String sn = interactMsg.getSerialNum();
            accOffSerialNum = sn;
        } else {
            accOffSerialNum = "";
        }
        CDSLogUtils.e(TAG, "TCPProxy.receiveAcc(" + accState + ")调用send() : " + accOffSerialNum);
        send(interactMsg);
    }

    // Holds only one callback: registering a new one replaces the old one.
    private AccCompleted tcpAccCompleted;

    @Override
    public void registerAccCompleted(AccCompleted accCompleted) {
        tcpAccCompleted = accCompleted;
    }

    @Override
    public void unregisterAccCompleted(AccCompleted accCompleted) {
        tcpAccCompleted = null;
    }

    // Runs on the Handler thread. The callback fires only if ACC is still off when the posted task
    // runs, so an ACC-on that arrives in between suppresses it.
    private void onTcpAccCompleted() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tcpAccCompleted != null) {
                    if (accState == ACC_STATE_OFF) {
                        tcpAccCompleted.onAccCompleted(TCPProxy.this, ACC_STATE_OFF);
                    }
                }
            }
        });
    }

    // Sends one message at a time. Each message is packed, written up to retryCount() times, and
    // for messages that need a reply, each write is followed by up to 3 s of waiting on
    // recMsgQueue. A failure triggers reconnect and ends the thread.
    private class PacketThread extends Thread {
        // 业务消息最多等待3秒
        private static final int READ_REPLY_TIME_IN_SECOND = 3;
        private volatile boolean packetRun = false;
        /**
         * Set to null by onExit. The null check in the loop then skips any further work.
         */
        private IPacket mTcpDataPack = new PacketManager();

        @Override
        public void run() {
            super.run();
            packetRun = true;
            while (!isExit()) {
                InteractMsg message;
                try {
                    // 从发送队列中取出数据，10秒内没数据会返回null
                    message = sendMsgQueue.poll(10, TimeUnit.SECONDS);
                    // The 10 s timeout only lets the loop check isExit again. An empty poll just
                    // loops.
                    if (message == null) {
                        continue;
                    }
                } catch (InterruptedException e) {
                    CDSLogUtils.e(TAG, "PacketThread take sendMsgQueue interrupted, continue.");
                    e.printStackTrace();
                    continue;
                }
                if (mTcpDataPack == null) {
                    continue;
                }

                try {
                    byte[] packData = mTcpDataPack.packData(message);
                    if (packData == null) {
                        CDSLogUtils.e(TAG, "PacketThread 拼装数据结果 is null, continue.");
                        continue;
                    }
                    String key = "";
                    Object head = message.getHead();
                    if (head instanceof InteractMsgHeader) {
                        key = ((InteractMsgHeader) head).getSerialNum();
                    }
                    CDSLogUtils.e(TAG, String.format(Locale.CHINESE, "send(%s) : %s", key, new String(packData)));
                    // The wake lock is keyed by the message's serial number. ParseThread releases
                    // it 1 s after any received message that carries the same serial.
                    WakeLockHelper.acquireWakeLock(mContext, key, "tcp_send_" + key);

                    boolean needReply = message.needReply();
                    // 需要应答时, 所有重试都未收到应答即为发送失败
                    boolean sendFail = needReply;
                    // With retryCount() 3 and a reply needed, the packet is written up to three
                    // times with a wait of up to 3 s after each, which is about 9 s before
                    // failing. Without a reply needed, all three writes go out back to back. With
                    // a count of 0 nothing is written, and a message that needs a reply fails at
                    // once.
                    for (int i = 0; i < message.retryCount(); i++) {
                        CDSLogUtils.e(TAG, "PacketThread 开始发送 - " + key);
                        /***
                         * send()后立刻从收消息队列中取数据, 期望获得对应的Key的回复消息数据, 根据结果判断是否发送失败或重试
                         */
                        tcpImpl.send(packData);
                        if (needReply) { // 需要服务器回复
                            RecMessage recMessage = recMsgQueue.poll(READ_REPLY_TIME_IN_SECOND, TimeUnit.SECONDS);
                            if (recMessage != null) {
                                String recSN = RecMessage.getRecMessageSerialNo(recMessage);
                                CDSLogUtils.e(TAG, "PacketThread 收到应答, recSN = " + recSN
                                        + ", sendSN = " + key + ", equals ? " + TextUtils.equals(key, recSN));
                                sendFail = false;
                                break;
                            }
                            CDSLogUtils.e(TAG, "PacketThread 3秒未收到应答, 重试发送.");
                        }
                    }
                    // The timeout callback is posted to the Handler thread. reconnect() then calls
                    // releaseConnect, which interrupts this thread, and the return below ends it
                    // without waiting for the interrupt.
                    if (sendFail) { // 发送失败, 推送到数据接收者
                        CDSLogUtils.e(TAG, "检测到发送[" + key + "]消息超时, 转发到主线程通知消息发送者并准备断开重连");
                        if (head instanceof InteractMsgHeader) {
                            final InteractMsgHeader tmp = (InteractMsgHeader) head;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onSendTimeOut(tmp.getSerialNum(), tmp.getCmd());
                                }
                            });
                        }
                        reconnect();
                        onExit();
                        return;
                    }
                } catch (Exception ex) {
                    CDSLogUtils.e(TAG, "PacketThread while write exception : " + ex.getMessage() + ", 准备断开重连");
                    PrintUtils.printExceptionStackTrace(TAG, ex);
                    // A write error goes through wrapperStateListener.onError, which clears all
                    // Handler messages and notifies listeners with ERROR_WRITE. The connection is
                    // then rebuilt.
                    wrapperStateListener.onError(ERROR_WRITE, ex);
                    ex.printStackTrace();
                    reconnect();
                    onExit();
                    return;
                }
            }
            onExit();
        }


        /**
         * Stops on either an interrupt or a cleared run flag. exit() sets both, and the loop
         * checks both at the top of each pass.
         */
        private boolean isExit() {
            boolean isInterrupted = this.isInterrupted();
            boolean packetRunInterrupt = !packetRun;
            boolean flag = isInterrupted || packetRunInterrupt;
            if (flag) {
                CDSLogUtils.e(TAG, "Packet线程即将退出, isInterrupted is " + isInterrupted + ", receiveRun is " + packetRun);
            }
            return flag;
        }

        private synchronized void exit() {
            packetRun = false;
            interrupt();
        }

        private void onExit() {
            mTcpDataPack = null;
        }
    }

    // Feeds queued byte chunks to ByteParserManagerImpl. Every parsed message comes back through
    // interactListener on this thread.
    private class ParseThread extends Thread {
        /**
         * Serial number of the last server push that was answered. Only a push that repeats the
         * immediately preceding serial is skipped.
         */
        private String latestReplayMsgSerialNo;
        private volatile boolean parseRun = false;

        private final IParser.InteractListener interactListener = new IParser.InteractListener() {
            @Override
            public void onServerData(RecMessage recMessage) {
                onServerRecMessage(recMessage);
            }

            private void onServerRecMessage(final RecMessage recMessage) {
                CDSLogUtils.e(TAG, "ParseThread 收到服务器发送的消息 : " + recMessage);
                if (recMessage == null) {
                    return;
                }
                String pushCode = RecMessage.getRecMessagePushCodeStr(recMessage);
                String recSN = RecMessage.getRecMessageSerialNo(recMessage);
                // Any incoming message, whether a reply or a push, schedules the release of the
                // send wake lock that shares its serial number.
                releaseRecMessageWakeLock(recSN);
                // pushCode "600" marks a reply to something the device sent. Every other code is
                // handled as a server push.
                if ("600".equalsIgnoreCase(pushCode)) { // 应答消息
                    // A reply to one of our 901 replies only cancels retries. It never reaches
                    // recMsgQueue or the ack listeners.
                    if (isRecMessageInReplySendList(recMessage)) {
                        CDSLogUtils.d(TAG, "901-响应-响应消息");
                        onReceiveReply901Msg(recMessage);
                        return;
                    }
                    String latestMsgSerialNum = RecMessage.getRecMessageSerialNo(latestRecMessage);
                    CDSLogUtils.e(TAG, "ParseThread 收到应答消息 in " + Thread.currentThread().getName() + ", recSN = " + recSN + ", latestSN = " + latestMsgSerialNum);
                    if (TextUtils.equals(accOffSerialNum, recSN)) {
                        CDSLogUtils.e(TAG, "ParseThread 新应答消息, 是ACC_OFF的响应消息, 转到主线程回调出去.");
                        onTcpAccCompleted();
                    }
                    // For example, two replies with serial "12" in a row: the first is queued for
                    // PacketThread and becomes the latest, and the second is dropped.
                    if (!recSN.equalsIgnoreCase(latestMsgSerialNum)) { // 新应答消息
                        recMsgQueue.add(recMessage);
                        updateLatestRecMessage(recMessage);
                        String result = recMessage.data.content;
                        CDSLogUtils.e(TAG, "ParseThread recMessage.data.content : " + result);
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        // 内容为true/false的应答不分发
                        if (result.equalsIgnoreCase("true") || result.equalsIgnoreCase("false")) {
                            return;
                        }
                        // The content "K7,35" gives key "K7" and cmd "35" for onServerAck. Content
                        // that is empty, "true", "false" or has no comma goes no further than
                        // recMsgQueue.
                        String[] arr = result.trim().split(",");
                        if (arr.length <= 1) {
                            return;
                        }
                        String key = arr[0];
                        String cmd = arr[1];

                        onServerAck(key, cmd);
                    } else {
                        CDSLogUtils.e(TAG, "ParseThread 重复应答消息, 忽略");
                    }
                } else { // 服务器推送消息
                    // Listeners see every push, repeats included. Only the reply is skipped for a
                    // repeat.
                    onServerDataNotify(recMessage);

                    String serialNo = recMessage.head.serialNo;
                    // 判断服务器推送消息是否已回复
                    if (TextUtils.equals(serialNo, latestReplayMsgSerialNo)) {
                        CDSLogUtils.e(TAG, "ParseThread 重复服务器推送消息[" + serialNo + "], 不需要应答, 忽略.");
                    } else { // 应答服务器推送消息
                        latestReplayMsgSerialNo = serialNo;
                        boolean needReplyOrigin = RecMessage.needReplyOriginal(recMessage);
                        final ReplyToServerInteractMsg replyMsg;
                        if (needReplyOrigin) {
                            CDSLogUtils.e(TAG, "ParseThread 对特殊消息的应答.");
                            // For 901 pushes the original-form reply is also stored and scheduled
                            // for the 2 s and 4 s retries. The immediate send follows below.
                            replyMsg = ReplyToServerInteractMsg.buildOriginalReplyMsg(recMessage);

                            // 如果是901消息的应答, 2秒和4秒后各重发一次应答
                            if (recMessage.head.pushCode == 901) {
                                reply_901_Msg(replyMsg);
                            }
                        } else {
                            CDSLogUtils.e(TAG, "ParseThread 服务器推送消息.");
                            replyMsg = ReplyToServerInteractMsg.builder(recMessage);
                        }
                        replyToServer(replyMsg);
                    }
                }
            }

            private void updateLatestRecMessage(RecMessage recMessage) {
                latestRecMessage = recMessage;
                String tempSN = RecMessage.getRecMessageSerialNo(latestRecMessage);
                CDSLogUtils.e(TAG, "update latestRecMessage in " + Thread.currentThread().getName() + ", SN is " + tempSN);
            }

            private void releaseRecMessageWakeLock(final String ackSN) {
                // The 1000 ms delay runs on the Handler. A disconnect or error that clears the
                // Handler first cancels the release.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WakeLockHelper.releaseWakeLock(ackSN);
                    }
                }, 1000);
            }
        };
        private IParser mParser = new ByteParserManagerImpl();

        @Override
        public void run() {
            super.run();
            parseRun = true;
            mParser.setInteractListener(interactListener);
            // The 10 s poll timeout just brings the loop back to the exit check.
            while (!isExit()) {
                byte[] arrays;
                try {
                    arrays = byteArrQueue.poll(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    CDSLogUtils.e(TAG, "ParseThread take byteArrQueue interrupted, continue.");
                    e.printStackTrace();
                    continue;
                }
                if (arrays == null || arrays.length <= 0) {
                    continue;
                }
                if (mParser == null) {
                    continue;
                }
                try {
                    mParser.byteArrayParser(arrays, arrays.length);
                } catch (Exception ex) {
                    CDSLogUtils.e(TAG, "TCPProxy.ParseThread.byteArrayParser exception : " + ex.getMessage());
                    PrintUtils.printExceptionStackTrace(TAG, ex);
                    // A parse failure goes through wrapperStateListener.onError with operation
                    // code 1. That call clears every Handler message, so the heartbeat loop stops
                    // too, but this thread keeps reading.
                    wrapperStateListener.onError(1, ex);
                    ex.printStackTrace();
                }
            }
            onExit();
        }

        private boolean isExit() {
            boolean isInterrupted = this.isInterrupted();
            boolean parseStopped = !parseRun;
            boolean flag = isInterrupted || parseStopped;
            if (flag) {
                CDSLogUtils.e(TAG, "ParseThread 即将退出, isInterrupted is " + isInterrupted
                        + ", receiveRun is " + parseRun);
            }
            return flag;
        }

        private synchronized void exit() {
            parseRun = false;
            interrupt();
        }

        /**
         * Stops the parser and detaches the listener, so the parser makes no more callbacks into
         * this proxy.
         */
        private void onExit() {
            if (mParser != null) {
                mParser.stopParser();
                mParser.setInteractListener(null);
                mParser = null;
            }
        }
    }

    // Waits the given delay and then calls the synchronized private connect. If the sleep is
    // interrupted, it connects early instead of giving up.
    private class DelayConnectRunnable implements Runnable {
        private final InetSocketAddress address;
        private final long delay;

        private DelayConnectRunnable(InetSocketAddress address, long delay) {
            this.address = address;
            this.delay = delay;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            CDSLogUtils.d(TAG, "DelayConnectRunnable.connect()");
            connect(address);
        }
    }

    // Produces "millis,lat,lon,speed,alt,bearing,satellites". Speed is multiplied by 3.6, the
    // factor between m/s and km/h, so 10.0 gives "36.00". A null location leaves the five middle
    // fields empty, as in "<millis>,,,,,,<count>". The fixed Locale.CHINESE keeps '.' as the
    // decimal mark whatever the device's default locale is.
    private String locationToString(GpsBean location) {
        StringBuilder sb = new StringBuilder();

        sb.append(System.currentTimeMillis()).append(",");

        boolean locationIsNull = location == null;

        sb.append(locationIsNull ? "" : String.format(Locale.CHINESE, "%.6f", location.getLatitude())).append(",")
                .append(locationIsNull ? "" : String.format(Locale.CHINESE, "%.6f", location.getLongitude())).append(",")
                .append(locationIsNull ? "" : String.format(Locale.CHINESE, "%.2f", location.getSpeed() * 3.6d)).append(",")
                .append(locationIsNull ? "" : String.format(Locale.CHINESE, "%.2f", location.getAltitude())).append(",")
                .append(locationIsNull ? "" : String.format(Locale.CHINESE, "%.2f", location.getBearing())).append(",")
                .append(ECGps.getSatelliteCount());

        return sb.toString();
    }
}
