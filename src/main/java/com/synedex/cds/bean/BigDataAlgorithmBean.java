/*
 * Holds an algorithm configuration record and carries it across process boundaries through
 * Android's Parcel mechanism. The record is a work flag, two nested range configurations, a
 * probability, and a version code and name. writeToParcel flattens the fields in a fixed order,
 * and the Parcel constructor reads them back in that same order. CREATOR is how the framework
 * rebuilds an instance from a Parcel.
 */
package com.synedex.cds.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BigDataAlgorithmBean implements Parcelable {


    /**
     * isWork：算法是否可以进行线上分析存储记录
     */
    private boolean work;
    private  MaxRange2GConfigBean  range2GConfig;
    private MaxRange16GConfigBean  range16GConfig;
    private double  probability;
    private String versionCode;
    private String versionName;

    public BigDataAlgorithmBean() {
    }

    protected BigDataAlgorithmBean(Parcel in) {
        // Parcel has no boolean slot here, so the flag travels as one byte, and any nonzero byte
        // reads back as true.
        work = in.readByte() != 0;
        range2GConfig = in.readParcelable(MaxRange2GConfigBean.class.getClassLoader());
        range16GConfig = in.readParcelable(MaxRange16GConfigBean.class.getClassLoader());
        probability = in.readDouble();
        versionCode = in.readString();
        versionName = in.readString();
    }

    /**
     * Parcel looks up this field reflectively, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Creator<BigDataAlgorithmBean> CREATOR = new Creator<BigDataAlgorithmBean>() {
        @Override
        public BigDataAlgorithmBean createFromParcel(Parcel in) {
            return new BigDataAlgorithmBean(in);
        }

        @Override
        public BigDataAlgorithmBean[] newArray(int size) {
            return new BigDataAlgorithmBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (work ? 1 : 0));
        dest.writeParcelable(range2GConfig, flags);
        dest.writeParcelable(range16GConfig, flags);
        dest.writeDouble(probability);
        dest.writeString(versionCode);
        dest.writeString(versionName);
    }

    public boolean isWork() {
        return work;
    }

    public void setWork(boolean work) {
        this.work = work;
    }

    public MaxRange2GConfigBean getRange2GConfig() {
        return range2GConfig;
    }

    public void setRange2GConfig(MaxRange2GConfigBean range2GConfig) {
        this.range2GConfig = range2GConfig;
    }

    public MaxRange16GConfigBean getRange16GConfig() {
        return range16GConfig;
    }

    public void setRange16GConfig(MaxRange16GConfigBean range16GConfig) {
        this.range16GConfig = range16GConfig;
    }

    public double getProbability() {
        return probability;
    }

    public void setProbability(double probability) {
        this.probability = probability;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Nested configs are printed through their own toString, and a null one prints as "null".
        return "BigDataAlgorithmBean{" +
                "work=" + work +
                ", range2GConfig=" + range2GConfig +
                ", range16GConfig=" + range16GConfig +
                ", probability=" + probability +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
