/*
 * Starts navigation in one of two ways, chosen by the installed version name of the looked-up map
 * package. Two exact version names get a broadcast carrying the target. Any other version name,
 * including the empty default, gets an activity launched from an androidauto navi URI.
 */
package com.synedex.machine.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class ZhangXunNavigation implements NavigationStrategy {

    @Override
    public void startNavigation(Context context, double latitude, double longitude, String poiName) {
        PackageManager packageManager = context.getPackageManager();
        // The empty default means a missing package or a null version name falls through to the
        // URI path.
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.autonavi.amapauto", 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 方式一
        if (TextUtils.equals(versionName, "1.2.2.2200") || TextUtils.equals(versionName, "2.7.4.2033")) {
            Intent intent = new Intent();
            intent.setAction("com.synedex.manage.ACTION_START_SPECIAL_MAP");
            intent.putExtra("Latitude", latitude);
            intent.putExtra("Longitude", longitude);
            intent.putExtra("Poi", poiName);
            context.sendBroadcast(intent);
        } else {
            // 方式二
            try {
                Intent intent = new Intent();
                // poiName is URI-encoded, so spaces or ampersands in it cannot break the query;
                // the coordinates go in as Java's double text.
                intent.setData(Uri.parse("androidauto://navi?sourceApplication=txz&poiname"
                        + "=" + Uri.encode(poiName) + "&lat=" + latitude + "&lon=" + longitude + "&dev=0&style=0"));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "没有安装高德地图，请安装后重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
