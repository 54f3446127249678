/*
 * Parcelable description of a real collision case: an event code, a CollisionLevelBean, a
 * RolloverBean, a sensor data string and a trigger code. The nested beans are written with
 * writeParcelable and read back with their own class loaders, so either may be null. The
 * TRIGGER_TYPE constants give the values for triggerType.
 */
package com.synedex.cds.bean.collision;

import android.os.Parcel;
import android.os.Parcelable;

public class RealScenesBean implements Parcelable {
    /**
     * 案件触发的类型
     * <p>
     * 连续达到碰撞阈值
     * <p>
     * 起翻
     * <p>
     * 物理按键触发
     * <p>
     */
    public static final int TRIGGER_TYPE_COLLISION = 1;

    public static final int TRIGGER_TYPE_ROLL = 2;

    /**
     * Derived from TRIGGER_TYPE_ROLL, giving 2 + 1 = 3, the physical-key code listed on
     * triggerType.
     */
    public static final int TRIGGER_TYPE_KEY = TRIGGER_TYPE_ROLL + 1;

    /**
     * Reads in writeToParcel order: int, level, rollover, string, int; readParcelable needs each
     * nested class's loader to find its CREATOR.
     */
    protected RealScenesBean(Parcel in) {
        eventType = in.readInt();
        level = in.readParcelable(CollisionLevelBean.class.getClassLoader());
        rollover = in.readParcelable(RolloverBean.class.getClassLoader());
        sensorData = in.readString();
        triggerType = in.readInt();
    }

    public static final Creator<RealScenesBean> CREATOR = new Creator<RealScenesBean>() {
        @Override
        public RealScenesBean createFromParcel(Parcel in) {
            return new RealScenesBean(in);
        }

        @Override
        public RealScenesBean[] newArray(int size) {
            return new RealScenesBean[size];
        }
    };

    public RealScenesBean() {
    }

    private int eventType;  //1事故   2事件(小于1g的碰撞)  3起翻  4关闭enable，待机
    private CollisionLevelBean level;
    private RolloverBean rollover;
    /**
     * Kept as one opaque string; this bean neither parses nor checks its format, and writeString
     * allows null.
     */
    private String sensorData;
    private int triggerType;//触发类型，1-碰撞，2起翻，3物理按键

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public CollisionLevelBean getLevel() {
        return level;
    }

    public void setLevel(CollisionLevelBean level) {
        this.level = level;
    }

    public RolloverBean getRollover() {
        return rollover;
    }

    public void setRollover(RolloverBean rollover) {
        this.rollover = rollover;
    }


    public String getSensorData() {
        return sensorData;
    }

    public void setSensorData(String sensorData) {
        this.sensorData = sensorData;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Nested beans are written as Parcelables together with their class name, so the reader can
     * rebuild them or get null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeParcelable(level, flags);
        dest.writeParcelable(rollover, flags);
        dest.writeString(sensorData);
        dest.writeInt(triggerType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RealScenesBean{" +
                "eventType=" + eventType +
                ", level=" + level +
                ", rollover=" + rollover +
                ", sensorData='" + sensorData +
                ", triggerType='" + triggerType + '\''+
                '}';
    }
}
