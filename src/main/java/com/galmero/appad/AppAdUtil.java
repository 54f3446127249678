/*
 * Opens an ad's action string: reglink URIs go out as a broadcast carrying the URI as data, and
 * web URLs open in a viewing activity.
 */
package com.galmero.appad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galmero.common.ReglinkLog;

public class AppAdUtil {

    public static final String TAG = "AppAdUtil";

    public static void openAction(Context context, String action) {
        Intent intent = new Intent();
        // The action must be non-null. Prefix checks are case-sensitive, and anything unmatched is
        // only logged.
        if(action.startsWith("reglink://")){
            intent.setData(Uri.parse(action));
            context.sendBroadcast(intent);
        }else if (action.startsWith("http://") || action.startsWith("https://")){
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)));
        }else {
            ReglinkLog.e(TAG, "action error");
        }
    }
}
