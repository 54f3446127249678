package com.synedex.cds.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.synedex.cds.log.CDSLogUtils;
import com.synedex.cds.utils.Session;
import com.synedex.common.bean.GpsBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GPS定位: 向系统 LocationManager 请求 gps 定位(1秒一次, 主线程回调), 把每个点转为 GpsBean 分发给监听者,
 * 并记录最新定位与参与定位的卫星数.
 */
public class GpsManager {
    private static final String TAG = "gps/GpsManager";
    private static final long LOCATE_INTERVAL = 1000;

    private static final List<ECLocateListener> listeners = new CopyOnWriteArrayList<>();
    private static Context context;
    private static LocationManager locationManager;
    private static volatile GpsBean lastLocation;
    private static volatile int satelliteCount;

    private static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            GpsBean gpsBean = toGpsBean(location);
            lastLocation = gpsBean;
            // the gps provider names the satellites used in the fix in the location's extras (every API level)
            Bundle extras = location.getExtras();
            satelliteCount = extras != null ? extras.getInt("satellites") : 0;
            if (context != null) {
                Session.getInstance(context).setLastGps(gpsBean);
            }
            for (ECLocateListener listener : listeners) {
                listener.onECLocation(gpsBean);
                listener.onECLocation(location, satelliteCount);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    static void init(Context ctx) {
        context = ctx.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    static void startLocate() {
        if (locationManager == null) {
            return;
        }
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATE_INTERVAL, 0,
                    locationListener, Looper.getMainLooper());
        } catch (Exception e) {
            CDSLogUtils.e(TAG, "startLocate : " + e);
        }
    }

    static void stopLocate() {
        if (locationManager == null) {
            return;
        }
        locationManager.removeUpdates(locationListener);
    }

    public static void addLocationListener(ECLocateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeLocationListener(ECLocateListener listener) {
        listeners.remove(listener);
    }

    /**
     * @param last false 为本次运行的最新定位(可能为null); true 时无定位则取上次保存的定位
     */
    static GpsBean getLocation(boolean last) {
        GpsBean gpsBean = lastLocation;
        if (gpsBean == null && last && context != null) {
            gpsBean = Session.getInstance(context).getLastGps();
        }
        return gpsBean;
    }

    static int getSatelliteCount() {
        return satelliteCount;
    }

    private static GpsBean toGpsBean(Location location) {
        GpsBean gpsBean = new GpsBean();
        gpsBean.setLatitude((float) location.getLatitude());
        gpsBean.setLongitude((float) location.getLongitude());
        gpsBean.setSpeed(location.getSpeed());
        gpsBean.setTime(location.getTime());
        gpsBean.setAltitude(location.getAltitude());
        gpsBean.setBearing(location.getBearing());
        gpsBean.setAccuracy(location.getAccuracy());
        gpsBean.setProvider(location.getProvider());
        gpsBean.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos());
        gpsBean.setSatelliteCount(satelliteCount);
        gpsBean.setSysTime(System.currentTimeMillis());
        return gpsBean;
    }
}
