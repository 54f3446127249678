package com.synedex.assistantnew.video.bean;

/**
 * 导航目的地：经纬度与名称
 */
public class NavigationBean {
    private String latitude;
    private String longitude;
    private String poiName;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPoiName() {
        return poiName;
    }
}
