/*
 * Holds protocol constants, each a two-character hex string except the heartbeat interval: a
 * packet header, a heartbeat code sent every 3000 ms, top-level command codes and Bluetooth
 * sub-identifiers. Because they are hex text, they can be turned into bytes with
 * GoloUtils.HexString2Bytes before sending.
 */
package com.synedex.test;

public class GoloData {


    //包头
    public static final String Data_Head = "AA45";

    //心跳包
    public static final String Data_HeadBeat = "01";
    public static final long HEART_BEAT_RATE = 3000;  //间隔3000ms发送一次心跳


    public static final String CMD_OBD = "02";
    public static final String CMD_BT = "03";
    public static final String CMD_DEBUG = "05";

    public static final String BT_SUBID_SEARCH = "01";//搜索蓝牙设备
    public static final String BT_SUBID_SEND_NAME = "02";// 发送手机名称/蓝牙设备S
    public static final String BT_SUBID_CONNECT_BT = "03";//连接蓝牙设备
    public static final String BT_SUBID_CONNECT_STATUS = "04";//连接蓝牙之后返回
    public static final String BT_SUBID_SEND_BACKGROUND = "05";
    public static final String BT_SUBID_IMCOMING_CALL = "06";//来电
    public static final String BT_SUBID_TO_WINCE = "07";
    public static final String BT_SUBID_PHONE_HAND_UP = "08";//接听挂断


}
