/*
 * Rebuilds length-prefixed frames from a TCP byte stream one byte at a time, checks each frame's
 * trailing CRC byte, and passes the body text to a StringJsonParserImpl. byteArrayParser feeds
 * each byte to server_recv_slip_byte. Its state machine collects a four-byte big-endian length
 * header and then that many body bytes. A finished frame goes to parserByte for checking and
 * decoding. State is kept in fields, so one frame may span several calls. stopParser nulls the
 * buffers and leaves the machine in rxstate_body_esc, where every later byte is rejected.
 */
package com.synedex.cds.tcp.parse;

import android.util.Log;

import com.synedex.cds.tcp.pack.PacketManager;

import java.io.IOException;

public class ByteParserManagerImpl implements IParser {

    /**
     * Caps the frame size: a header length above this minus the four header bytes is rejected, so
     * a body is at most 8188 bytes.
     */
    private static final int RXMSG_MAX_PAYLOAD_LEN = 8*1024;//控制解析数据的大小
    private static final int PACKAT_LEN = 4;
    private byte[] rx_bcsp = new byte[RXMSG_MAX_PAYLOAD_LEN]; // 接收到的body数据
    private byte[] rx_real_body = new byte[RXMSG_MAX_PAYLOAD_LEN]; // 去除包头和CRC后的body
    private int rx_pos;
    public enum Rx_Slip_State {
        rxstate_init_nosync,   /* No sync yet. */
        rxstate_nosync,        /* Receiving the length header. */
        rxstate_start,         /* Header complete, starting payload. */
        rxstate_body,          /* We are receiving payload. */
        rxstate_body_esc       /* Parser stopped. */
    };
    private byte[] rx_head_buf = new byte[PACKAT_LEN];
    private int head_pos;
    private byte[] rxslip_buf = new byte[RXMSG_MAX_PAYLOAD_LEN]; // 包头加body的完整数据包
    private Rx_Slip_State rx_slip_state;
    private IParser.InteractListener interactListener;
    /**
     * Body length read from the header, counting the trailing CRC byte. Once a frame completes, it
     * briefly holds the full frame length.
     */
    private int pkt_length = 0;
    private final IStringParserManager interactStreamParser;

    public ByteParserManagerImpl() {
        interactStreamParser = new StringJsonParserImpl();
        rx_slip_state = Rx_Slip_State.rxstate_nosync;
    }


    @Override
    public void setInteractListener(InteractListener listener) {
        interactListener = listener;
        // Forwarded so that messages decoded by the string parser reach the same listener that
        // receives CRC failures from this class.
        interactStreamParser.setInteractListener(listener);
    }

    private static int ByteArrayToInt(byte[] b) {
        // Reads the four bytes big-endian, so 00 00 01 02 gives 258. If the top bit of b[0] is
        // set, the result is negative, and the range check rejects it.
        return b[3] & 255 | b[2] << 8 & '\uff00' | b[1] << 24 >>> 8 | b[0] << 24;
    }


    /**
     * 释放资源
     */
    private synchronized void release() {

        // 保证跳出这个状态机
        rx_slip_state = Rx_Slip_State.rxstate_body_esc;

        // After this the buffers are null and nothing allocates them again, so the instance cannot
        // parse again.
        rx_bcsp = null;
        rx_real_body = null;
        rx_pos = 0;
        rx_head_buf = null;
        head_pos = 0;
        rxslip_buf = null;
        pkt_length = 0;


    }


