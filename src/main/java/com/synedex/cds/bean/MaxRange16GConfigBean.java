/*
 * A flat set of eighteen double parameters, split into peak, probability and delta_g rate values,
 * that travels between processes as a Parcelable. Its parcel layout is the eighteen doubles in
 * declaration order, which interleaves the name groups rather than grouping them. The Parcel
 * constructor and writeToParcel must walk that identical order. Every field has a matching getter
 * and setter with no validation.
 */
package com.synedex.cds.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MaxRange16GConfigBean implements Parcelable {


    /**
     * Declaration order, not name, sets each value's slot in the parcel. peak01 is slot 1, peak02
     * slot 7 and peak03 slot 13.
     */
    private double peak01;
    private double delta_g_before2_rate;
    private double delta_g_after12_mean_rate;
    private double delta_g_after2_rate01;
    private double probability01;
    private double probability02;
    private double peak02;
    private double probability03;
    private double probability04;
    private double delta_g_before1_rate;
    private double delta_g_before12_mean_rate;
    private double probability05;
    private double peak03;
    private double probability06;
    private double probability07;
    private double delta_g_after2_rate02;
    private double probability08;
    private double probability09;

    /**
     * A bean built here holds eighteen 0.0 values and would parcel them as zeros until setters
     * run.
     */
    public MaxRange16GConfigBean() {

    }

    /**
     * All eighteen reads are doubles, so the type gives no check on position. Swapping two reads
     * would silently swap, for example, probability03 and probability04 without any exception.
     */
    protected MaxRange16GConfigBean(Parcel in) {
        peak01 = in.readDouble();
        delta_g_before2_rate = in.readDouble();
        delta_g_after12_mean_rate = in.readDouble();
        delta_g_after2_rate01 = in.readDouble();
        probability01 = in.readDouble();
        probability02 = in.readDouble();
        peak02 = in.readDouble();
        probability03 = in.readDouble();
        probability04 = in.readDouble();
        delta_g_before1_rate = in.readDouble();
        delta_g_before12_mean_rate = in.readDouble();
        probability05 = in.readDouble();
        peak03 = in.readDouble();
        probability06 = in.readDouble();
        probability07 = in.readDouble();
        delta_g_after2_rate02 = in.readDouble();
        probability08 = in.readDouble();
        probability09 = in.readDouble();
    }

    /**
     * This follows the same framework CREATOR contract as the other parcelable beans: it is
     * public, static, final and named exactly CREATOR.
     */
    public static final Creator<MaxRange16GConfigBean> CREATOR = new Creator<MaxRange16GConfigBean>() {
        @Override
        public MaxRange16GConfigBean createFromParcel(Parcel in) {
            return new MaxRange16GConfigBean(in);
        }

        @Override
        public MaxRange16GConfigBean[] newArray(int size) {
            return new MaxRange16GConfigBean[size];
        }
    };

    /**
     * This returns 0 because the bean holds only primitive doubles and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(peak01);
        dest.writeDouble(delta_g_before2_rate);
        dest.writeDouble(delta_g_after12_mean_rate);
        dest.writeDouble(delta_g_after2_rate01);
        dest.writeDouble(probability01);
        dest.writeDouble(probability02);
        dest.writeDouble(peak02);
        dest.writeDouble(probability03);
        dest.writeDouble(probability04);
        dest.writeDouble(delta_g_before1_rate);
        dest.writeDouble(delta_g_before12_mean_rate);
        dest.writeDouble(probability05);
        dest.writeDouble(peak03);
        dest.writeDouble(probability06);
        dest.writeDouble(probability07);
        dest.writeDouble(delta_g_after2_rate02);
        dest.writeDouble(probability08);
        dest.writeDouble(probability09);
    }

    /**
     * The accessors do no bounds or NaN checks, so any double, including NaN or infinity, is
     * stored and parceled as given.
     */
    public double getPeak01() {
        return peak01;
    }

    public void setPeak01(double peak01) {
        this.peak01 = peak01;
    }

    public double getDelta_g_before2_rate() {
        return delta_g_before2_rate;
    }

    public void setDelta_g_before2_rate(double delta_g_before2_rate) {
        this.delta_g_before2_rate = delta_g_before2_rate;
    }

    public double getDelta_g_after12_mean_rate() {
        return delta_g_after12_mean_rate;
    }

    public void setDelta_g_after12_mean_rate(double delta_g_after12_mean_rate) {
        this.delta_g_after12_mean_rate = delta_g_after12_mean_rate;
    }

    public double getDelta_g_after2_rate01() {
        return delta_g_after2_rate01;
    }

    /**
     * There are two after2 rate fields: this one is slot 4 in the parcel, and
     * delta_g_after2_rate02 is slot 16.
     */
    public void setDelta_g_after2_rate01(double delta_g_after2_rate01) {
        this.delta_g_after2_rate01 = delta_g_after2_rate01;
    }

    public double getProbability01() {
        return probability01;
    }

    public void setProbability01(double probability01) {
        this.probability01 = probability01;
    }

    public double getProbability02() {
        return probability02;
    }

    public void setProbability02(double probability02) {
        this.probability02 = probability02;
    }

    public double getPeak02() {
        return peak02;
    }

    public void setPeak02(double peak02) {
        this.peak02 = peak02;
    }

    public double getProbability03() {
        return probability03;
    }

    public void setProbability03(double probability03) {
        this.probability03 = probability03;
    }

    public double getProbability04() {
        return probability04;
    }

    public void setProbability04(double probability04) {
        this.probability04 = probability04;
    }

    public double getDelta_g_before1_rate() {
        return delta_g_before1_rate;
    }

    /**
     * delta_g_before1_rate is slot 10 in the parcel, directly before delta_g_before12_mean_rate at
     * slot 11.
     */
    public void setDelta_g_before1_rate(double delta_g_before1_rate) {
        this.delta_g_before1_rate = delta_g_before1_rate;
    }

    public double getProbability05() {
        return probability05;
    }

    public void setProbability05(double probability05) {
        this.probability05 = probability05;
    }

    public double getPeak03() {
        return peak03;
    }

    public void setPeak03(double peak03) {
        this.peak03 = peak03;
    }

    public double getProbability06() {
        return probability06;
    }

    public void setProbability06(double probability06) {
        this.probability06 = probability06;
    }

    public double getProbability07() {
        return probability07;
    }

    public void setProbability07(double probability07) {
        this.probability07 = probability07;
    }

    public double getDelta_g_after2_rate02() {
        return delta_g_after2_rate02;
    }

    public void setDelta_g_after2_rate02(double delta_g_after2_rate02) {
        this.delta_g_after2_rate02 = delta_g_after2_rate02;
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

    /**
     * probability09 is the last value written and read, slot 18.
     */
    public void setProbability09(double probability09) {
        this.probability09 = probability09;
    }

    /**
     * This accessor sits at the end of the class, but its field is slot 11 in the parcel. Accessor
     * order has no effect on the layout.
     */
    public double getDelta_g_before12_mean_rate() {
        return delta_g_before12_mean_rate;
    }

    public void setDelta_g_before12_mean_rate(double delta_g_before12_mean_rate) {
        this.delta_g_before12_mean_rate = delta_g_before12_mean_rate;
    }
}
