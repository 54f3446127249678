package com.synedex.cds.tcp;

import android.os.Bundle;

import java.net.InetSocketAddress;

/**
 * Socket Client 普通Socket类型统一接口
 */
public interface IBaseSocket<Send> {

    /**
     * socket 当前状态
     */
    enum SocketState {
        STATE_NONE,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_RE_CONNECT,
        STATE_DISCONNECTED
    }
    /**
     * socket状态监听回调接口
     */
    interface ISocketStateListener {
        /**
         * 错误代号 ERROR_CONNECT 连接错误
         */
        int ERROR_CONNECT = 0;
        /**
         * 错误代号 ERROR_READ 读取数据错误
         */
        int ERROR_READ = 1;
        /**
         * 错误代号 ERROR_WRITE 写入数据错误
         */
        int ERROR_WRITE = 2;

        void onConnected();

        void onDisconnected();

        /**
         * errorCode is ERROR_CONNECT, ERROR_READ or ERROR_WRITE and names the failing phase; e
         * carries the cause.
         */
        void onError(int errorCode, Exception e);
    }

    /**
     * socket接收数据回调接口
     *
     * @param <Receive>
     */
    interface ISocketReceive<Receive> {
        /**
         * Receive is the incoming payload type. It is separate from Send, which send uses.
         */
        void receive(Receive receive);
    }

    /**
     * 根据地址 端口号 连接socket
     *
     * @param address 地址 端口号
     * @param options 本地属性配置 Bundle
     */
    void connect(InetSocketAddress address, Bundle options);

    /**
     * 发送数据
     */
    void send(Send s);

    /**
     * 当前socket是否已连接
     */
    boolean isConnected();

    /**
     * 主动断开连接
     */
    void disconnect();

    /**
     * 重连
     */
    void reconnect();

    /**
     * 释放实例
     */
    void release();
}
