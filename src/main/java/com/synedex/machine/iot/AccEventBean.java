/*
 * Holds one ACC state-change record (session id, ACC type, event type, timestamp and a GPS fix)
 * that IOTEventeControl turns into form parameters for upload. It is Serializable, and the
 * location is captured when the object is built.
 */
package com.synedex.machine.iot;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.bean.GpsBean;

import java.io.Serializable;

public class AccEventBean implements Serializable {
    private String sessionId;
    private int accType;
    private int eventType;
    private long timestamp;
    private GpsBean location;

    /**
     * The location is read from the application at construction, so the fix reflects the moment
     * the bean is created. In IOTEventeControl that moment is when the server-time reply arrives,
     * not when the ACC change happened.
     */
    public AccEventBean(String sessionId, int accType, int eventType, long timestamp) {
        this.sessionId = sessionId;
        setAccType(accType);
        setEventType(eventType);
        setTimestamp(timestamp);
        GpsBean location = BaseApplication.getInstance().getLocation(true);
        SOSLogUtil.d(IOTEventeControl.TAG, "setAccEventBean location =  " + location);
        setLocation(location);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getAccType() {
        return accType;
    }

    public void setAccType(int accType) {
        this.accType = accType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public GpsBean getLocation() {
        return location;
    }

    public void setLocation(GpsBean location) {
        this.location = location;
    }

    /**
     * sessionId is left out of this string, so log lines built from it cannot be matched to a
     * session.
     */
    @Override
    public String toString() {
        return "AccEventBean{" +
                "accType=" + accType +
                ", eventType=" + eventType +
                ", timestamp=" + timestamp +
                ", location=" + location +
                '}';
    }
}
