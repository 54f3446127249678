/*
 * Carries a device's flow package and card state as parsed by Gson, and is nested as the flow
 * field of FindRegisterInfoBean. Most fields map to JSON keys with their own names; flowList is
 * the only one renamed, to flow_list, and it holds FlowPacket entries. Unlike
 * FindRegisterInfoBean, each getter returns its field unchanged. String and list getters can
 * therefore return null, and numeric getters return 0 when the key was absent.
 */
package com.synedex.assistantnew.data.http.post.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保存设备当前流量、套餐等信息
 */
public class FlowInfo implements Serializable {
    private String ratePlan;//流量套餐类型
    /**
     * totalFlow, currentTotalFlow, useFlow and usableFlow are floats stored as sent; nothing here
     * checks that used and usable amounts add up to a total.
     */
    private float totalFlow;
    private int cardShape; //卡形状
    private int businessId;                        //商品号
    private String flowFlag;                        //判断是不是下发的流量套餐
    private String srcCombo;                        //记录下发流量套餐的套餐名
    private String iccid;                                    //流量卡号
    private float currentUsableFlow; //当前卡剩余MB
    private float price;                                    // 当前卡剩余总金额
    private long expireDate;                        //商品到期时间
    /**
     * Needed because the JSON key flow_list differs from the field name; without it Gson would
     * look for flowList and leave the list null.
     */
    @SerializedName("flow_list")
    private ArrayList<FlowPacket> flowList;        //卡下正在用的流量包
    private int originalBussinessID; //原始商品号
    private String comboName;                    //套餐名称
    private int authorType;                        //授权类型
    private String combo;                        //套餐信息
    private String cardProvider;            //卡的供应商
    private String servicelife;            //整体生命周期
    private float currentTotalFlow;
    private String cardSign;                // 流量绑定的卡号
    /**
     * Unlike the float flow amounts around it, this is a string, so its format is whatever the
     * response sends.
     */
    private String flowValue;
    private float useFlow;                    //已使用流量
    private int freeFlow;                    //免流流量
    private float usableFlow;

    public String getRatePlan() {
        return ratePlan;
    }

    public void setRatePlan(String ratePlan) {
        this.ratePlan = ratePlan;
    }

    public float getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(float totalFlow) {
        this.totalFlow = totalFlow;
    }

    public int getCardShape() {
        return cardShape;
    }

    public void setCardShape(int cardShape) {
        this.cardShape = cardShape;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    /**
     * Returns the string form; FlowPacket keeps its flag as an int checked against FLOW_FLAG_COMBO
     * and FLOW_FLAG_EXTEND, and those constants only apply to this value after conversion.
     */
    public String getFlowFlag() {
        return flowFlag;
    }

    public void setFlowFlag(String flowFlag) {
        this.flowFlag = flowFlag;
    }

    public String getSrcCombo() {
        return srcCombo;
    }

    public void setSrcCombo(String srcCombo) {
        this.srcCombo = srcCombo;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    /**
     * Returned as parsed with no clamp, so unlike FlowPacket.getUsableFlow this getter can return
     * a negative amount.
     */
    public float getCurrentUsableFlow() {
        return currentUsableFlow;
    }

    public void setCurrentUsableFlow(float currentUsableFlow) {
        this.currentUsableFlow = currentUsableFlow;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that modify it change this object; it
     * is null when flow_list is missing.
     */
    public ArrayList<FlowPacket> getFlowList() {
        return flowList;
    }

    public void setFlowList(ArrayList<FlowPacket> flowList) {
        this.flowList = flowList;
    }

    public int getOriginalBussinessID() {
        return originalBussinessID;
    }

    public void setOriginalBussinessID(int originalBussinessID) {
        this.originalBussinessID = originalBussinessID;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public int getAuthorType() {
        return authorType;
    }

    public void setAuthorType(int authorType) {
        this.authorType = authorType;
    }

    public String getCombo() {
        return combo;
    }

    public void setCombo(String combo) {
        this.combo = combo;
    }

    public String getCardProvider() {
        return cardProvider;
    }

    public void setCardProvider(String cardProvider) {
        this.cardProvider = cardProvider;
    }

    public String getServicelife() {
        return servicelife;
    }

    public void setServicelife(String servicelife) {
        this.servicelife = servicelife;
    }

    public float getCurrentTotalFlow() {
        return currentTotalFlow;
    }

    public void setCurrentTotalFlow(float currentTotalFlow) {
        this.currentTotalFlow = currentTotalFlow;
    }

    public String getCardSign() {
        return cardSign;
    }

    public void setCardSign(String cardSign) {
        this.cardSign = cardSign;
    }

    public String getFlowValue() {
        return flowValue;
    }

    public void setFlowValue(String flowValue) {
        this.flowValue = flowValue;
    }

    public float getUseFlow() {
        return useFlow;
    }

    public void setUseFlow(float useFlow) {
        this.useFlow = useFlow;
    }

    public int getFreeFlow() {
        return freeFlow;
    }

    public void setFreeFlow(int freeFlow) {
        this.freeFlow = freeFlow;
    }

    public float getUsableFlow() {
        return usableFlow;
    }

    public void setUsableFlow(float usableFlow) {
        this.usableFlow = usableFlow;
    }

    @Override
    public String toString() {
        // flowList is printed through each FlowPacket's own toString, which shows the raw
        // usableFlow, negatives included.
        return "FlowInfo{" +
                "ratePlan='" + ratePlan + '\'' +
                ", totalFlow=" + totalFlow +
                ", cardShape=" + cardShape +
                ", businessId=" + businessId +
                ", flowFlag='" + flowFlag + '\'' +
                ", srcCombo='" + srcCombo + '\'' +
                ", iccid='" + iccid + '\'' +
                ", currentUsableFlow=" + currentUsableFlow +
                ", price=" + price +
                ", expireDate=" + expireDate +
                ", flowList=" + flowList +
                ", originalBussinessID=" + originalBussinessID +
                ", comboName='" + comboName + '\'' +
                ", authorType=" + authorType +
                ", combo='" + combo + '\'' +
                ", cardProvider='" + cardProvider + '\'' +
                ", servicelife='" + servicelife + '\'' +
                ", currentTotalFlow=" + currentTotalFlow +
                ", cardSign='" + cardSign + '\'' +
                ", flowValue='" + flowValue + '\'' +
                ", useFlow=" + useFlow +
                ", freeFlow=" + freeFlow +
                ", usableFlow=" + usableFlow +
                '}';
    }
}
