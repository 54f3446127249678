/*
 * Parcelable record of one sample: three axis floats, three derived G values and a long timestamp.
 * Fields cross the Parcel in declaration order, x, y, z, compGValue, daltaGValue, daltaG, then
 * time, and the constructor and writeToParcel must keep that order in step.
 */
package com.synedex.cds.bean.collision;

import android.os.Parcel;
import android.os.Parcelable;

public class FactorBean implements Parcelable {

    private float x;
    private float y;
    private float z;
    private float compGValue;
    private float daltaGValue;
    private float daltaG;

    public float getDaltaG() {
        return daltaG;
    }

    public void setDaltaG(float daltaG) {
        this.daltaG = daltaG;
    }

    /**
     * Declared after the daltaG accessors but still parcelled last, after all six floats; its
     * place in the file does not affect the order in the Parcel.
     */
    private long time;

    /**
     * Six floats are read before the long; because they share a type, a misordered read raises no
     * error and only mixes values between fields.
     */
    protected  FactorBean(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
        compGValue = in.readFloat();
        daltaGValue = in.readFloat();
        daltaG = in.readFloat();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
        dest.writeFloat(compGValue);
        dest.writeFloat(daltaGValue);
        dest.writeFloat(daltaG);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FactorBean> CREATOR = new Creator<FactorBean>() {
        @Override
        public FactorBean createFromParcel(Parcel in) {
            return new FactorBean(in);
        }

        @Override
        public FactorBean[] newArray(int size) {
            return new FactorBean[size];
        }
    };

    /**
     * All floats start at 0.0 and time at 0L until set.
     */
    public FactorBean() {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public float getCompGValue() {
        return compGValue;
    }

    public void setCompGValue(float compGValue) {
        this.compGValue = compGValue;
    }

    public float getDaltaGValue() {
        return daltaGValue;
    }

    public void setDaltaGValue(float daltaGValue) {
        this.daltaGValue = daltaGValue;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
