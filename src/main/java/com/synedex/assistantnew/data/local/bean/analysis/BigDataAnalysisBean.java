/*
 * Holds one serializable analysis record: session, event and terminal ids, an int method and
 * default rate, and a three-level nested list of doubles. It only stores values; nothing here
 * checks or fills them, so ids and data stay null and the ints stay 0 until set.
 */
package com.synedex.assistantnew.data.local.bean.analysis;

import java.io.Serializable;
import java.util.List;

public class BigDataAnalysisBean implements Serializable {

    private String sessionId;
    private int method;
    private String terminalid;
    private int default_rate;
    private String eventId;
    /**
     * Three levels of lists: data.get(i).get(j).get(k) yields one Double. Both setter and getter
     * pass the same list reference, so changes made by a caller show up here.
     */
    private List<List<List<Double>>> data;

    public int getDefault_rate() {
        return default_rate;
    }

    public void setDefault_rate(int default_rate) {
        this.default_rate = default_rate;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getTerminalid() {
        return terminalid;
    }

    public void setTerminalid(String terminalid) {
        this.terminalid = terminalid;
    }

    public List<List<List<Double>>> getData() {
        return data;
    }

    public void setData(List<List<List<Double>>> data) {
        this.data = data;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

}
