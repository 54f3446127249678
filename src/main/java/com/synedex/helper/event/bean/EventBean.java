/*
 * Database row, via LitePal, for one event request: its type, session and event IDs, target URL
 * and form parameters, plus a time stamp and upload flag. The Builder validates the required
 * fields and stamps the time; EventManager later reads the URL and body to post it and deletes the
 * row by id. The body is also kept as JSON in reqParam so it can be rebuilt from that text.
 */
package com.synedex.helper.event.bean;

import android.text.TextUtils;

import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.helper.log.LogContent;

import okhttp3.FormBody;

import org.litepal.crud.LitePalSupport;

/**
 * description: 事件实体<br>
 */
public class EventBean extends LitePalSupport {

    private long id;              // ID
    /**
     * -1 marks an unset type; the constants in EventConstants start at 0.
     */
    private int reqType = -1;     // 请求类型
    private String eventId;       // 事件ID
    private String sessionId;     // 会话ID

    private String reqUrl;        // 请求的连接
    private String reqParam;      // 请求的参数
    private FormBody reqBody;

    private long eventTime;
    private int isEventUpload;

    private String descForLog;    // 事件描述(LOG输出使用)

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getIsEventUpload() {
        return isEventUpload;
    }

    public void setIsEventUpload(int isEventUpload) {
        this.isEventUpload = isEventUpload;
    }

    public String getReqParam() {
        return reqParam;
    }

    public void setReqParam(String reqParam) {
        this.reqParam = reqParam;
    }

    public String getDescForLog() {
        return JavaClassUtil.getNonNullString(descForLog);
    }

    public void setDescForLog(String descForLog) {
        this.descForLog = descForLog;
    }

    public FormBody getReqBody() {
        // Builds the FormBody from the reqParam JSON with Gson on first access when only the text
        // is present, then caches it; returns null when both are empty.
        if (reqBody == null && !TextUtils.isEmpty(reqParam)) {
            reqBody = JsonParsingUtils.jsonToObjectByGson(reqParam, FormBody.class);
        }
        return reqBody;
    }

    @Override
    public String toString() {
        return LogContent.desc_EventBean(this, "");
    }

    // ===============
    // DATABASE
    // ===============

    /**
     * 事件不为空且请求类型有效时返回 true
     */
    public static boolean saveToDb(EventBean eventBean) {
        // With the default reqType of -1 this is false, while ACC_STATE, value 0, already passes.
        // The method only checks and writes nothing.
        return eventBean != null && eventBean.getReqType() >= 0;
    }

    public static class Builder {

        private final EventBean eventBean = new EventBean();
        /**
         * Lets build reject a bean whose IDs were never set; build separately rejects an empty
         * sessionId, while an empty eventId is accepted.
         */
        private boolean setBaseInfo = false;

        public Builder setBaseInfo(String sessionId, String eventId) {
            setBaseInfo = true;
            eventBean.sessionId = sessionId;
            eventBean.eventId = eventId;
            return this;
        }

        public Builder setDesc(String descForLog) {
            eventBean.descForLog = descForLog;
            return this;
        }

        public Builder setReqType(int reqType) {
            eventBean.reqType = reqType;
            return this;
        }

        /**
         * A null body leaves any earlier body and its JSON untouched, so only the URL changes.
         */
        public Builder setRequest(String url, FormBody body) {
            eventBean.reqUrl = url;
            if (body != null) {
                eventBean.reqBody = body;
                eventBean.reqParam = JsonParsingUtils.toJson(body);
            }
            return this;
        }

        /**
         * Checks run in order, base info, URL, then sessionId, and the first failure throws
         * IllegalArgumentException; eventTime is stamped here, not when the builder was created.
         */
        public EventBean build() {
            if (!setBaseInfo) {
                throw new IllegalArgumentException("baseInfo必须设置");
            }
            if(TextUtils.isEmpty(eventBean.reqUrl)) {
                throw new IllegalArgumentException("url不允许为空");
            }
            if(TextUtils.isEmpty(eventBean.sessionId)) {
                throw new IllegalArgumentException("sessionId不允许为空");
            }
            eventBean.eventTime = System.currentTimeMillis();
            eventBean.isEventUpload  = 0;
            return eventBean;
        }
    }
}
