/*
 * Captures a one-time snapshot of location and time when constructed, and exposes it through
 * GpsInfoContainer. It reads the system clock, then the recent fixes and last position from the
 * ExternalHelperProxy singleton, formatting both timestamps with one shared pattern. Every field
 * is final, so fresh data needs a new instance. With no known position, the coordinates and GPS
 * time are empty strings and the GPS timestamp is zero.
 */
package com.synedex.helper.bridge.bean;

import com.synedex.common.bean.GpsBean;
import com.synedex.helper.external.ExternalHelper;
import com.synedex.helper.external.ExternalHelperProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GpsInfo implements GpsInfoContainer {

    /**
     * Milliseconds follow a colon rather than a dot, so both formatted times share the layout
     * documented for sysTime.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINESE);

    private final String latitude;//纬度
    private final String longitude;//经度
    private final String arrGps;//最近的gps信息
    private final String gpsTime;//gps定位时间
    private final long gpsTimestamp;//gps定位时间戳
    /**
     * Field initializers run before the constructor body, so sysTime is formatted from this same
     * value.
     */
    private final long sysTimestamp = System.currentTimeMillis();//系统时间戳
    //系统时间（格式yyyy-MM-dd HH:mm:ss:SSS，例：2019-02-01 12:02:12:468）
    private final String sysTime;

    public GpsInfo() {
        sysTime = dateFormat.format(new Date(sysTimestamp));

        ExternalHelper externalHelper = ExternalHelperProxy.getInstance();
        arrGps = externalHelper.getLastFiveGps();
        GpsBean gpsBean = externalHelper.lastPosition();
        // A null position takes the else branch, which still assigns every final field.
        if (gpsBean != null) {
            this.latitude = String.valueOf(gpsBean.getLatitude());
            this.longitude = String.valueOf(gpsBean.getLongitude());
            this.gpsTimestamp = gpsBean.getTime();
            gpsTime = dateFormat.format(new Date(gpsTimestamp));
        } else {
            this.latitude = "";
            this.longitude = "";

            this.gpsTimestamp = 0;
            this.gpsTime = "";
        }
    }


    @Override
    public String getLatitude() {
        return latitude;
    }

    @Override
    public String getLongitude() {
        return longitude;
    }

    @Override
    public String getArrGps() {
        return arrGps;
    }

    @Override
    public String getGpsTime() {
        return gpsTime;
    }

    @Override
    public long getGpsTimestamp() {
        return gpsTimestamp;
    }

    @Override
    public long getSysTimestamp() {
        return sysTimestamp;
    }

    @Override
    public String getSysTime() {
        return sysTime;
    }

}
