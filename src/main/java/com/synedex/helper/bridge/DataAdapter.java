/*
 * Static converters between the helper's beans. A finished take becomes an UploadBean, and upload
 * progress, failure and success become EventBean requests. Each converter copies fields from its
 * source bean, takes device identifiers from ExternalHelperProxy or a request URL and body from
 * HttpUrlHelperProxy, and assembles the result with the target's Builder. The failure and success
 * events set a reqType, UPLOADFILE_FAIL or UPLOADFILE_SUCCESS, while the progress event leaves it
 * at the builder's default. Every event also gets a log description from LogContent.
 */
package com.synedex.helper.bridge;

import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.helper.event.EventConstants;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.external.ExternalHelper;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.external.HttpUrlHelperProxy;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.take.bean.TakeResultBean;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.utils.Const;

/**
 * desc   : 数据适配器抽取
 */

public class DataAdapter {

    /**
     * Identity, file, priority and take-result fields come from the take result. The device
     * identifiers are read from ExternalHelperProxy when the conversion runs, not from the take.
     * GPS data is passed as the whole take bean to setGpsInfo.
     */
    public static UploadBean adaptFromTakeResultToUpload(TakeResultBean takeResultBean) {
        String sessionId = takeResultBean.getSessionId();
        String eventId = takeResultBean.getEventId();
        String filePath = takeResultBean.getFilePath();
        String fileType = takeResultBean.getFileType();
        int uploadPriority = takeResultBean.getUploadPriority();

        // Five identifiers are read here: imei, terminal id, platform terminal id, terminal type
        // and app key. They go to setDeviceInfo in that order.
        ExternalHelper externalHelper = ExternalHelperProxy.getInstance();
        String imei = externalHelper.imei();
        String terminalId = externalHelper.terminalId();
        String platformTerminalId = externalHelper.platformTerminalId();
        String terminalType = externalHelper.terminalType();
        String appKey = externalHelper.appKey();

        int driveType = takeResultBean.getDriveType();
        int uploadFileType = takeResultBean.getUploadFileType();
        int direction = takeResultBean.getDirection();
        int resolution = takeResultBean.getResolution();
        int resultCode = takeResultBean.getResultCode();
        String errorMsg = takeResultBean.getErrorMsg();

        return new UploadBean.Builder()
                .setBaseInfo(sessionId, eventId, filePath, fileType, uploadPriority)
                .setDeviceInfo(imei, terminalId, platformTerminalId, terminalType, appKey)
                .setGpsInfo(takeResultBean)
                .setTakeResultInfo(driveType, uploadFileType, direction, resolution, resultCode, errorMsg)
                .build();
    }

    /**
     * Progress and failedCode are sent to the URL helper as strings, while uploadState stays an
     * int. The event carries only session and event ids, the request and the description, with no
     * reqType set.
     */
    public static EventBean adaptUploadProgressToEvent(UploadBean uploadBean, int uploadProgress, int uploadState) {
        String sessionId = uploadBean.getSessionId();
        String eventId = uploadBean.getEventId();
        int uploadFileType = uploadBean.getUploadFileType();
        int direction = uploadBean.getDirection();
        int failedCode = uploadBean.getFailedCode();
        String failedMsg = uploadBean.getFailedMsg();
        String coverUrl = uploadBean.getCoverUrl();
        String fileUrl = uploadBean.getFileUrl();
        int dirverType = uploadBean.getDriveType();

        // The description embeds progress and state, e.g. progress 40 and state 1 give "进度40&状态1".
        String desc = LogContent.desc_UploadAdaptEvent(uploadBean, "进度" + uploadProgress + "&状态" + uploadState);
        HttpUrlHelperProxy urlHelperProxy = HttpUrlHelperProxy.getInstance();
        // The URL helper receives the bean's cover and file URLs with the progress values, so
        // partial results travel with each progress report.
        HttpUrlInfo httpUrlInfo = urlHelperProxy.uploadProgressUrlInfo(sessionId, eventId, direction,
                String.valueOf(uploadProgress), uploadState, String.valueOf(failedCode), failedMsg,
                uploadFileType, coverUrl, fileUrl, dirverType);
        return new EventBean.Builder()
                .setBaseInfo(sessionId, eventId)
                .setRequest(httpUrlInfo.getUrl(), httpUrlInfo.getBody())
                .setDesc(desc)
                .build();
    }

