/*
 * Parcelable wrapper for a single int that selects which demo event to imitate; it is the
 * demoScenes part of CollisionBean and crosses a Parcel as one writeInt/readInt pair.
 */
package com.synedex.cds.bean.collision;

import android.os.Parcel;
import android.os.Parcelable;

public class DemoScenesBean implements Parcelable {

    protected DemoScenesBean(Parcel in) {
        imitateEventType = in.readInt();
    }

    public static final Creator<DemoScenesBean> CREATOR = new Creator<DemoScenesBean>() {
        @Override
        public DemoScenesBean createFromParcel(Parcel in) {
            return new DemoScenesBean(in);
        }

        @Override
        public DemoScenesBean[] newArray(int size) {
            return new DemoScenesBean[size];
        }
    };

    /**
     * A new instance holds imitateEventType 0, which matches none of the four codes listed on the
     * field.
     */
    public DemoScenesBean() {
    }

    private int imitateEventType;  //1.开案碰撞 2.后台自查事件 3.滚轴 4后台正常心跳

    public int getImitateEventType() {
        return imitateEventType;
    }

    public void setImitateEventType(int imitateEventType) {
        this.imitateEventType = imitateEventType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imitateEventType);
    }

    /**
     * Returns 0 because the only content is an int, with no file descriptors to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DemoScenesBean{" +
                "imitateEventType=" + imitateEventType +
                '}';
    }
}
