package com.synedex.machine.navigation;

import android.content.Context;
import android.content.Intent;

/**
 * 默认导航：通过高德车机版（com.autonavi.amapauto）的标准广播直接导航到目的地
 */
public class DefaultNavigation implements NavigationStrategy {

    public static final String ACTION_AMAP_AUTO = "AUTONAVI_STANDARD_BROADCAST_RECV";
    /**
     * 高德车机版：直接导航到目的地
     */
    public static final int KEY_TYPE_NAVI_TO_DEST = 10038;

    /**
     * 路线偏好，0 速度优先，2 距离优先
     */
    private final int style;

    public DefaultNavigation() {
        this(0);
    }

    public DefaultNavigation(int style) {
        this.style = style;
    }

    @Override
    public void startNavigation(Context context, double latitude, double longitude, String poiName) {
        Intent intent = new Intent(ACTION_AMAP_AUTO);
        intent.putExtra("KEY_TYPE", KEY_TYPE_NAVI_TO_DEST);
        intent.putExtra("POINAME", poiName);
        intent.putExtra("LAT", latitude);
        intent.putExtra("LON", longitude);
        // 坐标已是高德（国测局）坐标，无需再加偏
        intent.putExtra("DEV", 0);
        intent.putExtra("STYLE", style);
        intent.putExtra("SOURCE_APP", context.getPackageName());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

}
