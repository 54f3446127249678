/*
 * Builds the HttpUrlInfo request descriptions for signing, upload-progress updates and the failure
 * and success notices of a take, from session, event, terminal, position, time and file values.
 * Implementations are installed into HttpUrlHelperProxy, which throws NullPointerException when
 * one of them returns null.
 */
package com.synedex.helper.external;

import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.helper.utils.Const;

public interface HttpUrlHelper {

    HttpUrlInfo signUrlInfo();

    HttpUrlInfo uploadProgressUrlInfo(String sessionId, String eventId, int direction, String progress,
                                             int uploadState, String failedCode, String failedMsg, int uploadFileType,
                                             String coverUrl, String fileUrl, int driveType
    );

    HttpUrlInfo takeFailureUrlInfo(String sessionId, String eventId, String terminalId, int uploadFileType, int driveType,
                                  int direction, String latitude, String longitude, String sysTime, String arrGps,
                                  String gpsTime, int resultCode, String errorMsg
    );

    /**
     * Unlike takeFailureUrlInfo, this call also carries the Const.FileType, the file details, the
     * cover and file URLs, bkName and region, but no result code or error message.
     */
    HttpUrlInfo takeSuccessUrlInfo(String sessionId, String eventId, String terminalId, Const.FileType fileType, int uploadFileType,
                                   int driveType, int direction, String latitude, String longitude,
                                   String sysTime, String arrGps, String gpsTime, int count, int fileDir,
                                   double fileSize, String fileName, String resolution, String coverUrl, String fileUrl,
                                   String bkName, String region
    );

}
