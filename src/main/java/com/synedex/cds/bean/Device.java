/*
 * Holds device, user and session identifiers for one device and passes them between processes as a
 * Parcelable. Fifteen instance fields are flattened by writeToParcel and read back in the same
 * order by the Parcel constructor. OS_FLAG is static, so it is shared by every Device in a process
 * and is not part of the parceled data. The remaining members are plain accessors with no
 * validation.
 */
package com.synedex.cds.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {

    private String ICCID;
    private String deviceId;
    private String OS;
    private String language;

    private String version;
    /**
     * Because this field is static it is never written to a Parcel, so a Device rebuilt in another
     * process sees that process's own value, which starts at 1.
     */
    private static int OS_FLAG = 1;
    /**
     * The three int fields (CID, mobileFlag, tid) default to 0 on a new Device. They are parceled
     * as ints, not strings.
     */
    private int CID;


    private String userPhoneNum;
    private String devicePhoneNum;
    private int mobileFlag;
    private String token;
    private int tid;
    private String key;
    private String loginToken;
    private String server;
    private String spCode;

    public Device() {
    }

    /**
     * The reads are positional and cover all fifteen instance fields. The ints sit at positions 6
     * (CID), 9 (mobileFlag) and 11 (tid), and the rest are strings. Reordering one side without
     * the other misassigns values without raising an error.
     */
    protected Device(Parcel in) {
        ICCID = in.readString();
        deviceId = in.readString();
        OS = in.readString();
        language = in.readString();
        version = in.readString();
        CID = in.readInt();
        userPhoneNum = in.readString();
        devicePhoneNum = in.readString();
        mobileFlag = in.readInt();
        token = in.readString();
        tid = in.readInt();
        key = in.readString();
        loginToken = in.readString();
        server = in.readString();
        spCode = in.readString();
    }

    /**
     * The framework finds this factory by its exact name, CREATOR, and uses it both for single
     * objects and for typed arrays.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ICCID);
        dest.writeString(deviceId);
        dest.writeString(OS);
        dest.writeString(language);
        dest.writeString(version);
        dest.writeInt(CID);
        dest.writeString(userPhoneNum);
        dest.writeString(devicePhoneNum);
        dest.writeInt(mobileFlag);
        dest.writeString(token);
        dest.writeInt(tid);
        dest.writeString(key);
        dest.writeString(loginToken);
        dest.writeString(server);
        dest.writeString(spCode);
    }

    public String getICCID() {
        return ICCID;
    }

    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getCID() {
        return CID;
    }

    public void setCID(int CID) {
        this.CID = CID;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }

    public String getDevicePhoneNum() {
        return devicePhoneNum;
    }

    public void setDevicePhoneNum(String devicePhoneNum) {
        this.devicePhoneNum = devicePhoneNum;
    }

    /**
     * These static accessors read and change one value shared by all Device instances in the
     * process, not a per-device setting.
     */
    public static int getOsFlag() {
        return OS_FLAG;
    }

    public static void setOsFlag(int osFlag) {
        OS_FLAG = osFlag;
    }

    public int getMobileFlag() {
        return mobileFlag;
    }

    public void setMobileFlag(int mobileFlag) {
        this.mobileFlag = mobileFlag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getSpCode() {
        return spCode;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }

    @Override
    public String toString() {
        // The string covers every instance field, including token, key and loginToken, but leaves
        // out the static OS_FLAG.
        return "Device{" +
                "ICCID='" + ICCID + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", OS='" + OS + '\'' +
                ", language='" + language + '\'' +
                ", version='" + version + '\'' +
                ", CID=" + CID +
                ", userPhoneNum='" + userPhoneNum + '\'' +
                ", devicePhoneNum='" + devicePhoneNum + '\'' +
                ", mobileFlag=" + mobileFlag +
                ", token='" + token + '\'' +
                ", tid=" + tid +
                ", key='" + key + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", server='" + server + '\'' +
                ", spCode='" + spCode + '\'' +
                '}';
    }
}