    /**
     * 单字节解析
     *
     * @param ch
     * @return 出错时返回true
     */
    private boolean server_recv_slip_byte(byte ch) {
        if (rx_pos >= RXMSG_MAX_PAYLOAD_LEN) {
            error_code();
            return true;
        }
        switch (rx_slip_state) {
            case rxstate_nosync:
                // The byte after the fourth header byte causes this switch and then falls through
                // start and body. It is stored as the first body byte rather than lost.
                if (head_pos == PACKAT_LEN) {
                    rx_slip_state = Rx_Slip_State.rxstate_start;
                    head_pos = 0;
                    Log.d("CDS", "数据长度已经足够转到body");
                } else {
                    rx_head_buf[head_pos++] = ch;
                    return false;
                }
            case rxstate_start:
                rx_pos = 0;
                rx_slip_state = Rx_Slip_State.rxstate_body;

                // Valid lengths are 1 to 8188, so header plus body fit in rxslip_buf. Any other
                // value resets through error_code and returns true, which drops this byte and the
                // rest of the current chunk.
                pkt_length = ByteArrayToInt(rx_head_buf);

                // 包头和body需放入rxslip_buf
                if (pkt_length <= 0 || pkt_length > RXMSG_MAX_PAYLOAD_LEN - PACKAT_LEN) {
                    Log.d("CDS", "长度为0-----");
                    error_code();
                    return true;
                }
                Log.d("CDS", "长度为:" + pkt_length);
                System.arraycopy(rx_head_buf, 0, rxslip_buf, 0, rx_head_buf.length);

            case rxstate_body:
                // Also reached by fall-through from rxstate_start for the first body byte. rx_pos
                // counts the body bytes received so far.
                rx_bcsp[rx_pos++] = ch;
                //如果访问数据长度和slip长度一致，表示访问完成了
                if (rx_pos == pkt_length) {
                    System.arraycopy(rx_bcsp, 0, rxslip_buf, PACKAT_LEN, pkt_length);
                    // Now the whole frame length: a header value of 6 gives a 10-byte frame of 4
                    // header bytes, 5 text bytes and 1 CRC byte.
                    pkt_length += PACKAT_LEN;
                    parserByte(rxslip_buf, pkt_length);

                    // The next byte begins a new header. head_pos was already cleared when the
                    // header completed.
                    rx_slip_state = Rx_Slip_State.rxstate_nosync;

                    rx_pos = 0;
                    pkt_length = 0;
                }
                return false;
            default:
                break;
        }
        // Reached only through default, that is in rxstate_init_nosync or in rxstate_body_esc
        // after stopParser. Returning true makes byteArrayParser stop.
        return true;
    }


    private void error_code() {
        // Returns to header collection and discards any partial header or body.
        rx_slip_state = Rx_Slip_State.rxstate_nosync;
        rx_pos = 0;
        head_pos = 0;
        pkt_length = 0;
    }

    /**
     * 逐字节解析接收到的数据
     */
    @Override
    public void byteArrayParser(byte[] data, int length) throws IOException {
        // Null or empty input is reported to the caller as an IOException instead of being
        // ignored.
        if (data == null || length <= 0) {
            Log.d("CDS", "rec data error :" + length);
            throw new IOException();
        }

        int i = 0;
        while (i < length) {

            //遇到错误直接中断了
            boolean result = server_recv_slip_byte(data[i]);

            // On a length error or a stopped parser, the rest of this chunk is skipped. After a
            // length error the state is reset, so the next call starts on a fresh header.
            if (result) {
                Log.d("CDS", "data error ！！！！");
                break;
            }
            i++;
        }
    }

    @Override
    public synchronized void stopParser() {
        release();
        Log.d("CDS", "停止解析----");
    }

    /**
     * 校验并解析数据包
     *
     * @param payload
     * @param payload_len
     */
    private void parserByte(byte[] payload, int payload_len) {
        // 校验
        byte crc = PacketManager.getCRCByte(payload, payload_len - 1);

        // 校验失败，丢弃
        if (crc != payload[payload_len - 1]) {
            // A CRC mismatch drops the frame and reports null to the listener. The caller still
            // returns false, so parsing goes on with the next byte.
            Log.d("CDS", "CRC校验失败！判断为非法数据！");
            error_code();
            if (interactListener != null) interactListener.onServerData(null);
            return;
        }
        Log.d("CDS", "----------------开始解析-------------------");

        // The text is bytes 4 through payload_len - 2, skipping the header and the CRC byte; with
        // payload_len 10 that is 5 bytes. It is decoded with the platform default charset.
        System.arraycopy(payload, 0 + PACKAT_LEN, rx_real_body, 0,
                (payload_len - 1) - PACKAT_LEN);

        //body为字符串数据
        String real_body_msg = new String(rx_real_body, 0,
                (payload_len - 1) - PACKAT_LEN);

        interactStreamParser.StringParser(real_body_msg);
    }


}
