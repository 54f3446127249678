package com.synedex.cds.ubi.acquisit;

import android.content.Context;
import android.hardware.SensorEvent;

import com.synedex.cds.bean.Device;
import com.synedex.common.bean.GpsBean;

/**
 * @描述: 采集UBi数据
 */
public interface AcquisitionUbiManager {

    /**
     * 初始化UBI
     *
     * @param context 上下文
     */
    void initUBI(Context context);

    /**
     * 附加创建行程，急加速监听器
     */
    void attachDriveListener(DriveListener listener);

    /**
     * 分离创建行程，急加速监听器
     */
    void detachDriveListener(DriveListener listener);

    /**
     * 引用者是否允许采集ubi数据
     *
     * @param isAllowGatherUBI ubi是否允许采集
     */
    void setPermitGatherUBI(boolean isAllowGatherUBI);

    /**
     * 获取ubi权限
     */
    boolean getPermitForUBI();

    /**
     * 监听服务连接设备状态更新，用于创建gps文件名
     *
     * @param device 设备信息
     */
    void setDevice(Device device);

    /**
     * g-sensor 数据
     *
     * @param sensorEvent g-sensor数据
     */
    void setSensorChanged(SensorEvent sensorEvent);

    /**
     * 位置数据
     *
     * @param gps gps数据
     */
    void setLocationChanged(GpsBean gps);

    /**
     * 释放资源
     */
    void release();
}
