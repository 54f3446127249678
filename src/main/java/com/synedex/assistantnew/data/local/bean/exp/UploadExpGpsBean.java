package com.synedex.assistantnew.data.local.bean.exp;

import com.synedex.common.bean.GpsBean;

import java.util.List;

/**
 * 上传 GPS 轨迹的参数，由 FastJSON 转成表单字段 params
 */
public class UploadExpGpsBean {
    private String sessionId;
    private int flag;
    private int mapType;
    private List<GpsBean> datas;
    private String imei;
    private String eventId;
    private String systemTime;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public List<GpsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<GpsBean> datas) {
        this.datas = datas;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }
}
