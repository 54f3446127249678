/*
 * Holds one trip's driving statistics and moves them between Android components as a Parcelable.
 * writeToParcel writes the fourteen fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The numbers start at 0 and the strings at
 * null, and nothing keeps driveTime and its formatted text driveTimeFMT in step.
 */
package com.synedex.assistantnew.data.local.bean.trip;

import android.os.Parcel;
import android.os.Parcelable;

public class TripBean implements Parcelable {
    private int terminalId = 0; // 行程id

    private int uAccelerate = 0; // 急加速[次]
    private int uBrake = 0; // 急刹车[次]
    private int uTurn = 0; // 急转弯[次]

    private float driveTime = 0; // 行驶时长[时]
    private String driveTimeFMT;    //格式化的行驶时长
    private float mileAge = 0; // 里程数
    private float avgSpeed = 0; // 平均速度
    private float jamTime = 0; // 堵车时长
    private int peccancyNum = 0; // 违章次数
    private int isFatigueDriving = 0; // 是否疲劳驾驶
    private int score = 0; //驾驶评分
    private String createTime;  //结束时间


    private String upState;  // 上传状态

    public int getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(int terminalId) {
        this.terminalId = terminalId;
    }

    public int getuAccelerate() {
        return uAccelerate;
    }

    public void setuAccelerate(int uAccelerate) {
        this.uAccelerate = uAccelerate;
    }

    public int getuBrake() {
        return uBrake;
    }

    public void setuBrake(int uBrake) {
        this.uBrake = uBrake;
    }

    public int getuTurn() {
        return uTurn;
    }

    public void setuTurn(int uTurn) {
        this.uTurn = uTurn;
    }

    public float getDriveTime() {
        return driveTime;
    }

    public void setDriveTime(float driveTime) {
        this.driveTime = driveTime;
    }

    public String getDriveTimeFMT() {
        return driveTimeFMT;
    }

    public void setDriveTimeFMT(String driveTimeFMT) {
        this.driveTimeFMT = driveTimeFMT;
    }

    public float getMileAge() {
        return mileAge;
    }

    public void setMileAge(float mileAge) {
        this.mileAge = mileAge;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getJamTime() {
        return jamTime;
    }

    public void setJamTime(float jamTime) {
        this.jamTime = jamTime;
    }

    public int getPeccancyNum() {
        return peccancyNum;
    }

    public void setPeccancyNum(int peccancyNum) {
        this.peccancyNum = peccancyNum;
    }

    public int getIsFatigueDriving() {
        return isFatigueDriving;
    }

    public void setIsFatigueDriving(int isFatigueDriving) {
        this.isFatigueDriving = isFatigueDriving;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpState() {
        return upState;
    }

    public void setUpState(String upState) {
        this.upState = upState;
    }

    /**
     * An empty constructor for code that builds a trip by calling the setters one by one.
     */
    public TripBean() {
    }


    /**
     * The reads must follow the exact order and types of writeToParcel, because a Parcel has no
     * field names: if terminalId and uAccelerate were swapped, each would silently hold the
     * other's value. Any new field must be added at the same spot in both methods.
     */
    protected TripBean(Parcel in) {
        terminalId = in.readInt();
        uAccelerate = in.readInt();
        uBrake = in.readInt();
        uTurn = in.readInt();
        driveTime = in.readFloat();
        driveTimeFMT = in.readString();
        mileAge = in.readFloat();
        avgSpeed = in.readFloat();
        jamTime = in.readFloat();
        peccancyNum = in.readInt();
        isFatigueDriving = in.readInt();
        score = in.readInt();
        createTime = in.readString();
        upState = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(terminalId);
        dest.writeInt(uAccelerate);
        dest.writeInt(uBrake);
        dest.writeInt(uTurn);
        dest.writeFloat(driveTime);
        dest.writeString(driveTimeFMT);
        dest.writeFloat(mileAge);
        dest.writeFloat(avgSpeed);
        dest.writeFloat(jamTime);
        dest.writeInt(peccancyNum);
        dest.writeInt(isFatigueDriving);
        dest.writeInt(score);
        dest.writeString(createTime);
        dest.writeString(upState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by reflection to rebuild TripBean objects, so its
     * name and modifiers cannot change.
     */
    public static final Creator<TripBean> CREATOR = new Creator<TripBean>() {
        @Override
        public TripBean createFromParcel(Parcel in) {
            return new TripBean(in);
        }

        @Override
        public TripBean[] newArray(int size) {
            return new TripBean[size];
        }
    };
}
