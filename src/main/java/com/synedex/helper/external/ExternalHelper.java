/*
 * Host-side services that the helper library calls for: the Android Context, current and last GPS
 * positions, capture-voice playback, network and isAccOn state, and device and app identifiers.
 * ExternalHelperProxy forwards these calls to an installed implementation.
 */
package com.synedex.helper.external;

import android.content.Context;

import com.synedex.common.bean.GpsBean;

public interface ExternalHelper {
    Context getContext();

    GpsBean currentPosition();

    GpsBean lastPosition();

    String getLastFiveGps();

    boolean allowPlayCaptureVoice();

    void playCaptureVoice();

    boolean isNetworkConnected();

    boolean isAccOn();

    String iccid();
    
    String imei();

    String version();

    String terminalId();

    String platformTerminalId();

    String terminalType();

    String appKey();

}
