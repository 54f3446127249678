/*
 * Maintains one TCP connection that reconnects itself, writes queued byte arrays and hands
 * received bytes to listeners. connect() starts a ConnectThread on a shared socket; on success the
 * state turns connected and a Handler message starts a ReadThread and a WriteThread on that
 * socket. Connect failures schedule a retry through the same Handler, and read or write failures
 * call reconnect(), which tears down the threads and socket and connects again to the stored
 * address. Every state change goes through the synchronized setSocketState, which notifies state
 * listeners. The Handler is built without a Looper argument, so the thread constructing this
 * object must have a Looper, and that thread runs all retry and thread-start work.
 */
package com.synedex.cds.tcp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.synedex.cds.INetStateChange;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.cds.utils.PrintUtils;
import com.synedex.cds.service.ReceiveAcc;
import com.synedex.cds.utils.Session;
import com.synedex.common.utils.WakeLockHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Support Multiple Thread.
 * <p>
 * TCP protocol implement for communicate to server or client
 */
public class TCPImpl implements IBaseSocket<byte[]>, IBaseSocket.ISocketStateListener, IBaseSocket.ISocketReceive<byte[]>, INetStateChange {

    private static final String TAG = "TCPImpl";

    /**
     * 连接超时重连的时间
     */
    private static final long CONNECT_TIME_OUT = 3000;
    /**
     * Retry delay used instead of CONNECT_TIME_OUT when the Session reports ACC off, so a failed
     * connect is retried after 15 s rather than 3 s.
     */
    private static final long CONNECT_TIME_OUT_ACC_OFF = 15 * 1000;

    /**
     * 重连尝试
     */
    private static final int MSG_SERVER_CONNECT_DELAY = 133;
    /**
     * 重新连接
     */
    private static final int MSG_RE_CONNECT = 134;
    /**
     * 启动线程
     */
    private static final int MSG_START_THREADS = 135;

    private final Context mContext;
    /**
     * Guarded by this object's monitor; read and written only through getSocketState and
     * setSocketState, or inside a synchronized block.
     */
    private IBaseSocket.SocketState socketState;

    /**
     * 失败计次
     */
    private int failureCount = 0;
    /**
     * 网络是否连接
     */
    private boolean netConnected = true;

    /**
     * Socket连接地址
     */
    private InetSocketAddress mAddress;
    /**
     * Shared socket for the current attempt; closeSocket sets it to null, and connect creates a
     * fresh one when it is null, so each retry gets a new Socket.
     */
    private Socket mSocket;
    /**
     * Kept so that retries from the Handler and from network recovery can pass the same extra on
     * to connect.
     */
    private Bundle extra;

    /**
     * Both threads are created by MSG_START_THREADS and stopped and cleared by releaseConnect.
     */
    private WriteThread writeThread;
    private ReadThread readThread;

    /**
     * 向Socket服务器发送消息
     */
    private final LinkedBlockingQueue<byte[]> sendMsgQueue = new LinkedBlockingQueue<>();
    /**
     * 收到Socket服务器消息
     */
    private final LinkedBlockingQueue<byte[]> recMsgQueue = new LinkedBlockingQueue<>();

    /**
     * 状态监听者
     */
    private final Set<IBaseSocket.ISocketStateListener> stateListeners = new CopyOnWriteArraySet<>();
    /**
     * 数据接收监听者
     */
    private final Set<IBaseSocket.ISocketReceive<byte[]>> dataListeners = new CopyOnWriteArraySet<>();


    /**
     * Synchronized so callers on the connect, read, write and Handler threads see the latest
     * state.
     */
    public synchronized IBaseSocket.SocketState getSocketState(String opt) {
        CDSLogUtils.e(TAG, "getSocketState " + socketState + " by " + opt);
        return socketState;
    }

    /**
     * Listener callbacks run while this object's lock is held, on whichever thread changes the
     * state.
     */
    private synchronized void setSocketState(String opt, IBaseSocket.SocketState newState) {
        final SocketState oldState = socketState;

        CDSLogUtils.e(TAG, opt + " 将原 " + oldState + " 更新为 " + newState);

        socketState = newState;
        CDSLogUtils.e(TAG, "updateSocketState to " + socketState);

        // Fires onConnected only on the transition into connected, so setting connected twice
        // notifies once.
        if (oldState != IBaseSocket.SocketState.STATE_CONNECTED && newState == IBaseSocket.SocketState.STATE_CONNECTED) {
            onConnected();
        } else if (socketState == IBaseSocket.SocketState.STATE_DISCONNECTED || socketState == IBaseSocket.SocketState.STATE_NONE) {
            onDisconnected();
        }
    }

