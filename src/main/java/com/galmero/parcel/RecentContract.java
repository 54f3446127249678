/*
 * A plain record of a name, a number, a timestamp, a count and a type code, passed across Parcel
 * boundaries by writing and reading the five fields in the same order.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class RecentContract implements Parcelable {
    /**
     * Codes for the type field; nothing here checks that type holds one of them.
     */
    public static final int TypeMiss = 1;
    public static final int TypeIncoming = 2;
    public static final int TypeOutgoing = 3;
    public String name;
    public String number;
    public Date lastTime;
    public int count;
    public int type;

    public RecentContract() {

    }

    protected void readFromParcel(Parcel in) {
        name = in.readString();
        number = in.readString();
        // The time travels as epoch milliseconds, so the reader always gets a new, non-null Date.
        lastTime = new Date(in.readLong());
        count = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.number);
        // Requires lastTime to be non-null. A freshly constructed instance leaves it null, so it
        // must be set before parcelling.
        dest.writeLong(this.lastTime.getTime());
        dest.writeInt(this.count);
        dest.writeInt(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecentContract> CREATOR = new Creator<RecentContract>() {
        @Override
        public RecentContract createFromParcel(Parcel source) {
            return new RecentContract(source);
        }

        @Override
        public RecentContract[] newArray(int size) {
            return new RecentContract[size];
        }
    };

    private RecentContract(Parcel in) {
        readFromParcel(in);
    }
}
