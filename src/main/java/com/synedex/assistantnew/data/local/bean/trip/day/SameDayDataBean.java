/*
 * Plain data holder for one terminal's driving summary: time, harsh-event counts, mileage, speed,
 * congestion, violations, fatigue flag and score, plus the record's date and ignition count. Every
 * method is a bare getter or setter with no validation or derivation, so any value set is returned
 * unchanged. It implements Serializable, and every field is a String or an int, so the whole
 * object goes through standard Java serialization.
 */
package com.synedex.assistantnew.data.local.bean.trip.day;

import java.io.Serializable;

public class SameDayDataBean implements Serializable {

    private String terminalId;//设备号

    private int driveTime;//行车时间
    /**
     * Kept apart from driveTime, and nothing here derives one from the other, so setting driveTime
     * leaves this string unchanged and the two can disagree.
     */
    private String driveTimeFMT;//行车时间（格式化）

    private int uAccelerate;//急加速
    private int uBrake;//急减速
    private int uTurn;//急转向

    private int mileAge;//里程
    private int avgSpeed;//平均车速
    private int jamTime;//拥堵时间
    private int peccancyNum;//违章数
    /**
     * Stored as an int, not a boolean, and the setter accepts any value, so readers cannot count
     * on only 0 or 1 being present.
     */
    private int isFatigueDriving;//是否疲劳驾驶 0、否；1、是
    private int score;//驾驶评分
    /**
     * createTime and date are plain strings, and no format is parsed or checked here.
     */
    private String createTime;//生成时间
    private String status;//状态
    private String remark;//备注

    private String date;//驾驶日期
    private int times;//第几次驶离点火

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public int getDriveTime() {
        return driveTime;
    }

    public void setDriveTime(int driveTime) {
        this.driveTime = driveTime;
    }

    public String getDriveTimeFMT() {
        return driveTimeFMT;
    }

    public void setDriveTimeFMT(String driveTimeFMT) {
        this.driveTimeFMT = driveTimeFMT;
    }

    /**
     * The lowercase u after get and set is part of the accessor names; renaming these changes the
     * property name that bean-style introspection derives.
     */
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

    public int getMileAge() {
        return mileAge;
    }

    public void setMileAge(int mileAge) {
        this.mileAge = mileAge;
    }

    public int getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(int avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public int getJamTime() {
        return jamTime;
    }

    public void setJamTime(int jamTime) {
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
