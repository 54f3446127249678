package com.calvovel.ecarmediakit.websocket.bean;

/**
 * The server's JOINCLIENT ack, read with Gson: {"success":..,"text":..,"data":{"status":..,
 * "IOSessionId":..}}. status is the call type ("1" two-party, "2" three-party, "-1" other).
 */
public class JoinClientReceivBean {

    private boolean success;
    private String text;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public String getText() {
        return text;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String status;
        private String IOSessionId;

        public String getStatus() {
            return status;
        }

        public String getIOSessionId() {
            return IOSessionId;
        }
    }
}
