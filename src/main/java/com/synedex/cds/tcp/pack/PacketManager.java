package com.synedex.cds.tcp.pack;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.synedex.cds.Constants;
import com.synedex.cds.bean.socket.send.InteractMsg;
import com.synedex.cds.bean.socket.send.InteractMsgHeader;

import java.nio.charset.Charset;

/**
 * 报文打包: 4字节大端长度 + JSON文本 + 1字节校验, 与 ByteParserManagerImpl 的解析一致.
 * 长度计入文本与校验字节, 校验为长度与文本全部字节的异或.
 */
public class PacketManager implements IPacket {

    private static final int PACKAT_LEN = 4;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 头为 InteractMsgHeader 时打包为 {"head":{...},"data":"消息体"}, 否则返回null(不发送)
     */
    @Override
    public byte[] packData(InteractMsg iMsg) {
        if (iMsg == null || !(iMsg.getHead() instanceof InteractMsgHeader)) {
            return null;
        }
        InteractMsgHeader header = (InteractMsgHeader) iMsg.getHead();
        JsonObject head = new JsonObject();
        head.addProperty("terminalId", InteractMsgHeader.getTerminalId());
        head.addProperty("version", InteractMsgHeader.getVersion());
        head.addProperty("token", header.getToken());
        head.addProperty("cmd", header.getCmd());
        head.addProperty("serialNum", header.getSerialNum());
        head.addProperty("key", header.getKey());
        // 消息体按JSON字符串转义, 去掉首尾引号后接在 ,"data":" 之后
        String body = new JsonPrimitive(String.valueOf(iMsg.getBody())).toString();
        String text = "{\"head\":" + head + Constants.CMD_WORD.TO_SERVER_HEAD_CMD
                + body.substring(1, body.length() - 1) + "\"}";
        byte[] textBytes = text.getBytes(UTF_8);

        int length = textBytes.length + 1;
        byte[] frame = new byte[PACKAT_LEN + length];
        frame[0] = (byte) (length >>> 24);
        frame[1] = (byte) (length >>> 16);
        frame[2] = (byte) (length >>> 8);
        frame[3] = (byte) length;
        System.arraycopy(textBytes, 0, frame, PACKAT_LEN, textBytes.length);
        frame[frame.length - 1] = getCRCByte(frame, frame.length - 1);
        return frame;
    }

    /**
     * 异或校验: data[0..len-1] 逐字节异或
     */
    public static byte getCRCByte(byte[] data, int len) {
        byte crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i];
        }
        return crc;
    }
}
