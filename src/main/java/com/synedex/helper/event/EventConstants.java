/*
 * Defines the integer request types attached to reported events and a lookup from each type to a
 * readable label used in log text. The codes run from 0 to 7 and double as keys of a SparseArray
 * filled once when the class loads.
 */
package com.synedex.helper.event;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * description: 常量<br>
 */
public class EventConstants {

    //点火熄火上报IOT事件
    public final static int ACC_STATE = 0;

    //文件上传成功上报事件
    public final static int UPLOADFILE_SUCCESS = 1;

    //文件上传失败上报事件
    public final static int UPLOADFILE_FAIL = 2;

    //碰撞检测事件
    public final static int COLLISION = 3;

    //GPS轨迹球
    public final static int GPS_TRACK_BALL = 4;

    //大数据分析结果
    public final static int BIG_DATA_RESULT = 5;

    //上传事故信息至平台
    public final static int ABNORMALEVENT = 6;

    //低电量警告
    public final static int LOW_BATTERY = 7;

    private static final SparseArray<String> eventSpArray;

    static {
        eventSpArray = new SparseArray<String>();

        eventSpArray.put(ACC_STATE, "点火熄火上报IOT事件");
        eventSpArray.put(UPLOADFILE_SUCCESS, "文件上传成功上报事件");
        eventSpArray.put(UPLOADFILE_FAIL, "文件上传失败上报事件");
        eventSpArray.put(COLLISION, "异常驾驶数据");
        eventSpArray.put(GPS_TRACK_BALL, "GPS轨迹");
        eventSpArray.put(BIG_DATA_RESULT, "大数据分析结果");
        eventSpArray.put(ABNORMALEVENT, "上传事故信息至平台");
        eventSpArray.put(LOW_BATTERY, "低电量警告");
    }

    /**
     * Falls back to the code itself when no label is registered, so getEventDsc(9) returns "9"
     * rather than null.
     */
    public static String getEventDsc(int reqType) {
        String msg = eventSpArray.get(reqType);
        if(TextUtils.isEmpty(msg)) {
            msg = String.valueOf(reqType);
        }
        return msg;
    }
}