    /**
     * The constructor sets the state to none, which calls onDisconnected while no listeners are
     * registered yet.
     */
    public TCPImpl(Context context) {
        this.mContext = context;
        this.setSocketState("constructor", IBaseSocket.SocketState.STATE_NONE);
    }

    /**
     * A call while connecting or connected is ignored, so repeated calls from network changes or
     * retries cannot start parallel connect threads.
     */
    @Override
    public synchronized void connect(InetSocketAddress address, Bundle extra) {
        this.extra = extra;
        SocketState connectState = getSocketState("connect");

        // Only the first address is kept; later calls with another address still connect to the
        // passed one, but reconnect() and network recovery use this stored one until release()
        // clears it.
        if (this.mAddress == null) {
            this.mAddress = address;
        }

        if (mSocket == null) {
            mSocket = new Socket();
            try {
                mSocket.setReuseAddress(true);
            } catch (Exception e) {
                CDSLogUtils.e(TAG, "socket.setReuseAddress(true) exception : " + e.getMessage());
            }
        }

        // Setting connecting before the thread starts, under the lock, makes any second call see
        // connecting and skip.
        if (connectState == IBaseSocket.SocketState.STATE_NONE ||
                connectState == IBaseSocket.SocketState.STATE_RE_CONNECT ||
                connectState == IBaseSocket.SocketState.STATE_DISCONNECTED) {
            this.setSocketState("connectByThread", IBaseSocket.SocketState.STATE_CONNECTING);
            new ConnectThread(address, mSocket).start();
        } else {
            CDSLogUtils.e(TAG, "非State_None和State_Re_Connect, 忽略");
        }
    }

    /**
     * Setting none makes a connect that fails during teardown stop instead of scheduling a retry,
     * and clearing the queues drops unsent data.
     */
    @Override
    public void disconnect() {
        this.releaseConnect("disconnect()", IBaseSocket.SocketState.STATE_NONE);
        this.clearData();
    }

    /**
     * Clearing the stored address lets the next connect() adopt a new address; listeners must be
     * registered again.
     */
    @Override
    public void release() {
        CDSLogUtils.e(TAG, "release()");
        this.disconnect();

        this.stateListeners.clear();
        this.dataListeners.clear();

        this.mAddress = null;
        this.mSocket = null;
    }

    /**
     * Called when the device network goes up or down; netConnected is also read by the Handler to
     * abort pending retries.
     */
    @Override
    public void onNetStateChanged(boolean connected) {
        CDSLogUtils.e(TAG, "网络状态变化 - " + connected);

        this.netConnected = connected;
        SocketState tempState = this.getSocketState("onNetStateChanged - " + connected);

        if (connected) {
            CDSLogUtils.e(TAG, "mAddress is " + mAddress + ", tempState is " + tempState);
            // If connect has never been called, there is no stored address, so coming back online
            // does nothing.
            if (mAddress != null) {
                this.connect(mAddress, extra);
            }
        } else {
            // Unlike disconnect(), the send queue is kept here, so data queued while offline is
            // written once the connection is up again.
            this.releaseConnect("网络断开", IBaseSocket.SocketState.STATE_DISCONNECTED);
        }
    }

    private void clearData() {
        sendMsgQueue.clear();
        recMsgQueue.clear();
        CDSLogUtils.e(TAG, "清空数据列表, sendQueue.size = " + sendMsgQueue.size()
                + ", replyQueue.size = " + recMsgQueue.size());
    }

    /**
     * The queue is unbounded and only drained by the WriteThread, so data sent while disconnected
     * waits until a connection is up or disconnect() clears it.
     */
    @Override
    public void send(byte[] buf) {
        sendMsgQueue.add(buf);
    }

    @Override
    public boolean isConnected() {
        SocketState tempState = getSocketState("isConnected()");
        return tempState == IBaseSocket.SocketState.STATE_CONNECTED;
    }

    public void addStateListener(IBaseSocket.ISocketStateListener listener) {
        this.stateListeners.add(listener);
    }

    public void removeStateListener(IBaseSocket.ISocketStateListener listener) {
        this.stateListeners.remove(listener);
    }

