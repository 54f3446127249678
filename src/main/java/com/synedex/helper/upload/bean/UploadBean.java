/*
 * A LitePal-persisted record for one file upload: file details, the event and session it belongs
 * to, device identity, a GPS snapshot and the last failure. The nested Builder is the assembly
 * path: base info and device info are required, GPS info defaults to a fresh GpsInfo, and build()
 * picks which terminal id to store. Most String getters route the stored value through
 * JavaClassUtil.getNonNullString, while setters store it raw. equals and hashCode use only
 * session, event, file type, direction and drive type. willRetryUpload reads the stored failure
 * code.
 */
package com.synedex.helper.upload.bean;

import android.text.TextUtils;

import com.synedex.common.interfaces.HasId;
import com.synedex.common.utils.FilesUtil;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.bridge.bean.GpsInfo;
import com.synedex.helper.bridge.bean.GpsInfoContainer;
import com.synedex.helper.log.LogContent;
import com.synedex.helper.utils.Const;

import java.io.File;

import org.litepal.crud.LitePalSupport;

/**
 * Extending LitePalSupport lets LitePal persist instances. Implementing GpsInfoContainer lets one
 * bean be passed to another Builder's setGpsInfo.
 */
public class UploadBean extends LitePalSupport implements GpsInfoContainer, HasId {
    //上传的文件优先级
    public static final int FLAG_NORMAL_UPLOAD = 0;
    public static final int FLAG_DELAY_UPLOAD = 1;

    //服务端覆盖分类
    public static final int COVER_LEVEL_DEFAULT = 0;
    /**
     * Values for coverLevel, which starts at COVER_LEVEL_DEFAULT unless setCoverLevel changes it.
     */
    public static final int COVER_LEVEL_ONLY_COVER = 1;
    public static final int COVER_LEVEL_ONLY_FILE = 2;


    //=============文件相关信息
    //上传文件的大类
    private String fileType;
    //上传文件的子类
    private int uploadFileType;
    //上传文件优先级
    private int priority;
    //图片的拍摄角度|，事件的类型
    private int direction;
    //路况录像
    private int driveType;
    //想定之外的标识符，是否添加到上传列表
    private int flag;
    /**
     * build() always sets this to 1, whatever was set before.
     */
    private int fileDir;
    //上传文件的分辨率
    private int resolution = -1;
    //上传文件的路径
    private String filePath;
    private String fileName;
    //partUrl，非cos生成的绝对路径
    private String fileUrl;
    /**
     * Set by Builder.setBaseInfo only when the file exists at build time. Otherwise it stays 0.0.
     */
    private double fileSize;
    //在服务端对于同一次上传是否需要记录
    private int coverLevel = COVER_LEVEL_DEFAULT;
    //（事件等其它上传时）
    private String coverUrl;
    /**
     * build() resets this to 0.
     */
    private int count;
    //多bucket相关
    private String bkName;
    private String region;
    //=============文件相关信息


    //=============事件相关信息
    private String sessionId;
    /**
     * Starts as an empty string, but setBaseInfo can overwrite it with null. equals and hashCode
     * therefore handle null.
     */
    private String eventId = "";
    //=============事件相关信息


    //=============设备信息
    private String terminalType;
    private String imei;
    private String terminalId;
    private String appKey;
    //=============设备信息


    //=============GPS信息
    private String longitude;
    private String latitude;
    //原生的gps坐标加密的字符串
    private String arrGps;
    private String sysTime;
    private long sysTimestamp;
    private String gpsTime;
    private long gpsTimestamp;
    //=============GPS信息

    private int failedCode = 0;
    private String failedMsg;

