package com.synedex.cds.gps;

import android.location.Location;

import com.synedex.common.bean.GpsBean;

/**
 * 定位监听: 每个定位点以 GpsBean 与原始 Location(附卫星数) 各通知一次
 */
public interface ECLocateListener {

    void onECLocation(GpsBean gpsBean);

    void onECLocation(Location location, int satelliteCount);
}
