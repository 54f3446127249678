package com.synedex.helper.external;

import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.helper.utils.Const;

/**
 * Supplies the request info for signing, upload progress, and failure and success notices.
 * HttpUrlHelperProxy throws when an implementation returns null.
 */
public interface HttpUrlHelper {

    HttpUrlInfo signUrlInfo();

    HttpUrlInfo uploadProgressUrlInfo(String manufacturerCode, String iccid, int source, String eventId,
                                             int eventType, String eventTime, String fileTime, int index,
                                             String gpsTime, String gps, int status
    );

    HttpUrlInfo takeFailureUrlInfo(String manufacturerCode, String iccid, String imei, int source, int eventType,
                                  int formatCmd, String fileTime, String gpsTime, String vidLabel, String gpsInfo,
                                  String errorMsg, int formatCause, String fileName
    );

    /**
     * Many adjacent String parameters share a type. The proxy passes them by position, so
     * reordering them here still compiles but sends wrong values.
     */
    HttpUrlInfo takeSuccessUrlInfo(String fileId, String manufacturerCode, String iccid, Const.FileType fileType, int lens,
                                   int trigger, int eventId, String eventIdString, String platformTerminalId,
                                   String phone, String startTime, String gpsInfo, int duration, int width,
                                   double size, String gpsTime, String vidLabel, String timestamp, String cmd,
                                   String photoParam, String fileName
    );

}
