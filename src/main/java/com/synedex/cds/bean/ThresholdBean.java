/*
 * Holds the collision-rating thresholds and carries them as a Parcelable: speed-band turning
 * limits, three collision levels and three fluctuation levels, rollover settings, GPS weighting
 * and filter settings, plus a nested BigDataAlgorithmBean. writeToParcel and the Parcel
 * constructor move thirty-four values in one shared order, and that order is not the declaration
 * order, because gpsFilterGpsSpeedMin travels after the three rollover counts. Ints and floats
 * both take four bytes in a Parcel, so a misaligned read raises no error and just yields wrong
 * values. toString prints the fields in that same parcel order, so a logged bean can be checked
 * against the stream.
 */
package com.synedex.cds.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 各项碰撞评级参数值
 */
public class ThresholdBean implements Parcelable {

    /**
     * The only int in the leading block; the sixteen values after it up to isMinDriveringSpeed are
     * floats, written and read with matching float calls.
     */
    private int sensorAcqustHz;//采集频率
    private float uAcceler;   //正常加速度阀值
    private float uDeceler;   //正常减速度阀值
    private float uTurnSpeedMax30;//正常转向加速度阀值(车速30)
    private float uTurnSpeedMax40;//正常转向加速度阀值(车速40)
    private float uTurnSpeedMax50;//正常转向加速度阀值(车速50)
    private float uTurnSpeedMax60;//正常转向加速度阀值(车速60)
    private float collision_Level_1;//碰撞轻度线
    private float collision_Level_2;//碰撞轻度线
    private float collision_Level_3;//碰撞轻度线
    private float dalta_collision_Level_1;//碰撞波动轻度线
    private float dalta_collision_Level_2;//碰撞波动轻度线
    private float dalta_collision_Level_3;//碰撞波动轻度线
    private float flipAngle;       //车辆翻滚角度
    private float flipAngleDelayTime;   //车辆翻滚延迟上传时间
    private float storeDemo;       //车辆存储数据step
    /**
     * Last of the leading float block; in the stream the nested bigData bean follows it directly.
     */
    private float isMinDriveringSpeed; //车辆行驶最小速度，超过此速度才对数据进行存储

    //核心算法中 惯导系统相关
    private BigDataAlgorithmBean bigData;

    //最大范围，用于触发实时上传
    private int maxRange;

    //评级策略 (假如你选择采用大数据，就随意输入一些字符；若选择采用其他，就输入对应策略编号）
    private int strategy;

    //依据gps增加协助判断
    private boolean useDecisionByGps;
    /**
     * daltaA, gpsSpeedWeight, minSpeed and beforeAvgSpeedWeight travel as four consecutive floats
     * right after the useDecisionByGps byte.
     */
    private float daltaA;

    private float gpsSpeedWeight;
    private float minSpeed;
    private float beforeAvgSpeedWeight;

    //三个碰撞阀值确定好后，滤波相关参数
    private int gpsFilterCollisionCount;

    /**
     * Declared here but placed in the parcel after rolloverBaseGapTotal, so its position in the
     * stream differs from its position in the class.
     */
    private float gpsFilterGpsSpeedMin;

    //滚翻第一个值与之前的差。
    private int rolloverFirstBaseCount; //基准点差小于该值，认为是休息状态

    //滚翻求均值个数
    private int rolloverAverageCount; //滚翻采样求均值个数

    //滚翻滤波基准点间距总数
    private int rolloverBaseGapTotal; //滚翻采样间距大于该值，认为是上下班

    //收尾过滤
    private int filterStartCheckGps;
    /**
     * filterStartCheckGps, filterEndCheckGps and filterCheckGpsTimeLen go out as three consecutive
     * ints, followed by the float filterGpsSpeedMin, which ends the stream.
     */
    private int filterEndCheckGps;
    private int filterCheckGpsTimeLen;
    private float filterGpsSpeedMin;

    /**
     * Leaves the numbers at zero, useDecisionByGps false and bigData null; writeToParcel still
     * works on such a bean because writeParcelable accepts a null value.
     */
    public ThresholdBean() {
    }

