package com.synedex.cds.acra.calcu;

import android.content.Context;
import android.hardware.SensorEvent;

import com.synedex.cds.bean.ThresholdBean;
import com.synedex.common.bean.GpsBean;

/**
 * ACRA 识别调用接口类 					.
 */
public interface AutoCRAManager {

    /**
     * 初始化ACRA识别功能
     *
     * @param context
     */
    void initACRA(Context context);

    /**
     * 返回识别阈值
     *
     * @return
     */
    ThresholdBean getThreshold();

    /**
     * 是否进行假数据过滤
     *
     * @param isFilter:是否过滤假数据
     * @param range:过滤假数据返回XG范围
     */
    void isFilter(boolean isFilter, int range, int sensorTime);

    /**
     * 设置ACRA识别报警阈值
     */
    void setThreshold(ThresholdBean threshold);

    /**
     * 关闭演示模式
     */
    void closeDemoModel();

    /**
     * 开启演示模式
     */
    void openDemoModel();

    /**
     * 开启/关闭急加速|急减速|急转弯|侧翻|碰撞识别功能			.
     *
     * @param isAcraDetection: true:开启 false:关闭
     */
    void setAcraDetection(boolean isAcraDetection);

    /**
     * 注册RFC51识别监听
     *
     * @param listener
     */
    void setAutoCRAEventListener(AutoCRAEventListener listener);

    /**
     * 关闭RFC51识别注册监听
     *
     * @param listener
     */
    void removeAutoCRAEventListener(AutoCRAEventListener listener);

    /**
     * 开始统计行程
     */
    void startStatisticTrip(int delay);

    /**
     * 停止统计行程
     */
    void stopStatisticTrip();

    /**
     * 释放acra资源
     */
    void release();

    /**
     * 监听复位事件
     */
    void resetInitialPosition();

    /**
     * 重置acra车指状态信息
     *
     * @param state
     */
    void setAcraAccState(int state);

    /**
     * 设置事故检测配置信息
     *
     */
    void setCollisionSensorConf(boolean isOpenSensorData, String sessionId, String eventId);

    /**
     * g-seneor数据上传
     *
     * @param sensorEvent
     */
    void setSensorChanged(SensorEvent sensorEvent);

    /**
     * gps数据上传
     *
     * @param loca
     */
    void setLocationChanged(GpsBean loca);

}
