package com.synedex.cds.acra.external;

import com.synedex.common.bean.GpsBean;

/***************************************************************************
 * 外部手机传感器接口
 * ***************************************************************************
 */
public interface ExtSensorCallBack {

    /**
     * 外部手机G-Sensor回调
     *
     * @param x X轴加速度值
     * @param y Y轴加速度值
     * @param z Z轴加速度值
     */
    void onSimulateGSensorChanged(float x, float y, float z);

    /**
     * 外部手机陀螺仪回调
     *
     * @param x X轴数值
     * @param y Y轴数值
     * @param z Z轴数值
     * @param timestamp 数据捕捉时的时间戳
     */
    void onSimulateGyrSensorChanged(float x, float y, float z, long timestamp);

    /**
     * 模拟定位回调
     *
     * @param speed 速度值
     * @param time 当时时间戳
     */
    void onSimulateLocationChanged(float speed, long time);

    /**
     * GPS返回数据
     *
     * @param gpsBean GPS信息
     */
    void onECLocation(GpsBean gpsBean);

}
