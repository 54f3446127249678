/*
 * Contract for a byte-stream parser. Received bytes are fed in, a listener gets each decoded
 * RecMessage or null for a rejected frame, and parsing can be stopped.
 */
package com.synedex.cds.tcp.parse;

import com.synedex.cds.bean.socket.receive.RecMessage;

import java.io.IOException;

public interface IParser {
    /**
     * 通知界面主动服务器的数据类型
     */
    public interface InteractListener {
        /**
         * 通知UI刷新
         *
         * @param msg JsonReceiveMsg需要传入的数据
         */
        void onServerData(RecMessage msg);

        /**
         * 通知推送数据的类型
         */
        enum NotifyType {
            SACK, DATA
        }
    }


    /**
     * byte[]数据的解析
     */
    void byteArrayParser(byte[] data, int length) throws IOException;

    void setInteractListener(InteractListener listener);

    void stopParser();
}