    /**
     * The bean's failure code and message are sent as resultCode and errorMsg of a take-failure
     * request, together with terminal, GPS and time fields. The event is tagged UPLOADFILE_FAIL.
     */
    public static EventBean adaptUploadFailureToEvent(UploadBean uploadBean) {
        String sessionId = uploadBean.getSessionId();
        String eventId = uploadBean.getEventId();
        String terminalId = uploadBean.getTerminalId();
        int uploadFileType = uploadBean.getUploadFileType();
        int dirverType = uploadBean.getDriveType();
        int direction = uploadBean.getDirection();
        String latitude = uploadBean.getLatitude();
        String longitude = uploadBean.getLongitude();
        String sysTime = uploadBean.getSysTime();
        String arrGps = uploadBean.getArrGps();
        String gpsTime = uploadBean.getGpsTime();
        int resultCode = uploadBean.getFailedCode();
        String errorMsg = uploadBean.getFailedMsg();

        // The description shows the code in parentheses before the message, e.g. code 5 and
        // message "x" give "上传失败(5)x".
        String desc = LogContent.desc_UploadAdaptEvent(uploadBean, "上传失败(" + resultCode + ")" + errorMsg);
        HttpUrlHelperProxy helperProxy = HttpUrlHelperProxy.getInstance();
        HttpUrlInfo httpUrlInfo = helperProxy.takeFailureUrlInfo(sessionId, eventId, terminalId,
                uploadFileType, dirverType, direction, latitude, longitude, sysTime, arrGps,
                gpsTime, resultCode, errorMsg);
        return new EventBean.Builder()
                .setBaseInfo(sessionId, eventId)
                .setReqType(EventConstants.UPLOADFILE_FAIL)
                .setRequest(httpUrlInfo.getUrl(), httpUrlInfo.getBody())
                .setDesc(desc)
                .build();
    }

    /**
     * Builds a take-success request from the bean's location, file details, resolution and result
     * URLs, plus the bucket name and region. The event is tagged UPLOADFILE_SUCCESS.
     */
    public static EventBean adaptUploadSuccessToEvent(UploadBean uploadBean) {
        String sessionId = uploadBean.getSessionId();
        String eventId = uploadBean.getEventId();
        String terminalId = uploadBean.getTerminalId();
        int uploadFileType = uploadBean.getUploadFileType();
        int dirverType = uploadBean.getDriveType();
        int direction = uploadBean.getDirection();
        String latitude = uploadBean.getLatitude();
        String longitude = uploadBean.getLongitude();
        String sysTime = uploadBean.getSysTime();
        String arrGps = uploadBean.getArrGps();
        String gpsTime = uploadBean.getGpsTime();
        int count = uploadBean.getCount();
        int fileDir = uploadBean.getFileDir();
        double fileSize = uploadBean.getFileSize();
        String fileName = uploadBean.getFileName();
        int resolution = uploadBean.getResolution();
        String coverUrl = uploadBean.getCoverUrl();
        String fileUrl = uploadBean.getFileUrl();

        String desc = LogContent.desc_UploadAdaptEvent(uploadBean, "上传成功(" + fileUrl + ")");
        // The bean stores its file type as a string. It is turned into Const.FileType here because
        // the success URL helper takes the typed value.
        Const.FileType type = Const.FileType.valueOf(uploadBean.getFileType());

        String bkName = uploadBean.getBkName();
        String region = uploadBean.getRegion();

        HttpUrlHelperProxy helperProxy = HttpUrlHelperProxy.getInstance();
        // Resolution is sent as a string, while fileSize stays a double and count and fileDir stay
        // ints.
        HttpUrlInfo httpUrlInfo = helperProxy.takeSuccessUrlInfo(sessionId, eventId, terminalId,
                type, uploadFileType, dirverType, direction, latitude, longitude, sysTime, arrGps,
                gpsTime, count, fileDir, fileSize, fileName, String.valueOf(resolution),
                coverUrl, fileUrl, bkName, region);

        return new EventBean.Builder()
                .setBaseInfo(sessionId, eventId)
                .setReqType(EventConstants.UPLOADFILE_SUCCESS)
                .setRequest(httpUrlInfo.getUrl(), httpUrlInfo.getBody())
                .setDesc(desc)
                .build();
    }

}