    /**
     * Reads in the exact sequence of writeToParcel. Ints and floats are both four bytes, so
     * swapping the reads of maxRange and daltaA, for example, would not throw; each field would
     * get the other's raw bits, reinterpreted in its own type.
     */
    protected ThresholdBean(Parcel in) {
        sensorAcqustHz = in.readInt();
        uAcceler = in.readFloat();
        uDeceler = in.readFloat();
        uTurnSpeedMax30 = in.readFloat();
        uTurnSpeedMax40 = in.readFloat();
        uTurnSpeedMax50 = in.readFloat();
        uTurnSpeedMax60 = in.readFloat();
        collision_Level_1 = in.readFloat();
        collision_Level_2 = in.readFloat();
        collision_Level_3 = in.readFloat();
        dalta_collision_Level_1 = in.readFloat();
        dalta_collision_Level_2 = in.readFloat();
        dalta_collision_Level_3 = in.readFloat();
        flipAngle = in.readFloat();
        flipAngleDelayTime = in.readFloat();
        storeDemo = in.readFloat();
        isMinDriveringSpeed = in.readFloat();
        // Reads the nested bean with BigDataAlgorithmBean's class loader so the class named in the
        // stream can be resolved; a null written by writeToParcel comes back as null.
        bigData = in.readParcelable(BigDataAlgorithmBean.class.getClassLoader());
        maxRange = in.readInt();
        strategy = in.readInt();
        // The boolean travels as one byte, and any nonzero value reads as true.
        useDecisionByGps = in.readByte() != 0;
        daltaA = in.readFloat();
        gpsSpeedWeight = in.readFloat();
        minSpeed = in.readFloat();
        beforeAvgSpeedWeight = in.readFloat();
        gpsFilterCollisionCount = in.readInt();
        rolloverFirstBaseCount = in.readInt();
        rolloverAverageCount = in.readInt();
        rolloverBaseGapTotal = in.readInt();
        // Read here, after the rollover counts, to mirror the write order rather than the field
        // order.
        gpsFilterGpsSpeedMin = in.readFloat();
        filterStartCheckGps = in.readInt();
        filterEndCheckGps = in.readInt();
        filterCheckGpsTimeLen = in.readInt();
        // Last value in the stream; any new field must be appended after it in both this
        // constructor and writeToParcel.
        filterGpsSpeedMin = in.readFloat();
    }

    public int getSensorAcqustHz() {
        return sensorAcqustHz;
    }

    public void setSensorAcqustHz(int sensorAcqustHz) {
        this.sensorAcqustHz = sensorAcqustHz;
    }

    public float getuAcceler() {
        return uAcceler;
    }

    public void setuAcceler(float uAcceler) {
        this.uAcceler = uAcceler;
    }

    public float getuDeceler() {
        return uDeceler;
    }

    public void setuDeceler(float uDeceler) {
        this.uDeceler = uDeceler;
    }

    public float getuTurnSpeedMax30() {
        return uTurnSpeedMax30;
    }

    public void setuTurnSpeedMax30(float uTurnSpeedMax30) {
        this.uTurnSpeedMax30 = uTurnSpeedMax30;
    }

    public float getuTurnSpeedMax40() {
        return uTurnSpeedMax40;
    }

    public void setuTurnSpeedMax40(float uTurnSpeedMax40) {
        this.uTurnSpeedMax40 = uTurnSpeedMax40;
    }

    public float getuTurnSpeedMax50() {
        return uTurnSpeedMax50;
    }

    public void setuTurnSpeedMax50(float uTurnSpeedMax50) {
        this.uTurnSpeedMax50 = uTurnSpeedMax50;
    }

    public float getuTurnSpeedMax60() {
        return uTurnSpeedMax60;
    }

    public void setuTurnSpeedMax60(float uTurnSpeedMax60) {
        this.uTurnSpeedMax60 = uTurnSpeedMax60;
    }

    public float getCollision_Level_1() {
        return collision_Level_1;
    }

    public void setCollision_Level_1(float collision_Level_1) {
        this.collision_Level_1 = collision_Level_1;
    }

    public float getCollision_Level_2() {
        return collision_Level_2;
    }

    public void setCollision_Level_2(float collision_Level_2) {
        this.collision_Level_2 = collision_Level_2;
    }

    public float getCollision_Level_3() {
        return collision_Level_3;
    }

    public void setCollision_Level_3(float collision_Level_3) {
        this.collision_Level_3 = collision_Level_3;
    }

    public float getDalta_collision_Level_1() {
        return dalta_collision_Level_1;
    }

    public void setDalta_collision_Level_1(float dalta_collision_Level_1) {
        this.dalta_collision_Level_1 = dalta_collision_Level_1;
    }

    public float getDalta_collision_Level_2() {
        return dalta_collision_Level_2;
    }

    public void setDalta_collision_Level_2(float dalta_collision_Level_2) {
        this.dalta_collision_Level_2 = dalta_collision_Level_2;
    }

    public float getDalta_collision_Level_3() {
        return dalta_collision_Level_3;
    }

    public void setDalta_collision_Level_3(float dalta_collision_Level_3) {
        this.dalta_collision_Level_3 = dalta_collision_Level_3;
    }

    public float getFlipAngle() {
        return flipAngle;
    }

    public void setFlipAngle(float flipAngle) {
        this.flipAngle = flipAngle;
    }

