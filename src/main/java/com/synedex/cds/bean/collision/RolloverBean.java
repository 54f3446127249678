/*
 * Parcelable holding a rollover type code and an angle change, carried as the rollover field of
 * RealScenesBean. The constructor reads the int and then the float, the order in which
 * writeToParcel writes them.
 */
package com.synedex.cds.bean.collision;

import android.os.Parcel;
import android.os.Parcelable;

public class RolloverBean implements Parcelable {

    protected RolloverBean(Parcel in) {
        rolloverType = in.readInt();
        changeAngle = in.readFloat();
    }

    public static final Creator<RolloverBean> CREATOR = new Creator<RolloverBean>() {
        @Override
        public RolloverBean createFromParcel(Parcel in) {
            return new RolloverBean(in);
        }

        @Override
        public RolloverBean[] newArray(int size) {
            return new RolloverBean[size];
        }
    };

    /**
     * Fields start at 0 and 0.0 until the setters run.
     */
    public RolloverBean() {
    }

    private int rolloverType; //起翻类型
    private float changeAngle;//角度改变量

    public int getRolloverType() {
        return rolloverType;
    }

    public void setRolloverType(int rolloverType) {
        this.rolloverType = rolloverType;
    }

    public float getChangeAngle() {
        return changeAngle;
    }

    public void setChangeAngle(float changeAngle) {
        this.changeAngle = changeAngle;
    }

    /**
     * Must keep int-then-float order to match the Parcel constructor; a float read where an int
     * was written yields a wrong value without an exception.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rolloverType);
        dest.writeFloat(changeAngle);
    }

    @Override
    public String toString() {
        return "RolloverBean{" +
                "rolloverType=" + rolloverType +
                ", changeAngle=" + changeAngle +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
