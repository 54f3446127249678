/*
 * Parcelable entry of a USB browse list: a position, a title, and either a folder with its folder
 * id or a song with its song id. CREATOR builds new instances through readFromParcel, so the read
 * and write order of the fields must match.
 */
package com.galmero.parcel.ford;

import android.os.Parcel;
import android.os.Parcelable;

public class UsbItem implements Parcelable {
    public int index;
    public String title;

    public boolean isFolder;
    public int folderId;

    public int songId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(getIndex());
        out.writeString(getTitle());
        // The folder flag travels as a full int, not a byte; when read back, only 1 counts as
        // true.
        out.writeInt(isFolder() ? 1 : 0);
        out.writeInt(getFolderId());
        out.writeInt(getSongId());
    }

    /**
     * Must read in exactly the order that writeToParcel writes: index, title, folder flag,
     * folderId, songId.
     */
    public void readFromParcel(Parcel in) {
        setIndex(in.readInt());
        setTitle(in.readString());
        setFolder(in.readInt() == 1);
        setFolderId(in.readInt());
        setSongId(in.readInt());
    }

    public static final Parcelable.Creator<UsbItem> CREATOR = new Parcelable.Creator<UsbItem>() {
        @Override
        public UsbItem createFromParcel(Parcel in) {
            return new UsbItem(in);
        }

        @Override
        public UsbItem[] newArray(int size) {
            return new UsbItem[size];
        }
    };

    private UsbItem(Parcel in) {
        readFromParcel(in);
    }

    public UsbItem() {
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(64);
        s.append("index:");
        s.append(getIndex());

        s.append(",folderId:");
        s.append(getFolderId());

        s.append(",title:");
        s.append(getTitle());
        // folderId is always printed; songId is printed only for non-folders, and the folder flag
        // only when set, e.g. "index:2,folderId:5,title:Intro,songId:17".
        if (isFolder()) {
            s.append(",isFolder:");
            s.append(isFolder());
        } else {
            s.append(",songId:");
            s.append(getSongId());
        }

        return s.toString();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }
}
