/*
 * Parcelable record of one OTA update. It holds a version number and name, a description, build
 * and publish times, an importance value, a file size and a download URL, plus the localAvailable
 * and verified flags and a localPath. It also defines the int command codes exchanged with a
 * service, with requests in the 10001 range and responses in the 10101 range, and the bundle key
 * under which an instance travels. The Parcel constructor reads the eleven fields in exactly the
 * order writeToParcel writes them.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public class OTAInfo implements Parcelable {

    // ---- Commands Sent to Service ----
    /** 手动触发 OTA 检测 */
    public static final int CMD_REQ_CHECK_UPDATE  = 10001;

    /** 从 Service 获取 OTA 信息 */
    public static final int CMD_REQ_GET_OTA_INFO  = 10002;

    /** 触发下载 */
    public static final int CMD_REQ_DOWNLOAD      = 10003;

    /** 启动安装 */
    public static final int CMD_REQ_INSTALL       = 10004;

    /** 注册 OTA 通知监听 */
    public static final int CMD_REQ_REGISTER      = 10005;

    /** 注销 OTA 通知监听 */
    public static final int CMD_REQ_UNREGISTER    = 10006;

    // ---- Messages Sent from Service ----
    /** OTA 信息数据 */
    public static final int CMD_RESP_OTA_INFO         = 10101;

    /** 下载进度更新 */
    public static final int CMD_RESP_DOWNLOAD_PROGRESS = 10102;

    /** 校验状态更新 */
    public static final int CMD_RESP_VERIFY_STATUS    = 10103;

    // ---- Bundle / Parcel Keys ----
    public static final String EXTRA_OTA_INFO = "ota_info";

    // ---- Fields ----
    private int version;
    private String versionName;
    private String desc;
    private long buildDate;
    private int important;
    private long publishTime;
    /**
     * Stored as a long, so sizes above Integer.MAX_VALUE fit.
     */
    private long fileSize;
    private String downloadUrl;
    private boolean localAvailable;
    private boolean verified;
    private String localPath;

    /**
     * Leaves numbers at 0, booleans false and strings null until the setters run.
     */
    public OTAInfo() {
    }

    // ---- Parcelable.Creator ----
    public static final Creator<OTAInfo> CREATOR = new Creator<OTAInfo>() {
        @Override
        public OTAInfo createFromParcel(Parcel in) {
            return new OTAInfo(in);
        }

        @Override
        public OTAInfo[] newArray(int size) {
            return new OTAInfo[size];
        }
    };

    /**
     * Any field added here must be added to writeToParcel at the same position, or every later
     * field is misread.
     */
    protected OTAInfo(Parcel in) {
        version = in.readInt();
        versionName = in.readString();
        desc = in.readString();
        buildDate = in.readLong();
        important = in.readInt();
        publishTime = in.readLong();
        fileSize = in.readLong();
        // readString returns null when null was written, so absent strings such as downloadUrl
        // stay null.
        downloadUrl = in.readString();
        // Booleans travel as one byte each, and any nonzero byte reads as true.
        localAvailable = in.readByte() != 0;
        verified = in.readByte() != 0;
        localPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(versionName);
        dest.writeString(desc);
        dest.writeLong(buildDate);
        dest.writeInt(important);
        dest.writeLong(publishTime);
        dest.writeLong(fileSize);
        dest.writeString(downloadUrl);
        // Written as 1 or 0 to match the nonzero test in the Parcel constructor.
        dest.writeByte((byte) (localAvailable ? 1 : 0));
        dest.writeByte((byte) (verified ? 1 : 0));
        dest.writeString(localPath);
    }

    // ---- Getters / Setters ----

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(long buildDate) {
        this.buildDate = buildDate;
    }

    public int getImportant() {
        return important;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isLocalAvailable() {
        return localAvailable;
    }

    public void setLocalAvailable(boolean localAvailable) {
        this.localAvailable = localAvailable;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
