/*
 * Header of a pushed message, carrying a push code, identifiers and signature fields, and able to
 * cross Parcel boundaries. RecMessage reads pushCode to decide whether an original-content reply
 * is needed. The pair of token and serialNo identifies a push when a reply is matched back to it.
 * Reads and writes are positional and must mirror each other.
 */
package com.synedex.cds.bean.socket.receive;

import android.os.Parcel;
import android.os.Parcelable;

public class RecMessageHeader implements Parcelable {

    /**
     * 推送类型
     */
    public int pushCode;

    /**
     * 终端ID
     */
    public String terminalId;

    /**
     * 版本号
     */
    public String version;

    /**
     * 流水号
     */
    public String serialNo;

    public int pushType;

    /**
     * 密匙
     */
    public String appKey;

    /**
     * 签名
     */
    public String token;

    @Override
    public String toString() {
        return "RecMessageHeader [pushCode=" + pushCode + ", terminalId=" + terminalId + ", version=" + version
                + ", serialNo=" + serialNo + ", pushType=" + pushType + ", appKey=" + appKey + ", token=" + token
                + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Seven fields: an int, three strings, an int in fifth place, then two strings; the Parcel
     * constructor must read them in the same order and with the same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pushCode);
        dest.writeString(terminalId);
        dest.writeString(version);
        dest.writeString(serialNo);
        dest.writeInt(pushType);
        dest.writeString(appKey);
        dest.writeString(token);
    }

    public static final Parcelable.Creator<RecMessageHeader> CREATOR = new Parcelable.Creator<RecMessageHeader>() {

        @Override
        public RecMessageHeader[] newArray(int size) {
            return new RecMessageHeader[size];
        }

        @Override
        public RecMessageHeader createFromParcel(Parcel source) {
            return new RecMessageHeader(source);
        }
    };

    public RecMessageHeader() {

    }

    /**
     * Mirrors writeToParcel field by field; reading pushType as a string or out of place would
     * corrupt every later field.
     */
    public RecMessageHeader(Parcel source) {
        this.pushCode = source.readInt();
        this.terminalId = source.readString();
        this.version = source.readString();
        this.serialNo = source.readString();
        this.pushType = source.readInt();
        this.appKey = source.readString();
        this.token = source.readString();
    }
}
