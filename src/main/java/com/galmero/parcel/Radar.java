/*
 * Stores front and rear radar readings as two byte arrays sized by their counts, with one flag per
 * side that turns on once a nonzero reading is set. Callers set a count first, which allocates the
 * array, then write or read slots by index. Out-of-range indices are ignored on write and return
 * -1 on read. Parcelling carries each count as one byte followed by the array, and the valid flags
 * are copied only by clone and copyTo. equals and hashCode compare counts and array contents but
 * not the flags.
 */
package com.galmero.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Radar implements Parcelable {
    public Radar() {
        frontRadarCount = 0;
        rearRadarCount = 0;
    }

    byte[] frontRadar;
    byte[] rearRadar;
    int frontRadarCount = 0;
    int rearRadarCount = 0;
    public boolean frontRadarValid = false;
    public boolean rearRadarValid = false;

    private Radar(Parcel in) {
        readFromParcel(in);
    }

    protected void readFromParcel(Parcel in) {
        // The count is a signed byte, so only 0 to 127 round-trip. readByteArray needs an array
        // whose length matches the written one, which holds when the writer's array length equals
        // its count.
        frontRadarCount = in.readByte();
        if (frontRadarCount > 0) {
            frontRadar = new byte[frontRadarCount];
            in.readByteArray(frontRadar);
        }

        rearRadarCount = in.readByte();
        if (rearRadarCount > 0) {
            rearRadar = new byte[rearRadarCount];
            in.readByteArray(rearRadar);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The cast keeps only the low eight bits of the count. The array follows only for a
        // positive count, which is the same test readFromParcel uses to decide whether to read
        // one.
        dest.writeByte((byte) frontRadarCount);
        if (frontRadarCount > 0) {
            dest.writeByteArray(frontRadar);
        }

        dest.writeByte((byte) rearRadarCount);
        if (rearRadarCount > 0) {
            dest.writeByteArray(rearRadar);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Radar> CREATOR = new Creator<Radar>() {
        @Override
        public Radar createFromParcel(Parcel in) {
            return new Radar(in);
        }

        @Override
        public Radar[] newArray(int size) {
            return new Radar[size];
        }
    };

    public int getFrontRadarCount() { return frontRadarCount;}
    public int getRearRadarCount() { return rearRadarCount;}
    /**
     * Reallocates only when the count changes, which discards the existing readings; setting the
     * same count again keeps them.
     */
    public void setFrontRadarCount(int count) { if (frontRadarCount != count) { frontRadarCount = count; frontRadar = new byte[frontRadarCount]; }}
    public void setRearRadarCount(int count) { if (rearRadarCount != count) { rearRadarCount = count; rearRadar = new byte[rearRadarCount]; }}
    /**
     * Slots hold signed bytes, so a reading stored as 200 reads back as -56. A result of -1 can
     * mean either an out-of-range index or a stored value.
     */
    public int getFrontRadar(int index) { return index >= 0 && index < frontRadarCount ? frontRadar[index] : -1;}
    public int getRearRadar(int index) { return index >= 0 && index < rearRadarCount ? rearRadar[index] : -1;}
    public void setFrontRadar(int index, int data) { if (index >= 0 && index < frontRadarCount) {
        frontRadar[index] = (byte) data;
        // No setter lowers this flag, so a single nonzero reading keeps the side marked valid from
        // then on.
        if (data != 0) frontRadarValid = true;
    }}
    public void setRearRadar(int index, int data) { if (index >= 0 && index < rearRadarCount) {
        rearRadar[index] = (byte) data;
        if (data != 0) rearRadarValid = true;
    }}

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof Radar)) {
            return false;
        }

        Radar o = (Radar) other;
        if (o.frontRadarCount != frontRadarCount || o.rearRadarCount != rearRadarCount) {
            return false;
        }

        // Two null arrays match, but a null array against a non-null one does not, even when both
        // counts are zero.
        if (o.frontRadar == null || frontRadar == null) {
            if (o.frontRadar != frontRadar) return false;
        } else {
            if (o.frontRadar.length != frontRadar.length) return false;
            for (int i = 0; i < frontRadar.length; i++) {
                if (frontRadar[i] != o.frontRadar[i]) {
                    return false;
                }
            }
        }

        if (o.rearRadar == null || rearRadar == null) {
            if (o.rearRadar != rearRadar) return false;
        } else {
            if (o.rearRadar.length != rearRadar.length) return false;
            for (int i = 0; i < rearRadar.length; i++) {
                if (rearRadar[i] != o.rearRadar[i]) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the counts, then the array contents, matching what equals compares.
        // Arrays.hashCode gives 0 for null, so front count 2, rear count 0 and null arrays give
        // 62, then 1922, then 59582.
        int result = 31 * frontRadarCount + rearRadarCount;
        result = 31 * result + Arrays.hashCode(frontRadar);
        result = 31 * result + Arrays.hashCode(rearRadar);
        return result;
    }

    @Override
    public Radar clone() {
        Radar other = new Radar();
        other.frontRadarValid = this.frontRadarValid;
        other.rearRadarValid = this.rearRadarValid;
        other.frontRadarCount = this.frontRadarCount;
        if (frontRadar != null) {
            other.frontRadar = new byte[frontRadar.length];
            System.arraycopy(this.frontRadar, 0, other.frontRadar, 0, frontRadar.length);
        }
        other.rearRadarCount = this.rearRadarCount;
        if (rearRadar != null) {
            other.rearRadar = new byte[rearRadar.length];
            System.arraycopy(this.rearRadar, 0, other.rearRadar, 0, rearRadar.length);
        }
        return other;
    }

    /**
     * Performs the same copy as clone but into an existing instance. A null source array sets the
     * target's array to null, so no old readings survive.
     */
    public void copyTo(Radar other) {
        other.frontRadarCount = this.frontRadarCount;
        if (frontRadar != null) {
            other.frontRadar = new byte[frontRadar.length];
            System.arraycopy(this.frontRadar, 0, other.frontRadar, 0, frontRadar.length);
        } else {
            other.frontRadar = null;
        }
        other.rearRadarCount = this.rearRadarCount;
        if (rearRadar != null) {
            other.rearRadar = new byte[rearRadar.length];
            System.arraycopy(this.rearRadar, 0, other.rearRadar, 0, rearRadar.length);
        } else {
            other.rearRadar = null;
        }
        other.frontRadarValid = this.frontRadarValid;
        other.rearRadarValid = this.rearRadarValid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(32);
        sb.append("{前雷达:");
        if (frontRadar != null) {
            for (int i : frontRadar) {
                sb.append(i);
                sb.append(",");
            }
        } else {
            sb.append("null");
        }
        sb.append(",后雷达:");
        if (rearRadar != null) {
            for (int i : rearRadar) {
                sb.append(i);
                sb.append(",");
            }
        } else {
            sb.append("null");
        }
        sb.append("}");
        return sb.toString();
    }
}
