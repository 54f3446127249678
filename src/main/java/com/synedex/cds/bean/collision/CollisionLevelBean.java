/*
 * Parcelable holder for a collision level with two float readings, nested inside RealScenesBean;
 * the Parcel constructor and writeToParcel handle the int and the two floats in one fixed order.
 */
package com.synedex.cds.bean.collision;

import android.os.Parcel;
import android.os.Parcelable;

public class CollisionLevelBean implements Parcelable{

    private int level;
    private float gValue;
    private float daltagValue;

    /**
     * Order must stay int, float, float to match writeToParcel; swapping the two float reads would
     * silently exchange gValue and daltagValue, since both have the same type.
     */
    protected  CollisionLevelBean(Parcel in) {
        level = in.readInt();
        gValue = in.readFloat();
        daltagValue = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeFloat(gValue);
        dest.writeFloat(daltagValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CollisionLevelBean> CREATOR = new Creator<CollisionLevelBean>() {
        @Override
        public CollisionLevelBean createFromParcel(Parcel in) {
            return new CollisionLevelBean(in);
        }

        @Override
        public CollisionLevelBean[] newArray(int size) {
            return new CollisionLevelBean[size];
        }
    };

    /**
     * Leaves level at 0 and both readings at 0.0 until the setters are called.
     */
    public CollisionLevelBean() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getgValue() {
        return gValue;
    }

    public void setgValue(float gValue) {
        this.gValue = gValue;
    }

    public float getDaltagValue() {
        return daltagValue;
    }

    public void setDaltagValue(float daltagValue) {
        this.daltagValue = daltagValue;
    }


    @Override
    public String toString() {
        return "CollisionLevelBean{" +
                "level=" + level +
                ", gValue=" + gValue +
                ", daltagValue=" + daltagValue +
                '}';
    }
}
