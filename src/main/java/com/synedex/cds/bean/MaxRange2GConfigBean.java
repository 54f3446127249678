/*
 * Holds seventeen double parameters for a triggering algorithm and carries them between Android
 * components as a Parcelable. Callers fill the values through the setters, or get a filled copy
 * back from CREATOR, which calls the Parcel constructor. writeToParcel and that constructor move
 * the fields in one fixed sequence, the same as the declaration order, so the two methods must
 * change together: a field added to one and not the other shifts every later value. No value is
 * checked or clamped, so any double, including NaN, is stored and sent as given.
 */
package com.synedex.cds.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 危险工况触发算法参数Bean
 * 确定威胁的评级表
 */
public class MaxRange2GConfigBean implements Parcelable {

    /**
     * First value in the parcel stream. Unlike the rate fields it has no range note, and nothing
     * here limits it.
     */
    private double peak;
    private double delta_g_before12_mean_rate01; //0.1~1.0的概率
    /**
     * The probability fields have no range check, and no setter enforces the 0.1 to 1.0 notes on
     * the rate fields either.
     */
    private double probability01;
    private double delta_g_after12_mean_rate01; //0.1~1.0的概率
    private double probability02;
    private double probability03;
    private double delta_g_after12_mean_rate02; //0.1~1.0的概率
    private double delta_g_before1_rate01; //0.1~1.0的概率
    private double delta_g_before2_rate01; //0.1~1.0的概率
    private double probability04;
    private double probability05;
    private double probability06;
    private double delta_g_before12_mean_rate02; //0.1~1.0的概率
    private double delta_g_before12_mean_rate03; //0.1~1.0的概率
    private double probability07;
    private double probability08;
    private double probability09;

    /**
     * Leaves every field at 0.0, so a bean sent before its setters run arrives with all zeros.
     */
    public MaxRange2GConfigBean() {
    }

    /**
     * Reads the seventeen doubles back in exactly the order writeToParcel wrote them. Every field
     * is a double, so a swapped pair would not fail; exchanging the reads of probability02 and
     * probability03, for example, would quietly give each the other's value.
     */
    protected MaxRange2GConfigBean(Parcel in) {
        peak = in.readDouble();
        delta_g_before12_mean_rate01 = in.readDouble();
        probability01 = in.readDouble();
        delta_g_after12_mean_rate01 = in.readDouble();
        probability02 = in.readDouble();
        probability03 = in.readDouble();
        delta_g_after12_mean_rate02 = in.readDouble();
        delta_g_before1_rate01 = in.readDouble();
        delta_g_before2_rate01 = in.readDouble();
        probability04 = in.readDouble();
        probability05 = in.readDouble();
        probability06 = in.readDouble();
        delta_g_before12_mean_rate02 = in.readDouble();
        delta_g_before12_mean_rate03 = in.readDouble();
        probability07 = in.readDouble();
        probability08 = in.readDouble();
        probability09 = in.readDouble();
    }

    public double getPeak() {
        return peak;
    }

    public void setPeak(double peak) {
        this.peak = peak;
    }

    public double getDelta_g_before12_mean_rate01() {
        return delta_g_before12_mean_rate01;
    }

    public void setDelta_g_before12_mean_rate01(double delta_g_before12_mean_rate01) {
        this.delta_g_before12_mean_rate01 = delta_g_before12_mean_rate01;
    }

    public double getProbability01() {
        return probability01;
    }

    public void setProbability01(double probability01) {
        this.probability01 = probability01;
    }

    public double getDelta_g_after12_mean_rate01() {
        return delta_g_after12_mean_rate01;
    }

    public void setDelta_g_after12_mean_rate01(double delta_g_after12_mean_rate01) {
        this.delta_g_after12_mean_rate01 = delta_g_after12_mean_rate01;
    }

    public double getProbability02() {
        return probability02;
    }

    public void setProbability02(double probability02) {
        this.probability02 = probability02;
    }

    public double getProbability03() {
        return probability03;
    }

    public void setProbability03(double probability03) {
        this.probability03 = probability03;
    }

    public double getDelta_g_after12_mean_rate02() {
        return delta_g_after12_mean_rate02;
    }

    public void setDelta_g_after12_mean_rate02(double delta_g_after12_mean_rate02) {
        this.delta_g_after12_mean_rate02 = delta_g_after12_mean_rate02;
    }

    public double getDelta_g_before1_rate01() {
        return delta_g_before1_rate01;
    }

    public void setDelta_g_before1_rate01(double delta_g_before1_rate01) {
        this.delta_g_before1_rate01 = delta_g_before1_rate01;
    }

    public double getDelta_g_before2_rate01() {
        return delta_g_before2_rate01;
    }

    public void setDelta_g_before2_rate01(double delta_g_before2_rate01) {
        this.delta_g_before2_rate01 = delta_g_before2_rate01;
    }

    public double getProbability04() {
        return probability04;
    }

    public void setProbability04(double probability04) {
        this.probability04 = probability04;
    }

    public double getProbability05() {
        return probability05;
    }

    public void setProbability05(double probability05) {
        this.probability05 = probability05;
    }

    public double getProbability06() {
        return probability06;
    }

    public void setProbability06(double probability06) {
        this.probability06 = probability06;
    }

    public double getDelta_g_before12_mean_rate02() {
        return delta_g_before12_mean_rate02;
    }

    public void setDelta_g_before12_mean_rate02(double delta_g_before12_mean_rate02) {
        this.delta_g_before12_mean_rate02 = delta_g_before12_mean_rate02;
    }

    public double getDelta_g_before12_mean_rate03() {
        return delta_g_before12_mean_rate03;
    }

    public void setDelta_g_before12_mean_rate03(double delta_g_before12_mean_rate03) {
        this.delta_g_before12_mean_rate03 = delta_g_before12_mean_rate03;
    }

    public double getProbability07() {
        return probability07;
    }

    public void setProbability07(double probability07) {
        this.probability07 = probability07;
    }

    public double getProbability08() {
        return probability08;
    }

    public void setProbability08(double probability08) {
        this.probability08 = probability08;
    }

    public double getProbability09() {
        return probability09;
    }

    public void setProbability09(double probability09) {
        this.probability09 = probability09;
    }

    /**
     * Returns 0 because the bean writes only doubles and holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field as a double in declaration order. flags is not used, since no nested
     * Parcelable is written that would need it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(peak);
        dest.writeDouble(delta_g_before12_mean_rate01);
        dest.writeDouble(probability01);
        dest.writeDouble(delta_g_after12_mean_rate01);
        dest.writeDouble(probability02);
        dest.writeDouble(probability03);
        dest.writeDouble(delta_g_after12_mean_rate02);
        dest.writeDouble(delta_g_before1_rate01);
        dest.writeDouble(delta_g_before2_rate01);
        dest.writeDouble(probability04);
        dest.writeDouble(probability05);
        dest.writeDouble(probability06);
        dest.writeDouble(delta_g_before12_mean_rate02);
        dest.writeDouble(delta_g_before12_mean_rate03);
        dest.writeDouble(probability07);
        dest.writeDouble(probability08);
        dest.writeDouble(probability09);
    }

    /**
     * Android looks up this static field by name when unmarshalling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<MaxRange2GConfigBean> CREATOR = new Creator<MaxRange2GConfigBean>() {
        @Override
        public MaxRange2GConfigBean createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which consumes seventeen doubles from the
            // Parcel's current position.
            return new MaxRange2GConfigBean(in);
        }

        @Override
        public MaxRange2GConfigBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework then fills
            // element by element.
            return new MaxRange2GConfigBean[size];
        }
    };
}
