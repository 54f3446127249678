/*
 * Payload of a pushed message, able to cross Android Parcel boundaries. writeToParcel and the
 * Parcel constructor handle the same ten fields in the same positional order, mixing strings and
 * ints. The untyped message field appears in neither the parcel nor toString.
 */
package com.synedex.cds.bean.socket.receive;

import android.os.Parcel;
import android.os.Parcelable;

public class RecMessageData implements Parcelable {

    public String title;

    public String content;

    public String cpCode;

    public int isVoice;

    public String ttsText;

    public int opType;

    public int level;

    public int times;

    public int delay;

    public int typeCode;

    /**
     * Not written to the parcel, so an instance rebuilt through CREATOR has this as null.
     */
    public Object message;

    @Override
    public String toString() {
        return "RecMessageData [title=" + title + ", content=" + content + ", cpCode=" + cpCode + ", isVoice="
                + isVoice + ", ttsText=" + ttsText + ", opType=" + opType + ", level=" + level + ", times=" + times
                + ", delay=" + delay + ", typeCode=" + typeCode + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the parcel layout; the Parcel constructor reads it back by position,
     * so adding or reordering a field means changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(cpCode);
        dest.writeInt(isVoice);
        dest.writeString(ttsText);
        dest.writeInt(opType);
        dest.writeInt(level);
        dest.writeInt(times);
        dest.writeInt(delay);
        dest.writeInt(typeCode);
    }

    public static final Parcelable.Creator<RecMessageData> CREATOR = new Parcelable.Creator<RecMessageData>() {

        @Override
        public RecMessageData[] newArray(int size) {
            return new RecMessageData[size];
        }

        @Override
        public RecMessageData createFromParcel(Parcel source) {
            return new RecMessageData(source);
        }
    };

    /**
     * Leaves every field at its default: null strings and zero ints.
     */
    public RecMessageData() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would silently shift values into
     * the wrong fields.
     */
    public RecMessageData(Parcel source) {
        this.title = source.readString();
        this.content = source.readString();
        this.cpCode = source.readString();
        this.isVoice = source.readInt();
        this.ttsText = source.readString();
        this.opType = source.readInt();
        this.level = source.readInt();
        this.times = source.readInt();
        this.delay = source.readInt();
        this.typeCode = source.readInt();
    }
}
