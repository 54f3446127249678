/*
 * Holds details for a single product: its item list, registration flags, limits, a success flag
 * and a revision flag. Unlike the other beans alongside it, it does not implement Serializable.
 * Every accessor is a bare getter or setter, so types are exactly as declared: productId and
 * promaRegisterFlag are Strings here, and the two ym fields are untyped Objects that the caller
 * must inspect before use.
 */
package com.synedex.assistantnew.data.local.bean.vip;

import java.util.List;

public class VipProductInfo  {

    private String timeLimit;
    private String promaRegisterFlag;
    /**
     * Stored as the raw string; nothing here maps Y or N to a boolean, so any other value is kept
     * as is.
     */
    private String pureFlag;//是否为纯流量(Y,N)
    private int carInsuranceTimes;
    private String productId;
    private int chatServiceTime;
    private String price;
    /**
     * Declared as Object so either form is accepted; a caller must test instanceof Boolean or
     * String before casting, since a wrong cast throws ClassCastException.
     */
    private Object ymRegisterFlag;//本字段为boolean和String两种类型
    private Object ymRegisterValidate;//同上
    private String promaRegisterValidate;
    /**
     * revision and success are primitives, so an unset value reads as false rather than null.
     */
    private boolean revision;
    private boolean success;
    private String productName;
    private String renewFlag;
    /**
     * The setter keeps the caller's list object, and getItemList returns it unchanged, null
     * included.
     */
    private List<VipProductItem> itemList;
    /**
     * A primitive int, so an unset value reads as 0, which is the same as the unlimited case in
     * the comment.
     */
    private int flowType;//流量包类型(0不限量,1限量)


    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getPromaRegisterFlag() {
        return promaRegisterFlag;
    }

    public void setPromaRegisterFlag(String promaRegisterFlag) {
        this.promaRegisterFlag = promaRegisterFlag;
    }

    public String getPureFlag() {
        return pureFlag;
    }

    public void setPureFlag(String pureFlag) {
        this.pureFlag = pureFlag;
    }

    public int getCarInsuranceTimes() {
        return carInsuranceTimes;
    }

    public void setCarInsuranceTimes(int carInsuranceTimes) {
        this.carInsuranceTimes = carInsuranceTimes;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getChatServiceTime() {
        return chatServiceTime;
    }

    public void setChatServiceTime(int chatServiceTime) {
        this.chatServiceTime = chatServiceTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Object getYmRegisterFlag() {
        return ymRegisterFlag;
    }

    public void setYmRegisterFlag(Object ymRegisterFlag) {
        this.ymRegisterFlag = ymRegisterFlag;
    }

    public Object getYmRegisterValidate() {
        return ymRegisterValidate;
    }

    public void setYmRegisterValidate(Object ymRegisterValidate) {
        this.ymRegisterValidate = ymRegisterValidate;
    }

    public String getPromaRegisterValidate() {
        return promaRegisterValidate;
    }

    public void setPromaRegisterValidate(String promaRegisterValidate) {
        this.promaRegisterValidate = promaRegisterValidate;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRenewFlag() {
        return renewFlag;
    }

    public void setRenewFlag(String renewFlag) {
        this.renewFlag = renewFlag;
    }

    public List<VipProductItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<VipProductItem> itemList) {
        this.itemList = itemList;
    }



    public boolean isRevision() {
        return revision;
    }

    public void setRevision(boolean revision) {
        this.revision = revision;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    @Override
    public String toString() {
        // ymRegisterFlag and ymRegisterValidate print without quotes, so a Boolean true and a
        // String "true" produce the same text.
        return "VipProductInfo{" +
                "timeLimit='" + timeLimit + '\'' +
                ", promaRegisterFlag='" + promaRegisterFlag + '\'' +
                ", pureFlag='" + pureFlag + '\'' +
                ", carInsuranceTimes=" + carInsuranceTimes +
                ", productId='" + productId + '\'' +
                ", chatServiceTime=" + chatServiceTime +
                ", price='" + price + '\'' +
                ", ymRegisterFlag=" + ymRegisterFlag +
                ", ymRegisterValidate=" + ymRegisterValidate +
                ", promaRegisterValidate='" + promaRegisterValidate + '\'' +
                ", revision=" + revision +
                ", success=" + success +
                ", productName='" + productName + '\'' +
                ", renewFlag='" + renewFlag + '\'' +
                ", itemList=" + itemList +
                ", flowType=" + flowType +
                '}';
    }
}