    public float getFlipAngleDelayTime() {
        return flipAngleDelayTime;
    }

    public void setFlipAngleDelayTime(float flipAngleDelayTime) {
        this.flipAngleDelayTime = flipAngleDelayTime;
    }

    public float getStoreDemo() {
        return storeDemo;
    }

    public void setStoreDemo(float storeDemo) {
        this.storeDemo = storeDemo;
    }

    /**
     * Despite its is-prefix this returns a float threshold, not a boolean flag.
     */
    public float getIsMinDriveringSpeed() {
        return isMinDriveringSpeed;
    }

    public void setIsMinDriveringSpeed(float isMinDriveringSpeed) {
        this.isMinDriveringSpeed = isMinDriveringSpeed;
    }

    /**
     * Returns the stored reference itself, so changes made through it alter this bean; it is null
     * until set or until a non-null value is unparcelled.
     */
    public BigDataAlgorithmBean getBigData() {
        return bigData;
    }

    public void setBigData(BigDataAlgorithmBean bigData) {
        this.bigData = bigData;
    }

    /**
     * Written as an int right after the nested bean, so its read position depends on bigData being
     * fully consumed first.
     */
    public int getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(int maxRange) {
        this.maxRange = maxRange;
    }

    /**
     * Kept as a plain int; nothing here checks it against any set of strategy numbers.
     */
    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public boolean isUseDecisionByGps() {
        return useDecisionByGps;
    }

    public void setUseDecisionByGps(boolean useDecisionByGps) {
        this.useDecisionByGps = useDecisionByGps;
    }

    public float getDaltaA() {
        return daltaA;
    }

    public void setDaltaA(float daltaA) {
        this.daltaA = daltaA;
    }

    public float getGpsSpeedWeight() {
        return gpsSpeedWeight;
    }

