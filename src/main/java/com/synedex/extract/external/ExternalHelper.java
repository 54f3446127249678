/*
 * Declares the values the extraction code reads from its host: device identifiers, endpoint URLs,
 * the video folder and name pattern, network state and an Android Context.
 */
package com.synedex.extract.external;

import android.content.Context;

public interface ExternalHelper {
    Context getContext();
    String iccid();
    String imei();
    String terminalType();
    String version();
    String terminalId();
    boolean isNetworkConnected();
    String reportExtractResultUrl();
    String getExtractFrameInfoUrl();
    String videoFilePath();
    String spCode();
    String videoNamePattern();
}
