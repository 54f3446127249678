/*
 * Holds one serializable abnormal event record: int type and subtype, a description, a system
 * time, one GpsBean location, a CollisionBean, a list of GpsBean points and a wearing flag. It
 * also carries the event id and the capture id created at upload. Every accessor reads or writes a
 * field directly, so objects and lists are shared with callers, not copied.
 */
package com.synedex.assistantnew.data.local.bean.trip;

import com.synedex.cds.bean.collision.CollisionBean;
import com.synedex.common.bean.GpsBean;

import java.io.Serializable;
import java.util.ArrayList;

public class AbnormalEventBean implements Serializable {
    private int type ;
    private int subtype ;
    private String desc ;
    private long sysTime;
    /**
     * Accessors keep the m prefix in their names, as getmLocation and setmLocation, so
     * serialization or reflection code that matches by name must use those spellings.
     */
    private GpsBean mLocation ;
    private CollisionBean mCollision ;
    /**
     * The getter returns this same list, so callers that add points change this bean's track.
     */
    private ArrayList<GpsBean> gpsList ;
    /**
     * Defaults to false until setNeedWearing is called.
     */
    private boolean needWearing ;
    //事件id
    private String eventId ;
    //上传创建的抓拍id
    private String callNo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public GpsBean getmLocation() {
        return mLocation;
    }

    public void setmLocation(GpsBean mLocation) {
        this.mLocation = mLocation;
    }

    public CollisionBean getmCollision() {
        return mCollision;
    }

    public void setmCollision(CollisionBean mCollision) {
        this.mCollision = mCollision;
    }

    public ArrayList<GpsBean> getGpsList() {
        return gpsList;
    }

    public void setGpsList(ArrayList<GpsBean> gpsList) {
        this.gpsList = gpsList;
    }

    public boolean isNeedWearing() {
        return needWearing;
    }

    public void setNeedWearing(boolean needWearing) {
        this.needWearing = needWearing;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getCallNo() {
        return callNo;
    }

    public void setCallNo(String callNo) {
        this.callNo = callNo;
    }
}
