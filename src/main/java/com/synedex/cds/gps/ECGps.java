package com.synedex.cds.gps;

import android.content.Context;

import com.synedex.cds.gps.listeners.ECGpsEventListener;
import com.synedex.common.bean.GpsBean;

/**
 * CDS 定位入口: 定位(GpsManager)与轨迹记录仪(ECGpsRecord)的静态封装
 */
public class ECGps {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        GpsManager.init(context);
    }

    /**
     * 停止定位并释放记录仪
     */
    public static void uninit() {
        GpsManager.stopLocate();
        if (context != null) {
            ECGpsRecord.getInstance(context).releaseGpsWork();
        }
    }

    public static void startLocate() {
        GpsManager.startLocate();
    }

    public static void stopLocate() {
        GpsManager.stopLocate();
    }

    public static void setEventListener(ECGpsEventListener listener) {
        ECGpsRecord.setECGpsEventListener(listener);
    }

    public static void addLocationListener(ECLocateListener listener) {
        GpsManager.addLocationListener(listener);
    }

    public static void removeLocationListener(ECLocateListener listener) {
        GpsManager.removeLocationListener(listener);
    }

    /**
     * 启动记录仪: 监听定位并定时缓存到数据库
     */
    public static void startRecord() {
        ECGpsRecord.getInstance(context).init();
    }

    public static ECGpsRecord getGpsRecordInstance() {
        return ECGpsRecord.getInstance(context);
    }

    /**
     * 把记录仪内存中的点存入数据库
     */
    public static void refreshCache() {
        if (context != null) {
            ECGpsRecord.getInstance(context).saveBufferDataToDB();
        }
    }

    /**
     * @param isOBD false 为当前定位, true 为最后一次定位(无当前定位时取保存的定位)
     */
    public static GpsBean getLocation(boolean isOBD) {
        return GpsManager.getLocation(isOBD);
    }

    /**
     * 参与定位的卫星数
     */
    public static String getSatelliteCount() {
        return String.valueOf(GpsManager.getSatelliteCount());
    }
}
