/*
 * Stand-in for Tencent MTA analytics (com.tencent.stat), which no registry serves here: an analytics
 * service reports to its maker's cloud, so this one writes each event it takes to the log.
 */
package com.tencent.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Properties;

public class StatService {

    private static final String TAG = "StatService";

    /**
     * Fails without an app key.
     */
    public static void startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (TextUtils.isEmpty(appKey)) {
            throw new MtaSDkException("no app key");
        }
        Log.i(TAG, "start appKey=" + appKey + ", sdkVersion=" + sdkVersion);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "event " + eventId + " " + properties);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "begin " + eventId + " " + properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        Log.i(TAG, "end " + eventId + " " + properties);
    }
}
