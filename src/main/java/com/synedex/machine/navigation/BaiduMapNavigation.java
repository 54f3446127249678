/*
 * Launches the activity that handles a baidumap navi URI for the given coordinates; poiName is not
 * used.
 */
package com.synedex.machine.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation implements NavigationStrategy {

    @Override
    public void startNavigation(Context context, double latitude, double longitude, String poiName) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("baidumap://map/navi?location=" + latitude + "," + longitude));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Lets startActivity work when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
