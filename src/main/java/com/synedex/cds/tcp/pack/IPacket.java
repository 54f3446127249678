/*
 * Declares a packer that turns an InteractMsg into bytes, plus three integer pack-type constants.
 */
package com.synedex.cds.tcp.pack;

import com.synedex.cds.bean.socket.send.InteractMsg;

/**
 * 打包接口
 */
public interface IPacket {

    //索引
    public static final int PACK_STRING_BODY = 1;
    public static final int PACK_BYTEARRAY_BODY = 2;
    public static final int PACK_BYTEARRAY = 3;


    public byte[] packData(InteractMsg iMsg);
}