    public void addDataListener(IBaseSocket.ISocketReceive<byte[]> listener) {
        this.dataListeners.add(listener);
    }

    public void removeDataListener(IBaseSocket.ISocketReceive<byte[]> listener) {
        this.dataListeners.remove(listener);
    }

    /**
     * Resetting the counter here makes the next wake lock name start from ConnectThread_0 again.
     */
    @Override
    public void onConnected() {
        this.failureCount = 0;

        CDSLogUtils.d(TAG, "onConnected() " + stateListeners.size());
        for (IBaseSocket.ISocketStateListener listener : stateListeners) {
            listener.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        CDSLogUtils.d(TAG, "onDisconnected() " + stateListeners.size());
        for (IBaseSocket.ISocketStateListener listener : stateListeners) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onError(int errorCode, Exception ex) {
        CDSLogUtils.e(TAG, "遍历监听.onError(" + errorCode + ") " + ex.getMessage());
        for (IBaseSocket.ISocketStateListener listener : stateListeners) {
            listener.onError(errorCode, ex);
        }
    }

    /**
     * Runs on the ReadThread; every data listener receives the same array instance.
     */
    @Override
    public void receive(byte[] buf) {
        for (IBaseSocket.ISocketReceive<byte[]> listener : dataListeners) {
            listener.receive(buf);
        }
    }

    /**
     * Builds a label from the current shared socket for log lines, for example Socket_1a2b3c.
     */
    private String socketHashCode() {
        return this.mSocket == null ?
                "Socket_Null" : "Socket_" + Integer.toHexString(this.mSocket.hashCode());
    }

    /**
     * Sets the state first, then stops both threads, closes the socket and drops every pending
     * Handler message, so no scheduled retry, reconnect or thread start fires after a release.
     */
    private synchronized void releaseConnect(String opt, IBaseSocket.SocketState newState) {
        this.setSocketState("releaseConnect by " + opt, newState);

        // exit() interrupts the thread, but a read blocked on the socket only returns when the
        // socket is closed below.
        if (readThread != null) {
            CDSLogUtils.e(TAG, "readThread.exit()");
            readThread.exit();
            readThread = null;
        }

        if (writeThread != null) {
            CDSLogUtils.e(TAG, "writeThread.exit()");
            writeThread.exit();
            writeThread = null;
        }

        // Closing the socket also makes a connect still blocked in a ConnectThread throw; since
        // the shared field is then null, that thread sees a changed socket and does not retry.
        this.closeSocket();

        CDSLogUtils.e(TAG, "Handler清空消息队列");
        this.mHandler.removeCallbacksAndMessages(null);
    }

    private synchronized void closeSocket() {
        if (mSocket == null) {
            return;
        }

        try {
            CDSLogUtils.e(TAG, "closeSocket() " + socketHashCode());
            mSocket.close();
        } catch (Exception e) {
            CDSLogUtils.e(TAG, "closeSocket() exception : " + e.getMessage());
            e.printStackTrace();
        }

        // Set to null even if close threw, so the next connect builds a new Socket.
        mSocket = null;
    }

    /**
     * The message runs later on the Handler's thread, not on the caller's thread.
     */
    private void sendHandlerMessage(int msgTag) {
        final Message msg = this.mHandler.obtainMessage(msgTag);
        msg.sendToTarget();
    }

    /**
     * TCP连接Thread
     */
    private class ConnectThread extends Thread {

        /**
         * Passed to Socket.connect, so one attempt blocks at most 30 s before failing.
         */
        private static final int SOCKET_CONNECT_TIME_OUT = 30 * 1000;

        private final String wakeLockName;
        private final InetSocketAddress mAddress;
        /**
         * This thread's own reference, compared with the outer field on failure to tell whether a
         * newer attempt replaced the socket.
         */
        private final Socket mSocket;

        private ConnectThread(InetSocketAddress address, Socket socket) {
            this.mAddress = address;
            this.mSocket = socket;

            // Captures failureCount at construction, so each retry uses a name such as
            // ConnectThread_2 after two failures.
            this.wakeLockName = "ConnectThread_" + failureCount;
        }

        @Override
        public void run() {
            try {
                //先清除重试的消息
                mHandler.removeMessages(MSG_SERVER_CONNECT_DELAY);
                // Holds a 10 s wake lock during the attempt; the finally block releases it on both
                // success and failure.
                WakeLockHelper.acquireWakeLock(mContext, wakeLockName, wakeLockName, 10 * 1000);

                CDSLogUtils.e(TAG, "ConnectThread.run() : " + mAddress);
                mSocket.connect(mAddress, SOCKET_CONNECT_TIME_OUT);

                //连接成功
                setSocketState("ConnectThread连接成功", IBaseSocket.SocketState.STATE_CONNECTED);

                CDSLogUtils.d(TAG, "connected : " + socketHashCode());
                // Threads are started from the Handler, not here; the Handler checks the state
                // again, so a release in between prevents stale threads.
                sendHandlerMessage(MSG_START_THREADS);

            } catch (Exception ex) {
                CDSLogUtils.e(TAG, "connect to " + mAddress + " has occurred " + ex.getClass() + ", " + ex.getMessage());
                PrintUtils.printExceptionStackTrace(TAG, ex);
                onError(ERROR_CONNECT, ex);
                ex.printStackTrace();

                final SocketState tempState = getSocketState("ConnectThread Exception");
                // None means disconnect() or release() ran meanwhile, so the failure is expected
                // and no retry is scheduled.
                if (tempState == IBaseSocket.SocketState.STATE_NONE) {
                    CDSLogUtils.e(TAG, "State_None, 不再调用延迟重试.");
                } else if (TCPImpl.this.mSocket != this.mSocket) {
                    // A newer attempt owns the shared socket now, so this one leaves it alone.
                    CDSLogUtils.e(TAG, "Socket已更换, 不再调用延迟重试.");
                } else {
                    // Closing and clearing the shared socket makes the delayed connect create a
                    // new Socket, since a socket whose connect failed is not reused.
                    closeSocket();

                    // Counts failures since the last successful connect; onConnected resets it.
                    failureCount++;
                    setSocketState("ConnectThread异常 - " + failureCount, IBaseSocket.SocketState.STATE_RE_CONNECT);

                    //ACC关闭时延迟更久后再连接
                    final int accStatus = Session.getInstance(mContext).getAccOff();
                    // Example: ACC off gives 15000 ms before the next attempt, otherwise 3000 ms.
                    long delayMillis = accStatus == ReceiveAcc.ACC_STATE_OFF ? CONNECT_TIME_OUT_ACC_OFF : CONNECT_TIME_OUT;

                    // The address travels in msg.obj, and the Handler connects to exactly that
                    // address.
                    final Message msg = mHandler.obtainMessage(MSG_SERVER_CONNECT_DELAY, this.mAddress);
                    mHandler.sendMessageDelayed(msg, delayMillis);
                }
            } finally {
                WakeLockHelper.releaseWakeLock(wakeLockName);
            }
        }
    }

    /**
     * TCP写的Thread
     */
    private class WriteThread extends Thread {

        /**
         * Volatile so exit(), called from another thread, is seen by the loop; set true at the
         * start of run.
         */
        private volatile boolean rpcRunWrite = false;

        private final Socket mSocket;

        WriteThread(Socket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            rpcRunWrite = true;

            OutputStream outputStream = null;
            // Tries up to three times to get the output stream, sleeping 3 s after each failed
            // try.
            for (int i = 0; i < 3 && (!isExit()); i++) {
                try {
                    outputStream = mSocket.getOutputStream();
                    if (outputStream != null) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Catching the interrupt clears the thread's interrupted flag, so it is set
                    // again here for isExit to see.
                    this.interrupt();
                    break;
                }
            }

            // An exit request during the setup loop ends the thread without reconnecting.
            if (isExit()) {
                return;
            }

            // Three failed tries end here with a delayed reconnect instead of a write loop.
            if (outputStream == null) {
                CDSLogUtils.e(TAG, "3次获取OutputStream失败, 准备断开重连");
                reconnect();
                return;
            }
            while (!isExit() && isSocketValid(mSocket)) {
                // 取出发送队列的数据
                byte[] data;
                try {
                    // The 10 s timeout makes the loop recheck the exit flag and socket validity at
                    // least that often while nothing is queued.
                    data = sendMsgQueue.poll(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    CDSLogUtils.e(TAG, "take msg interrupted, continue.");
                    e.printStackTrace();
                    // The interrupt came from exit(), which also cleared rpcRunWrite, so the loop
                    // condition ends the thread.
                    continue;
                }

                // Null from a timeout and empty arrays are skipped without writing.
                if (data != null && data.length > 0 && isSocketValid(mSocket)) {
                    try {
                        CDSLogUtils.d(TAG, "send() by " + socketHashCode() + ", " + outputStream);
                        outputStream.write(data);
                        outputStream.flush();

                    } catch (Exception ex) {
                        CDSLogUtils.e(TAG, "while write exception : " + ex.getMessage() + ", 准备断开重连");
                        ex.printStackTrace();
                        PrintUtils.printExceptionStackTrace(TAG, ex);
                        // A write failure reports the error, asks for a reconnect and ends the
                        // thread; the failed buffer is not requeued.
                        onError(ERROR_WRITE, ex);
                        reconnect();
                        break;
                    }
                }
            }
        }

        /**
         * True once interrupted or once exit() cleared the run flag; logs each time it reports an
         * exit.
         */
        private boolean isExit() {
            final boolean interrupted = isInterrupted();
            final boolean exiting = interrupted || !rpcRunWrite;
            if (exiting) {
                CDSLogUtils.e(TAG, "Write线程即将退出, isInterrupted is " + interrupted
                        + ", rpcRunWrite is " + rpcRunWrite);
            }
            return exiting;
        }

        /**
         * 退出发送线程
         */
        synchronized void exit() {
            // The flag is cleared before the interrupt so that a thread woken from poll or sleep
            // sees the exit request.
            this.rpcRunWrite = false;
            this.interrupt();
        }

        /**
         * 检查socket连接
         *
         * @param s socket
         * @return 是否正常
         */
        private boolean isSocketValid(Socket s) {
            // Valid only while the socket exists, is open, is connected and its output is not shut
            // down; the reasons are logged when it fails.
            boolean result = false;
            if (s != null && !s.isClosed() && s.isConnected() && !s.isOutputShutdown()) {
                result = true;
            }

            if (!result) {
                final StringBuilder info = new StringBuilder();
                info.append("socket = ").append(s);
                if (s != null) {
                    info.append(", isClosed ? ").append(s.isClosed())
                            .append(", isConnected ? ").append(s.isConnected())
                            .append(", isOutputShutdown ? ").append(s.isOutputShutdown());
                }
                info.append(", result = ").append(result);
                CDSLogUtils.e(TAG, info.toString());
            }
            return result;
        }
    }


    /**
     * TCP读取的Thread
     */
    private class ReadThread extends Thread {

        /**
         * Volatile so exit() on another thread stops the read loop; set true at the start of run.
         */
        private volatile boolean rpcFetchStart = false;

        private final Socket mSocket;

        ReadThread(Socket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            rpcFetchStart = true;
            CDSLogUtils.e(TAG, "开启读取线程");

            InputStream inputStream = null;
            // Same three tries with 3 s sleeps as the WriteThread, applied to the input stream.
            for (int i = 0; i < 3 && (!isExit()); i++) {
                try {
                    inputStream = mSocket.getInputStream();
                    if (inputStream != null) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Restores the interrupted flag that the caught interrupt cleared, so isExit
                    // reports the exit.
                    this.interrupt();
                    break;
                }
            }

            if (isExit()) {
                return;
            }

            if (inputStream == null) {
                CDSLogUtils.e(TAG, "3次获取InputStream失败, 准备断开重连");
                reconnect();
                return;
            }

            // One 4096-byte buffer is reused for every read, so one received chunk holds at most
            // 4096 bytes.
            byte[] rpcBuffer = new byte[4096];
            while (!isExit() && isSocketValid(mSocket)) {
                try {
                    // Blocks until data arrives, the peer closes the stream or the socket is
                    // closed by releaseConnect.
                    int readBytes = inputStream.read(rpcBuffer);
                    CDSLogUtils.e(TAG, "收到服务器消息 - " + readBytes + " by " + socketHashCode() + ", " + inputStream);

                    if (readBytes >= 0) {
                        // Example: a read of 100 bytes copies those 100 bytes into a new array, so
                        // listeners keep data that the next read into rpcBuffer cannot overwrite.
                        byte[] rpcReceiveBuf = new byte[readBytes];
                        System.arraycopy(rpcBuffer, 0, rpcReceiveBuf, 0, readBytes);

                        CDSLogUtils.e(TAG, "收到服务器消息 - " + new String(rpcReceiveBuf));
                        receive(rpcReceiveBuf);
                    } else {
                        // A negative count means the peer closed the stream; throwing sends it
                        // through the same error and reconnect path as an I/O failure.
                        throw new RuntimeException("读取到字节数异常, readBytes = " + readBytes);
                    }

                } catch (Exception ex) {
                    CDSLogUtils.e(TAG, "while read has occurred " + ex.getClass() + ", " + ex.getMessage());
                    ex.printStackTrace();

                    PrintUtils.printExceptionStackTrace(TAG, ex);
                    onError(ERROR_READ, ex);

                    // When releaseConnect closed the socket, the read fails after exit() was
                    // called, so no reconnect is requested for a deliberate shutdown.
                    if (isExit()) {
                        CDSLogUtils.e(TAG, "线程已收到退出请求, 不再断开重连.");
                    } else {
                        CDSLogUtils.e(TAG, "普通读异常, 准备断开重连.");
                        reconnect();
                    }
                    break;
                }
            }
        }

        /**
         * True once interrupted or once exit() cleared rpcFetchStart; each exiting check is
         * logged.
         */
        private boolean isExit() {
            final boolean interrupted = isInterrupted();
            final boolean exiting = interrupted || !rpcFetchStart;
            if (exiting) {
                CDSLogUtils.e(TAG, "Read线程即将退出, isInterrupted is " + interrupted
                        + ", rpcFetchStart is " + rpcFetchStart);
            }
            return exiting;
        }

        /**
         * 退出接收线程
         */
        synchronized void exit() {
            // The interrupt alone does not wake a blocked socket read; the read only ends when the
            // socket is closed.
            this.rpcFetchStart = false;
            this.interrupt();
        }

        /**
         * 检查socket连接
         *
         * @param s socket
         * @return 是否正常
         */
        private boolean isSocketValid(Socket s) {
            boolean result = false;
            StringBuilder info = new StringBuilder();
            // Same check as the WriteThread, except that it tests input shutdown instead of output
            // shutdown.
            if (s != null && !s.isClosed() && s.isConnected() && !s.isInputShutdown()) {
                result = true;
            }

            if (!result) {
                info.append("socket = ").append(s);
                if (s != null) {
                    info.append(", isClosed ? ").append(s.isClosed())
                            .append(", isConnected ? ").append(s.isConnected())
                            .append(", isInputShutdown ? ").append(s.isInputShutdown());
                }

                info.append(", result = ").append(result);
                CDSLogUtils.e(TAG, info.toString());
            }
            return result;
        }
    }

    /**
     * Field initializers run during construction, so this Handler binds to the Looper of the
     * constructing thread and serializes all scheduled retries, reconnects and thread starts on
     * it.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SERVER_CONNECT_DELAY:
                    // A delayed retry that fires while the network is down is dropped;
                    // onNetStateChanged starts a new connect once the network returns.
                    if (!netConnected) {
                        CDSLogUtils.e(TAG, "重连时网络断开, 中止重连.");
                        break;
                    }

                    final InetSocketAddress address = (InetSocketAddress) msg.obj;
                    CDSLogUtils.e(TAG, "重连Socket " + address);
                    // Proceeds because the failed attempt left the state at re-connect, and
                    // connect creates a new socket because the old one was cleared.
                    connect(address, extra);
                    break;

                case MSG_RE_CONNECT:
                    // Re-connect fires no state listener, so a reconnect after a read or write
                    // error is not reported as a disconnect.
                    releaseConnect("Handler.Msg_Re_Connect", IBaseSocket.SocketState.STATE_RE_CONNECT);
                    connect(mAddress, extra);
                    break;

                case MSG_START_THREADS:
                    CDSLogUtils.e(TAG, "Handler.Msg_Start_Threads 启动线程");
                    synchronized (TCPImpl.this) {
                        // Checked under the lock because a release may have run between the
                        // connect success and this message; then no threads are started.
                        if (socketState != IBaseSocket.SocketState.STATE_CONNECTED) {
                            break;
                        }
                        readThread = new ReadThread(mSocket);
                        writeThread = new WriteThread(mSocket);

                        readThread.start();
                        writeThread.start();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void reconnect() {
        // The 1 s delay lets a failing thread finish first; the message runs on the Handler
        // thread, which releases the connection and connects again to the stored address.
        final Message msg = mHandler.obtainMessage(MSG_RE_CONNECT);
        mHandler.sendMessageDelayed(msg, 1000);
    }
}
