/*
 * Serializable holder for a capture report: alarm type, passback, coordinates, a text tag and
 * front and rear video and image URLs. The two predicates classify the report by its text tag.
 */
package com.synedex.helper.take.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class TakeVideoPictureBean implements Serializable {
    private long time;
    private int alarmType;
    private String passback;
    private int coordtype;
    private String lat;
    private String lng;
    private String text;
    private String videourl;
    private String videourlrear;
    private String imgurl;
    private String imgurlrear;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getPassback() {
        return passback;
    }

    public void setPassback(String passback) {
        this.passback = passback;
    }

    public int getCoordtype() {
        return coordtype;
    }

    public void setCoordtype(int coordtype) {
        this.coordtype = coordtype;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideourlrear() {
        return videourlrear;
    }

    public void setVideourlrear(String videourlrear) {
        this.videourlrear = videourlrear;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgurlrear() {
        return imgurlrear;
    }

    public void setImgurlrear(String imgurlrear) {
        this.imgurlrear = imgurlrear;
    }


    public boolean isPhotoResult() {
        // True only for the exact tag "ImageCapture"; a null or differently cased text gives
        // false.
        return TextUtils.equals(text, "ImageCapture");
    }

    public boolean isVideoResult() {
        // Accepts both video tag spellings; a report whose text matches neither predicate is
        // neither photo nor video.
        return TextUtils.equals(text, "VideoCapture") || TextUtils.equals(text, "VideoCap");
    }
}
