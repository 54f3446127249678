package com.calvovel.ecarmediakit.websocket.bean;

/**
 * One TRIGGER event pushed by the server, read with Gson. event picks the handling; the sending
 * side comes as "form" on a ReplyEvent and as "from" on a HangOnEvent, so both are kept.
 */
public class TriggerReceivBean {

    private String event;
    private String form;
    private String from;
    private String streamId;
    private String roomId;
    private String loginName;
    private String errorCode;

    public String getEvent() {
        return event;
    }

    public String getForm() {
        return form;
    }

    public String getFrom() {
        return from;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