    /**
     * Read through the HasId interface and stays 0 until setId is called.
     */
    private long id;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTerminalId() {
        // The raw field can still be null even though this getter goes through getNonNullString.
        // That is why equals and hashCode null-check the fields directly instead of calling
        // getters.
        return JavaClassUtil.getNonNullString(terminalId);
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalType() {
        return JavaClassUtil.getNonNullString(terminalType);
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getImei() {
        return JavaClassUtil.getNonNullString(imei);
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAppKey() {
        return JavaClassUtil.getNonNullString(appKey);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSessionId() {
        return JavaClassUtil.getNonNullString(sessionId);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getFileType() {
        return JavaClassUtil.getNonNullString(fileType);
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

    public int getFileDir() {
        return fileDir;
    }

    public void setFileDir(int fileDir) {
        this.fileDir = fileDir;
    }

    public int getDriveType() {
        return driveType;
    }

    public void setDriveType(int driveType) {
        this.driveType = driveType;
    }

    public String getFilePath() {
        return JavaClassUtil.getNonNullString(filePath);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return JavaClassUtil.getNonNullString(fileName);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return JavaClassUtil.getNonNullString(fileUrl);
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public int getCoverLevel() {
        return coverLevel;
    }

    public void setCoverLevel(int coverLevel) {
        this.coverLevel = coverLevel;
    }

    public String getCoverUrl() {
        return JavaClassUtil.getNonNullString(coverUrl);
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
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

    public int getFailedCode() {
        return failedCode;
    }

    public void setFailedCode(int failedCode) {
        this.failedCode = failedCode;
    }

    public String getFailedMsg() {
        return JavaClassUtil.getNonNullString(failedMsg);
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }

    public String getEventId() {
        return JavaClassUtil.getNonNullString(eventId);
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getBkName() {
        return JavaClassUtil.getNonNullString(bkName);
    }

    public void setBkName(String bkName) {
        this.bkName = bkName;
    }

    public String getRegion() {
        return JavaClassUtil.getNonNullString(region);
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * toString delegates here, so log output and toString share one format built by LogContent.
     */
    public String getDesc() {
        return LogContent.desc_UploadBean(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Only five identity fields are compared. Path, name, id, priority and failure fields are
        // ignored, so two beans with the same session, event, file type, direction and drive type
        // are equal even when their file paths differ. TextUtils.equals treats two nulls as equal.
        if (obj instanceof UploadBean) {
            UploadBean bean = (UploadBean) obj;
            return TextUtils.equals(sessionId, bean.sessionId)
                    && TextUtils.equals(eventId, bean.eventId)
                    && TextUtils.equals(fileType, bean.fileType)
                    && direction == bean.direction
                    && driveType == bean.driveType;
        }
        // Not reached for another UploadBean. Any other object falls back to LitePalSupport's
        // equality.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields equals compares, so equal beans hash alike. Example with null
        // strings, direction 1 and driveType 2: 0, 0, 0, then 31*0+1=1, then 31*1+2=33.
        int result = sessionId != null ? sessionId.hashCode() : 0;
        result = 31 * result + (eventId != null ? eventId.hashCode() : 0);
        result = 31 * result + (fileType != null ? fileType.hashCode() : 0);
        result = 31 * result + direction;
        result = 31 * result + driveType;
        return result;
    }

    @Override
    public String toString() {
        return getDesc();
    }

    public static boolean willRetryUpload(UploadBean bean) {
        int code = bean.getFailedCode();
        // True when no failure is recorded (0) or when Const.UploadCancelCode classifies the code
        // as a cancel. Any other code gives false. A null bean throws NullPointerException at
        // getFailedCode.
        return code == 0 || Const.UploadCancelCode.isCancel(code);
    }


    /**
     * Writes fields into one UploadBean created with the builder. build() returns that same
     * instance, so setters called after build() change the returned bean.
     */
    public static class Builder {
        private String terminalId;
        /**
         * Held apart from the bean because build() chooses between this and terminalId by file
         * type.
         */
        private String platformTerminalId;
        UploadBean uploadBean = new UploadBean();
        /**
         * Record which required setters ran. build() checks them.
         */
        private boolean baseInfoFlag = false;
        private boolean deviceInfoFlag = false;
        private boolean gpsInfoFlag = false;

        public Builder setBaseInfo(String sessionId, String eventId, String filePath, Const.FileType fileType, int priority) {
            // The enum is stored as its toString text. build() maps it back with
            // Const.FileType.getFileType, so that text must round-trip for the terminal id choice
            // to work.
            return setBaseInfo(sessionId, eventId, filePath, fileType.toString(), priority);
        }

        public Builder setBaseInfo(String sessionId, String eventId, String filePath, String fileType, int priority) {
            uploadBean.sessionId = sessionId;
            uploadBean.eventId = eventId;
            uploadBean.filePath = filePath;
            uploadBean.fileType = fileType;
            uploadBean.priority = priority;
            // filePath must be non-null, because the File constructor throws on null.
            File file = new File(filePath);
            if (file.exists()) {
                uploadBean.fileName = file.getName();
                // When the file is missing, fileName stays null and fileSize stays 0.0, but the
                // bean is still marked as having base info.
                uploadBean.fileSize = FilesUtil.getFileOrFilesSize(filePath, 2);
            }
            baseInfoFlag = true;
            return this;
        }

        public Builder setDeviceInfo(String imei, String terminalId, String platformTerminalId, String terminalType, String appKey) {
            // The terminal ids are kept on the builder, not the bean, until build() picks one.
            this.terminalId = terminalId;
            this.platformTerminalId = platformTerminalId;
            uploadBean.setImei(imei);
            uploadBean.setTerminalType(terminalType);
            uploadBean.setAppKey(appKey);
            deviceInfoFlag = true;
            return this;
        }

        public Builder setGpsInfo(GpsInfoContainer container) {
            // Copies all seven GPS fields from any GpsInfoContainer, including another UploadBean.
            uploadBean.sysTimestamp = container.getSysTimestamp();
            uploadBean.sysTime = container.getSysTime();
            uploadBean.gpsTimestamp = container.getGpsTimestamp();
            uploadBean.gpsTime = container.getGpsTime();
            uploadBean.latitude = container.getLatitude();
            uploadBean.longitude = container.getLongitude();
            uploadBean.arrGps = container.getArrGps();
            gpsInfoFlag = true;
            return this;
        }

        /**
         * Optional and not tracked by a flag. If it is never called, resolution stays -1,
         * failedCode stays 0 and the other int fields stay 0.
         */
        public Builder setTakeResultInfo(int driveType, int uploadFileType, int direction, int resolution, int failedCode, String failedMsg) {
            uploadBean.driveType = driveType;
            uploadBean.uploadFileType = uploadFileType;
            uploadBean.direction = direction;
            uploadBean.resolution = resolution;
            uploadBean.failedCode = failedCode;
            uploadBean.failedMsg = failedMsg;
            return this;
        }

        public UploadBean build() {
            // Base info is checked before device info, so when both are missing the message names
            // base info.
            if (!baseInfoFlag) {
                throw new IllegalArgumentException("base info must be set");
            }
            if (!deviceInfoFlag) {
                throw new IllegalArgumentException("device info must be set");
            }
            if (!gpsInfoFlag) {
                // GPS info is optional. A fresh GpsInfo supplies whatever defaults that class
                // carries.
                setGpsInfo(new GpsInfo());
            }
            Const.FileType fileType = Const.FileType.getFileType(uploadBean.fileType);
            String terminalId = platformTerminalId;
            // Offline GPS and Log files take the device terminalId. Every other type, including a
            // type getFileType does not recognise, takes platformTerminalId. Example: fileType Log
            // stores terminalId, and any other type stores platformTerminalId.
            if (fileType == Const.FileType.OFFLINE_GPS || fileType == Const.FileType.Log) {
                terminalId = this.terminalId;
            }
            uploadBean.setTerminalId(terminalId);
            // Overwrites any earlier value, so every built bean starts with fileDir 1 and count 0.
            uploadBean.fileDir = 1;
            uploadBean.count = 0;
            return uploadBean;
        }
    }


}