    public void setGpsSpeedWeight(float gpsSpeedWeight) {
        this.gpsSpeedWeight = gpsSpeedWeight;
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public float getBeforeAvgSpeedWeight() {
        return beforeAvgSpeedWeight;
    }

    public void setBeforeAvgSpeedWeight(float beforeAvgSpeedWeight) {
        this.beforeAvgSpeedWeight = beforeAvgSpeedWeight;
    }

    public int getGpsFilterCollisionCount() {
        return gpsFilterCollisionCount;
    }

    public void setGpsFilterCollisionCount(int gpsFilterCollisionCount) {
        this.gpsFilterCollisionCount = gpsFilterCollisionCount;
    }

    public float getGpsFilterGpsSpeedMin() {
        return gpsFilterGpsSpeedMin;
    }

    public void setGpsFilterGpsSpeedMin(float gpsFilterGpsSpeedMin) {
        this.gpsFilterGpsSpeedMin = gpsFilterGpsSpeedMin;
    }

    public int getRolloverFirstBaseCount() {
        return rolloverFirstBaseCount;
    }

    public void setRolloverFirstBaseCount(int rolloverFirstBaseCount) {
        this.rolloverFirstBaseCount = rolloverFirstBaseCount;
    }

    public int getRolloverAverageCount() {
        return rolloverAverageCount;
    }

    public void setRolloverAverageCount(int rolloverAverageCount) {
        this.rolloverAverageCount = rolloverAverageCount;
    }

    public int getRolloverBaseGapTotal() {
        return rolloverBaseGapTotal;
    }

    public void setRolloverBaseGapTotal(int rolloverBaseGapTotal) {
        this.rolloverBaseGapTotal = rolloverBaseGapTotal;
    }

    public int getFilterStartCheckGps() {
        return filterStartCheckGps;
    }

    public void setFilterStartCheckGps(int filterStartCheckGps) {
        this.filterStartCheckGps = filterStartCheckGps;
    }

    public int getFilterEndCheckGps() {
        return filterEndCheckGps;
    }

    public void setFilterEndCheckGps(int filterEndCheckGps) {
        this.filterEndCheckGps = filterEndCheckGps;
    }

    public int getFilterCheckGpsTimeLen() {
        return filterCheckGpsTimeLen;
    }

    public void setFilterCheckGpsTimeLen(int filterCheckGpsTimeLen) {
        this.filterCheckGpsTimeLen = filterCheckGpsTimeLen;
    }

    public float getFilterGpsSpeedMin() {
        return filterGpsSpeedMin;
    }

    public void setFilterGpsSpeedMin(float filterGpsSpeedMin) {
        this.filterGpsSpeedMin = filterGpsSpeedMin;
    }

    /**
     * Concatenates every field in parcel order; bigData is printed through its own toString, or as
     * null when unset.
     */
    @Override
    public String toString() {
        return "ThresholdBean{" +
                "sensorAcqustHz=" + sensorAcqustHz +
                ", uAcceler=" + uAcceler +
                ", uDeceler=" + uDeceler +
                ", uTurnSpeedMax30=" + uTurnSpeedMax30 +
                ", uTurnSpeedMax40=" + uTurnSpeedMax40 +
                ", uTurnSpeedMax50=" + uTurnSpeedMax50 +
                ", uTurnSpeedMax60=" + uTurnSpeedMax60 +
                ", collision_Level_1=" + collision_Level_1 +
                ", collision_Level_2=" + collision_Level_2 +
                ", collision_Level_3=" + collision_Level_3 +
                ", dalta_collision_Level_1=" + dalta_collision_Level_1 +
                ", dalta_collision_Level_2=" + dalta_collision_Level_2 +
                ", dalta_collision_Level_3=" + dalta_collision_Level_3 +
                ", flipAngle=" + flipAngle +
                ", flipAngleDelayTime=" + flipAngleDelayTime +
                ", storeDemo=" + storeDemo +
                ", isMinDriveringSpeed=" + isMinDriveringSpeed +
                ", bigData=" + bigData +
                ", maxRange=" + maxRange +
                ", strategy=" + strategy +
                ", useDecisionByGps=" + useDecisionByGps +
                ", daltaA=" + daltaA +
                ", gpsSpeedWeight=" + gpsSpeedWeight +
                ", minSpeed=" + minSpeed +
                ", beforeAvgSpeedWeight=" + beforeAvgSpeedWeight +
                ", gpsFilterCollisionCount=" + gpsFilterCollisionCount +
                ", rolloverFirstBaseCount=" + rolloverFirstBaseCount +
                ", rolloverAverageCount=" + rolloverAverageCount +
                ", rolloverBaseGapTotal=" + rolloverBaseGapTotal +
                ", gpsFilterGpsSpeedMin=" + gpsFilterGpsSpeedMin +
                ", filterStartCheckGps=" + filterStartCheckGps +
                ", filterEndCheckGps=" + filterEndCheckGps +
                ", filterCheckGpsTimeLen=" + filterCheckGpsTimeLen +
                ", filterGpsSpeedMin=" + filterGpsSpeedMin +
                '}';
    }

    /**
     * Returns 0, reporting no file descriptors among this bean's own values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the thirty-four values in the order the Parcel constructor reads them; flags is used
     * only for the nested bean.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sensorAcqustHz);
        dest.writeFloat(uAcceler);
        dest.writeFloat(uDeceler);
        dest.writeFloat(uTurnSpeedMax30);
        dest.writeFloat(uTurnSpeedMax40);
        dest.writeFloat(uTurnSpeedMax50);
        dest.writeFloat(uTurnSpeedMax60);
        dest.writeFloat(collision_Level_1);
        dest.writeFloat(collision_Level_2);
        dest.writeFloat(collision_Level_3);
        dest.writeFloat(dalta_collision_Level_1);
        dest.writeFloat(dalta_collision_Level_2);
        dest.writeFloat(dalta_collision_Level_3);
        dest.writeFloat(flipAngle);
        dest.writeFloat(flipAngleDelayTime);
        dest.writeFloat(storeDemo);
        dest.writeFloat(isMinDriveringSpeed);
        // writeParcelable records the nested bean's class name before its contents, which is why
        // the reading side supplies a class loader.
        dest.writeParcelable(bigData, flags);
        dest.writeInt(maxRange);
        dest.writeInt(strategy);
        // Encodes the boolean as byte 1 or 0.
        dest.writeByte((byte) (useDecisionByGps ? 1 : 0));
        dest.writeFloat(daltaA);
        dest.writeFloat(gpsSpeedWeight);
        dest.writeFloat(minSpeed);
        dest.writeFloat(beforeAvgSpeedWeight);
        dest.writeInt(gpsFilterCollisionCount);
        dest.writeInt(rolloverFirstBaseCount);
        dest.writeInt(rolloverAverageCount);
        dest.writeInt(rolloverBaseGapTotal);
        // Placed between the rollover ints and the closing filter values, matching the read in the
        // constructor.
        dest.writeFloat(gpsFilterGpsSpeedMin);
        dest.writeInt(filterStartCheckGps);
        dest.writeInt(filterEndCheckGps);
        dest.writeInt(filterCheckGpsTimeLen);
        dest.writeFloat(filterGpsSpeedMin);
    }

    /**
     * Must stay public, static and named CREATOR so Android can rebuild the bean, including when
     * it is nested inside another Parcelable.
     */
    public static final Creator<ThresholdBean> CREATOR = new Creator<ThresholdBean>() {
        @Override
        public ThresholdBean createFromParcel(Parcel in) {
            return new ThresholdBean(in);
        }

        @Override
        public ThresholdBean[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new ThresholdBean[size];
        }
    };
}
