/*
 * Holds fifteen values as a mutable record: fourteen String fields and one int, each private and
 * reached only through its own getter and setter pair. No method checks, converts or combines
 * anything, so a getter returns exactly what its setter last stored, and no field depends on
 * another. Only the implicit no-argument constructor exists, so an instance starts with every
 * String null and the int at 0, and callers fill in the fields they need.
 */
package com.calvovel.ecarmediakit.websocket.bean;

public class SocketSendBean {

    private String IOSessionId;
    private String form;
    private String callNo;
    private String roomId;
    private String streamId;
    private String userId;
    private String userName;
    private String iphone;
    private String idCode;
    private String sosType;
    private String skill;
    /**
     * Being a primitive int, this reads 0 until set, unlike the String fields, which read null, so
     * callers cannot tell an unset value from an explicit 0.
     */
    private int isCallBack;
    private String data;
    private String loginName;
    private String opId;

    public String getOpId() {
        return opId;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public String getIOSessionId() {
        return IOSessionId;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is what makes the
     * assignment reach the field rather than the parameter.
     */
    public void setIOSessionId(String IOSessionId) {
        this.IOSessionId = IOSessionId;
    }

    public String getCallNo() {
        return callNo;
    }

    public void setCallNo(String callNo) {
        this.callNo = callNo;
    }

    public String getIphone() {
        return iphone;
    }

    public void setIphone(String iphone) {
        this.iphone = iphone;
    }

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getSosType() {
        return sosType;
    }

    public void setSosType(String sosType) {
        this.sosType = sosType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public int getIsCallBack() {
        return isCallBack;
    }

    /**
     * Any int is stored as given; no range or allowed set of values is enforced here.
     */
    public void setIsCallBack(int isCallBack) {
        this.isCallBack = isCallBack;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
