package com.synedex.cds.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi 热点状态
 */
public class WifiAPUtils {

    private final WifiManager wifiManager;

    public WifiAPUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 热点是否开启(系统隐藏接口 isWifiApEnabled), 取不到时为 false
     */
    public boolean isWifiApEnabled() {
        try {
            return (Boolean) wifiManager.getClass().getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }
}
