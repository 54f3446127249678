/*
 * Starts navigation by broadcasting an intent with the target's name and coordinates as extras,
 * instead of launching an activity.
 */
package com.synedex.machine.navigation;

import android.content.Context;
import android.content.Intent;

public class TencentMapNavigation implements NavigationStrategy {

    @Override
    public void startNavigation(Context context, double latitude, double longitude, String poiName) {
        Intent intentTencent = new Intent();
        intentTencent.setAction("WECARNAVIAUTO_STANDARD_BROADCAST_RECV");
        intentTencent.putExtra("KEY_TYPE", 1008);
        intentTencent.putExtra("POINAME", poiName);
        intentTencent.putExtra("LAT", latitude);
        intentTencent.putExtra("LON", longitude);
        intentTencent.putExtra("RPTYPE", 0);
        intentTencent.putExtra("COORD", 1);
        // Lets the broadcast reach receivers in stopped packages, which Android skips by default.
        intentTencent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intentTencent);
    }

}
