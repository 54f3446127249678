/*
 * Persistent record of one camera's capture for one take session, stored through LitePal and
 * exposed as a GpsInfoContainer. build() fills the session, camera, file type, upload settings and
 * GPS snapshot and leaves the record in TAKE_STATE_NEW. setTakeResult() or setSharedValue() then
 * marks it TAKE_STATE_DONE and records the code, message, file path and resolution. isDone() and
 * isSuccess() read that outcome back.
 */
package com.synedex.helper.take.bean;

import android.text.TextUtils;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.bridge.bean.GpsInfo;
import com.synedex.helper.bridge.bean.GpsInfoContainer;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.utils.Const;

import org.litepal.crud.LitePalSupport;

public class TakeResultBean extends LitePalSupport implements GpsInfoContainer {

    public static final int TAKE_STATE_NEW = 0;

    public static final int TAKE_STATE_DONE = 1;


    /**
     * Creates a fresh, not-yet-done result for one camera face; face, fileType and gpsInfo are
     * dereferenced, so none may be null.
     */
    public static TakeResultBean build(String sessionId, String eventId, Const.CameraFace face, Const.FileType fileType,
                                       int driveType, int uploadPriority, GpsInfo gpsInfo) {
        TakeResultBean bean = new TakeResultBean();
        bean.sessionId = sessionId;
        bean.eventId = eventId;
        bean.cameraFace = face;
        bean.direction = face.getDirection();
        bean.fileType = fileType.toString();
        bean.driveType = driveType;
        bean.uploadPriority = uploadPriority;

        // The upload file type depends on the file type and on isRescueType: a Photo gives 0 when
        // it is true and -1 when false, any other file type gives 2 or 1. For example, a Photo
        // with a driveType for which isRescueType returns false stores -1.
        boolean regularType = Const.DriveType.isRescueType(driveType);
        int upType;
        if (fileType == Const.FileType.Photo) {
            upType = regularType ? 0 : -1;
        } else {
            upType = regularType ? 2 : 1;
        }
        bean.uploadFileType = upType;
        // Both the system and GPS time fields are copied from the same gpsInfo snapshot, so they
        // describe one moment.
        bean.setSysTimestamp(gpsInfo.getSysTimestamp());
        bean.setSysTime(gpsInfo.getSysTime());

        bean.gpsTimestamp = gpsInfo.getGpsTimestamp();
        bean.gpsTime = gpsInfo.getGpsTime();
        bean.latitude = gpsInfo.getLatitude();
        bean.longitude = gpsInfo.getLongitude();
        bean.arrGps = gpsInfo.getArrGps();
        bean.takeState = TAKE_STATE_NEW;
        return bean;
    }

    /**
     * Two results count as the same capture when direction, session id and file type match;
     * eventId, state and file path are ignored, and TextUtils.equals treats two nulls as equal.
     */
    public static boolean isSame(TakeResultBean result, TakeResultBean takeResultBean) {
        return result.getDirection() == takeResultBean.getDirection() &&
                TextUtils.equals(result.getSessionId(), takeResultBean.getSessionId()) &&
                TextUtils.equals(result.getFileType(), takeResultBean.getFileType());
    }

    private long id;

    private String sessionId;

    private String eventId;

    private int direction;

    /**
     * Kept next to direction; getCameraFace rebuilds it from direction when it is null.
     */
    private Const.CameraFace cameraFace;

    private String fileType;

    private int uploadFileType;

    private int driveType;

    //系统时间 - 时间戳
    private long sysTimestamp;

    // 系统时间
    private String sysTime;

    // GPS 时间戳
    private long gpsTimestamp;

    // GPS 时间
    private String gpsTime;

    // 经度
    private String longitude = "";

    // 纬度
    private String latitude = "";

    // GPS 数据
    private String arrGps;

    /**
     * -1 until a result is recorded, and also what timeout and cancel paths record.
     */
    private int resolution = -1;

    private String filePath = "";
    //上传文件的优先级
    private int uploadPriority;

    private int resultCode;

    private String errorMsg;

    /**
     * TAKE_STATE_NEW until one of the result setters runs; isDone reads this.
     */
    private int takeState = TAKE_STATE_NEW;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSessionId() {
        return JavaClassUtil.getNonNullString(sessionId);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getEventId() {
        return JavaClassUtil.getNonNullString(eventId);
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Resolves the face lazily from direction and caches it, so a record whose cameraFace field is
     * null still yields a face.
     */
    public Const.CameraFace getCameraFace() {
        if (cameraFace == null) {
            cameraFace = Const.CameraFace.getCameraFaceByDirection(direction);
        }
        return cameraFace;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getUploadFileType() {
        return uploadFileType;
    }

    public void setUploadFileType(int uploadFileType) {
        this.uploadFileType = uploadFileType;
    }

    public int getDriveType() {
        return driveType;
    }

    public void setDriveType(int driveType) {
        this.driveType = driveType;
    }

    @Override
    public String getSysTime() {
        return JavaClassUtil.getNonNullString(sysTime);
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    @Override
    public long getSysTimestamp() {
        return sysTimestamp;
    }

    public void setSysTimestamp(long sysTimestamp) {
        this.sysTimestamp = sysTimestamp;
    }

    @Override
    public String getGpsTime() {
        return JavaClassUtil.getNonNullString(gpsTime);
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    @Override
    public long getGpsTimestamp() {
        return gpsTimestamp;
    }

    public void setGpsTimestamp(long gpsTimestamp) {
        this.gpsTimestamp = gpsTimestamp;
    }

    @Override
    public String getLongitude() {
        return JavaClassUtil.getNonNullString(longitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String getLatitude() {
        return JavaClassUtil.getNonNullString(latitude);
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public String getArrGps() {
        return JavaClassUtil.getNonNullString(arrGps);
    }

    public void setArrGps(String arrGps) {
        this.arrGps = arrGps;
    }

    public String getFilePath() {
        return JavaClassUtil.getNonNullString(filePath);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getUploadPriority() {
        return uploadPriority;
    }

    public void setUploadPriority(int uploadPriority) {
        this.uploadPriority = uploadPriority;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return JavaClassUtil.getNonNullString(errorMsg);
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getTakeState() {
        return takeState;
    }

    public void setTakeState(int takeState) {
        this.takeState = takeState;
    }

    private void setStateDone() {
        setTakeState(TAKE_STATE_DONE);
    }

    /**
     * Records a received, failed, timed-out or cancelled capture; the state becomes done before
     * the values are written.
     */
    public void setTakeResult(int result, String msg, String filePath, int resolution) {
        setStateDone();
        setResultCode(result);
        setErrorMsg(msg);
        setFilePath(filePath);
        setResolution(resolution);
    }


    /**
     * Records a successful result that reuses another capture's file: the result code becomes 0
     * and the message empty.
     */
    public void setSharedValue(String filePath, int resolution) {
        setStateDone();
        setFilePath(filePath);
        setResultCode(0);
        setErrorMsg("");
        setResolution(resolution);
    }


    public boolean isDone() {
        return getTakeState() == TAKE_STATE_DONE;
    }

    /**
     * Only looks at resultCode, which starts at 0, so a record that is not done yet also returns
     * true; check isDone first.
     */
    public boolean isSuccess() {
        return resultCode == 0;
    }

    @Override
    public String toString() {
        return LogContent.desc_TakeResultBean(this);
    }
}
