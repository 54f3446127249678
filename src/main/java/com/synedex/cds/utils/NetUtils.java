/*
 * Reports whether any network the ConnectivityManager knows about is currently in the CONNECTED
 * state, and logs the answer each time.
 */
package com.synedex.cds.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.synedex.cds.log.CDSLogUtils;

/**
 * 网络检测
 */
public class NetUtils {

    public static boolean isNetworkConnected(final Context pContext) {
        boolean result = false;
        ConnectivityManager conn = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != conn) {
            // Stays false if the service or its network list is unavailable. Otherwise the first
            // CONNECTED entry sets true and ends the scan.
            NetworkInfo[] info = conn.getAllNetworkInfo();
            if (null != info) {
                for (NetworkInfo item : info) {
                    if (item.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }
        CDSLogUtils.i("EcarCallUtils", "isNetworkConnected:" + result);
        return result;
    }
}
