/*
 * Builds replies to server pushes, each with HIGH priority, at most one send and no reply expected
 * back. builder answers with cmd "000" and body "true", except that push code 641 is answered with
 * cmd "901" and the current GPS point. buildOriginalReplyMsg echoes the push code as the cmd and
 * the pushed content as the body. Both builders copy the push's serial, appKey and token into the
 * header, so isEqualsRecMessage can pair a reply with its push.
 */
package com.synedex.cds.bean.socket.send;

import android.text.TextUtils;

import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.cds.bean.socket.receive.RecMessageHeader;
import com.synedex.cds.gps.ECGps;
import com.synedex.common.bean.GpsBean;

import java.util.Locale;

/**
 * 回复服务器特殊响应的消息构造
 */
public class ReplyToServerInteractMsg extends InteractMsg {

    /**
     * Private, so instances come only from the two static builders; the super call sets message
     * type 1.
     */
    private ReplyToServerInteractMsg(Object head, Object body) {
        super(head, body);
        setPriority(MsgPriority.HIGH);
    }

    /**
     * Returns "" when the head is not an InteractMsgHeader; the token shown is the resolved one,
     * so it may be the default.
     */
    public String desc() {
        String desc = "";
        Object head = getHead();
        if (head instanceof InteractMsgHeader) {
            InteractMsgHeader msgHeader = ((InteractMsgHeader) head);
            String token = msgHeader.getToken();
            String serialNum = msgHeader.getSerialNum();
            desc = String.format(Locale.CHINESE, "token=%s, serialNo=%s", token, serialNum);
        }
        return desc;
    }

    /**
     * The message and its head must be non-null. If the push had an empty token, getToken returns
     * the default token here, so a match then depends on that default.
     */
    public boolean isEqualsRecMessage(RecMessage message) {
        Object head = getHead();
        if (head instanceof InteractMsgHeader) {
            InteractMsgHeader msgHeader = ((InteractMsgHeader) head);
            String token1 = msgHeader.getToken();
            String serialNum1 = msgHeader.getSerialNum();

            RecMessageHeader recMsgHead = message.head;
            String token2 = recMsgHead.token;
            String serialNo2 = recMsgHead.serialNo;
            return TextUtils.equals(token1, token2) &&
                    TextUtils.equals(serialNum1, serialNo2);
        }
        return false;
    }

    @Override
    public boolean needReply() {
        /*
            对服务器消息的回复不需要服务器再回复
         */
        return false;
    }

    @Override
    public int retryCount() {
        /*
            对服务器消息的回复最多发送1次
         */
        return 1;
    }

    /**
     * 构造对服务器推送消息的回复,pushCode为641时以cmd 901回复当前GPS位置
     */
    public static ReplyToServerInteractMsg builder(RecMessage recMessage) {
        // recMessage.head must be non-null; an empty appKey or token from the push makes getKey or
        // getToken fall back to the shared defaults.
        InteractMsgHeader msgHeader = new InteractMsgHeader("000", recMessage.head.serialNo, recMessage.head.appKey);
        msgHeader.setToken(recMessage.head.token);
        String cmdContent;
        // For any other push code, including 901, the cmd stays "000".
        if(recMessage.head.pushCode == 641){
            //切换cmd为901,回复cmd为901
            msgHeader.setCmd("901");
            cmdContent = getGpsPoint();
        } else {
            cmdContent = "true";
        }
        return new ReplyToServerInteractMsg(msgHeader, cmdContent);
    }


    private static String getGpsPoint() {
        StringBuilder sb = new StringBuilder();
        GpsBean gpsBean = ECGps.getLocation(true);
        // The body keeps four fields in the order time, latitude, longitude, speed.
        if (gpsBean != null) {
            // 时间,纬度,经度,速度
            sb.append(gpsBean.getTime())
                    .append(",").append(gpsBean.getLatitude())
                    .append(",").append(gpsBean.getLongitude())
                    .append(",").append(gpsBean.getSpeed());
        } else {
            // Without a location the body is "0,0,0,0", so the field count is unchanged.
            sb.append("0")
                    .append(",").append("0")
                    .append(",").append("0")
                    .append(",").append("0");
        }

        return sb.toString();
    }

    /**
     * 回复服务器消息时需要构造原始报文内容.
     */
    public static ReplyToServerInteractMsg buildOriginalReplyMsg(RecMessage recMessage) {
        // The cmd is the push code as text, so 611 becomes "611"; recMessage.data must be
        // non-null, and its content is sent unchanged as the body.
        InteractMsgHeader msgHeader = new InteractMsgHeader(String.valueOf(recMessage.head.pushCode), recMessage.head.serialNo, recMessage.head.appKey);
        msgHeader.setToken(recMessage.head.token);
        return new ReplyToServerInteractMsg(msgHeader, recMessage.data.content);
    }


}
