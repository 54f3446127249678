/*
 * Holds one message pushed by the server as a head and a data part, plus static helpers that read
 * the head. The code and serial getters tolerate a null message or head and return "" instead.
 * isHeadEquals matches two pushes by token and serial number. needReplyOriginal turns the numeric
 * push code into a string and checks it against a fixed set of codes.
 */
package com.synedex.cds.bean.socket.receive;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 推送消息
 */
public class RecMessage {

    public RecMessageHeader head;

    public RecMessageData data;

    @Override
    public String toString() {
        return "RecMessage{" +
                "head=" + head +
                ", data=" + data +
                '}';
    }

    /**
     * Both messages and their heads must be non-null, since they are dereferenced directly;
     * TextUtils.equals treats two nulls as equal, so two heads with no token and no serial compare
     * equal.
     */
    public static boolean isHeadEquals(RecMessage message1, RecMessage message2) {
        RecMessageHeader head1 = message1.head;
        RecMessageHeader head2 = message2.head;
        String token1 = head1.token;
        String token2 = head2.token;
        String serialNo1 = head1.serialNo;
        String serialNo2 = head2.serialNo;
        return TextUtils.equals(token1, token2) && TextUtils.equals(serialNo1, serialNo2);
    }

    /**
     * Codes are kept as strings because lookups use String.valueOf(pushCode); for example pushCode
     * 611 becomes "611" and matches.
     */
    private static final List<String> NEED_REPLY_ORIGINAL_CODES =
            Arrays.asList(String.valueOf(901), "611", "621", "631");
    /**
     * 是否需要回复原始消息
     */
    public static boolean needReplyOriginal(RecMessage message) {
        String recMessageCode = getRecMessagePushCodeStr(message);
        // This only triggers for a null message or head, because an int push code always gives a
        // non-empty string.
        if (TextUtils.isEmpty(recMessageCode)) {
            return false;
        }
        return NEED_REPLY_ORIGINAL_CODES.contains(recMessageCode);
    }

    /**
     * A head whose pushCode was never set yields "0", not "".
     */
    public static String getRecMessagePushCodeStr(RecMessage message) {
        String messageCapCode = "";
        if (message != null) {
            RecMessageHeader header = message.head;
            if (header != null) {
                int pushCode = header.pushCode;
                messageCapCode = String.valueOf(pushCode);
            }
        }
        return messageCapCode;
    }

    public static String getRecMessageSerialNo(RecMessage message) {
        String messageSerialNo = "";
        if (message != null) {
            RecMessageHeader header = message.head;
            if (header != null) {
                // Can still return null when the head carries no serial.
                messageSerialNo = header.serialNo;
            }
        }
        return messageSerialNo;
    }

}
