/*
 * Read-only view of one location snapshot: coordinates as strings, plus GPS and system times as
 * timestamps and as text.
 */
package com.synedex.helper.bridge.bean;

public interface GpsInfoContainer {
    String getLatitude();

    String getLongitude();

    //最近的gps信息
    String getArrGps();

    //gps定位时间
    String getGpsTime();
    //gps定位时间戳
    long getGpsTimestamp();
    //系统时间戳
    long getSysTimestamp();
    //系统时间（格式yyyy-MM-dd HH:mm:ss:SSS，例：2019-02-01 12:02:12:468）
    String getSysTime();
}
