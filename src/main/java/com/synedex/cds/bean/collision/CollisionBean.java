/*
 * Carries one collision-detection snapshot between Android components as a Parcelable: a mode
 * flag, demo or real scene data, a threshold configuration, a current GPS fix, a list of cached
 * GPS fixes and a duration. The Parcel constructor and writeToParcel handle the same seven values
 * in the same order, and CREATOR routes unparcelling through that constructor. The no-argument
 * constructor leaves every field at its Java default (false, null or 0) for callers to fill
 * through the setters.
 */
package com.synedex.cds.bean.collision;

import android.os.Parcel;
import android.os.Parcelable;

import com.synedex.cds.bean.ThresholdBean;
import com.synedex.common.bean.GpsBean;

import java.util.ArrayList;

public class CollisionBean implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding a read without
     * the matching write shifts every later value. The boolean comes back as a byte, and any
     * nonzero byte means true.
     */
    protected CollisionBean(Parcel in) {
        isDemoMode = in.readByte() != 0;
        demoScenes = in.readParcelable(DemoScenesBean.class.getClassLoader());
        realScenes = in.readParcelable(RealScenesBean.class.getClassLoader());
        thresholdConfig = in.readParcelable(ThresholdBean.class.getClassLoader());
        gps = in.readParcelable(GpsBean.class.getClassLoader());
        // Pairs with writeTypedList: each element is rebuilt through GpsBean.CREATOR, and a null
        // list written on the other side comes back as null rather than empty.
        gpsList = in.createTypedArrayList(GpsBean.CREATOR);
        shiftTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isDemoMode ? 1 : 0));
        dest.writeParcelable(demoScenes, flags);
        dest.writeParcelable(realScenes, flags);
        dest.writeParcelable(thresholdConfig, flags);
        dest.writeParcelable(gps, flags);
        dest.writeTypedList(gpsList);
        dest.writeInt(shiftTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this static field, which the framework looks up by name to
     * rebuild single instances and arrays.
     */
    public static final Creator<CollisionBean> CREATOR = new Creator<CollisionBean>() {
        @Override
        public CollisionBean createFromParcel(Parcel in) {
            return new CollisionBean(in);
        }

        @Override
        public CollisionBean[] newArray(int size) {
            return new CollisionBean[size];
        }
    };

    public CollisionBean() {
    }

    private boolean isDemoMode; //是否是demo场景

    private DemoScenesBean demoScenes; //demo模式数据
    private RealScenesBean realScenes; //开案数据
    private ThresholdBean thresholdConfig;  //阈值配置
    private GpsBean gps;//gps数据
    private ArrayList<GpsBean> gpsList;  //缓存取的gps数据
    private int shiftTime;  //测试时长

    public boolean isDemoMode() {
        return isDemoMode;
    }

    public void setDemoMode(boolean demoMode) {
        isDemoMode = demoMode;
    }

    public DemoScenesBean getDemoScenes() {
        return demoScenes;
    }

    public void setDemoScenes(DemoScenesBean demoScenes) {
        this.demoScenes = demoScenes;
    }

    public RealScenesBean getRealScenes() {
        return realScenes;
    }

    public void setRealScenes(RealScenesBean realScenes) {
        this.realScenes = realScenes;
    }

    public ThresholdBean getThresholdConfig() {
        return thresholdConfig;
    }

    public void setThresholdConfig(ThresholdBean thresholdConfig) {
        this.thresholdConfig = thresholdConfig;
    }

    public GpsBean getGps() {
        return gps;
    }

    public void setGps(GpsBean gps) {
        this.gps = gps;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean and in
     * the next parcel write.
     */
    public ArrayList<GpsBean> getGpsList() {
        return gpsList;
    }

    public void setGpsList(ArrayList<GpsBean> gpsList) {
        this.gpsList = gpsList;
    }

    public int getShiftTime() {
        return shiftTime;
    }

    public void setShiftTime(int shiftTime) {
        this.shiftTime = shiftTime;
    }

    @Override
    public String toString() {
        return "CollisionBean{" +
                "isDemoMode=" + isDemoMode +
                ", demoScenes=" + demoScenes +
                ", realScenes=" + realScenes +
                ", thresholdConfig=" + thresholdConfig +
                ", gps=" + gps +
                ", gpsList=" + gpsList +
                ", shiftTime=" + shiftTime +
                '}';
    }
}
