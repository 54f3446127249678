/*
 * Carries one purchasable product as delivered for a renewal group: ids, names, type codes,
 * expiry, prices, audit fields, registration and shipping flags, sort order, label texts, discount
 * and pay price. All fields are wrapper types, strings or Dates, so any of them may be null, and
 * the accessors do no checking. VipProductForApp.adapt reads most of these getters to build its
 * display copy and unboxes several Integer values into int fields, so those must be set before
 * adapt is called. toString lists every field in declaration order.
 */
package com.synedex.assistantnew.data.local.bean.vip;

import java.io.Serializable;
import java.util.Date;

public class VipProduct implements Serializable{

    private Integer level;
    /**
     * This is an Integer here, but adapt assigns it to an int, so a null productId makes adapt
     * throw NullPointerException on unboxing.
     */
    private Integer productId;
    private String  productName;
    private Integer productType;
    private Integer flowProductId;
    private String  flowProductName;
    private Integer flowType;
    private Integer productViewType;
    /**
     * expiryDateType is a String and expiryDate an Integer; adapt copies expiryDate, unboxed,
     * together with unit, and never reads expiryDateType.
     */
    private String  expiryDateType;
    private Integer expiryDate;
    /**
     * adapt branches on this value: 4 and 20 count as special products and take a single
     * description URL, while every other value builds an image list; a null here throws
     * NullPointerException in adapt.
     */
    private Integer renewProductType;
    /**
     * Prices are kept as strings and copied to the display object unparsed, while payPrice and
     * discount are Doubles; no code here converts between them or checks that they agree.
     */
    private String  price;
    private String  oldPrice;
    private String  creater;
    /**
     * Date is mutable, and the getters return the stored object itself, so callers that modify it
     * change this product's state.
     */
    private Date createTime;
    private Date updateTime;
    private String  modifier;
    private String  remark;
    /**
     * These flags are Integers here, while VipProductInfo holds fields of the same names as String
     * and Object, so values cannot move between the two types without conversion.
     */
    private Integer ymRegisterFlag;
    private Integer promaRegisterFlag;
    private Integer sendGoodsFlag;
    /**
     * adapt unboxes this into its int sort field, so a null here throws there.
     */
    private Integer sort;
    private String  activityDesc;
    private String  randomPacket;
    /**
     * unit becomes the display object's expireDateUnit, and flowUnit becomes its flowDateUnit.
     */
    private String  unit;
    private String  flowUnit;
    /**
     * For products that are not special, adapt puts this URL first in the ability image list,
     * ahead of the supplied description URLs, even when it is null.
     */
    private String  chatImgUrl;
    /**
     * labName becomes rebateLabName in the display object; leftLabName and rightLabName are copied
     * under the same names.
     */
    private String  labName;
    private String  leftLabName;
    private String  rightLabName;
    private String  pftFlag;
    /**
     * Both stay nullable through adapt, which copies them as Doubles without unboxing.
     */
    private Double  discount;
    private Double  payPrice;

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getProductType() {
        return productType;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public Integer getFlowProductId() {
        return flowProductId;
    }

    public void setFlowProductId(Integer flowProductId) {
        this.flowProductId = flowProductId;
    }

    public String getFlowProductName() {
        return flowProductName;
    }

    public void setFlowProductName(String flowProductName) {
        this.flowProductName = flowProductName;
    }

    public Integer getFlowType() {
        return flowType;
    }

    public void setFlowType(Integer flowType) {
        this.flowType = flowType;
    }

    public Integer getProductViewType() {
        return productViewType;
    }

    public void setProductViewType(Integer productViewType) {
        this.productViewType = productViewType;
    }

    public String getExpiryDateType() {
        return expiryDateType;
    }

    public void setExpiryDateType(String expiryDateType) {
        this.expiryDateType = expiryDateType;
    }

    public Integer getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Integer expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Integer getRenewProductType() {
        return renewProductType;
    }

    public void setRenewProductType(Integer renewProductType) {
        this.renewProductType = renewProductType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getYmRegisterFlag() {
        return ymRegisterFlag;
    }

    public void setYmRegisterFlag(Integer ymRegisterFlag) {
        this.ymRegisterFlag = ymRegisterFlag;
    }

    public Integer getPromaRegisterFlag() {
        return promaRegisterFlag;
    }

    public void setPromaRegisterFlag(Integer promaRegisterFlag) {
        this.promaRegisterFlag = promaRegisterFlag;
    }

    public Integer getSendGoodsFlag() {
        return sendGoodsFlag;
    }

    public void setSendGoodsFlag(Integer sendGoodsFlag) {
        this.sendGoodsFlag = sendGoodsFlag;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getRandomPacket() {
        return randomPacket;
    }

    public void setRandomPacket(String randomPacket) {
        this.randomPacket = randomPacket;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getChatImgUrl() {
        return chatImgUrl;
    }

    public void setChatImgUrl(String chatImgUrl) {
        this.chatImgUrl = chatImgUrl;
    }

    public String getFlowUnit() {
        return flowUnit;
    }

    public void setFlowUnit(String flowUnit) {
        this.flowUnit = flowUnit;
    }

    public String getLabName() {
        return labName;
    }

    public void setLabName(String labName) {
        this.labName = labName;
    }

    public String getLeftLabName() {
        return leftLabName;
    }

    public void setLeftLabName(String leftLabName) {
        this.leftLabName = leftLabName;
    }

    public String getRightLabName() {
        return rightLabName;
    }

    public void setRightLabName(String rightLabName) {
        this.rightLabName = rightLabName;
    }

    public String getPftFlag() {
        return pftFlag;
    }

    public void setPftFlag(String pftFlag) {
        this.pftFlag = pftFlag;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(Double payPrice) {
        this.payPrice = payPrice;
    }

    @Override
    public String toString() {
        // String fields sit inside single quotes, so a null name prints as 'null' with the quotes,
        // while null numbers and Dates print as a bare null; Dates use Date.toString.
        return "VipProduct{" +
                "level=" + level +
                ", productId=" + productId +
                ", productName='" + productName + '\'' +
                ", productType=" + productType +
                ", flowProductId=" + flowProductId +
                ", flowProductName='" + flowProductName + '\'' +
                ", flowType=" + flowType +
                ", productViewType=" + productViewType +
                ", expiryDateType='" + expiryDateType + '\'' +
                ", expiryDate=" + expiryDate +
                ", renewProductType=" + renewProductType +
                ", price='" + price + '\'' +
                ", oldPrice='" + oldPrice + '\'' +
                ", creater='" + creater + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", modifier='" + modifier + '\'' +
                ", remark='" + remark + '\'' +
                ", ymRegisterFlag=" + ymRegisterFlag +
                ", promaRegisterFlag=" + promaRegisterFlag +
                ", sendGoodsFlag=" + sendGoodsFlag +
                ", sort=" + sort +
                ", activityDesc='" + activityDesc + '\'' +
                ", randomPacket='" + randomPacket + '\'' +
                ", unit='" + unit + '\'' +
                ", flowUnit='" + flowUnit + '\'' +
                ", chatImgUrl='" + chatImgUrl + '\'' +
                ", labName='" + labName + '\'' +
                ", leftLabName='" + leftLabName + '\'' +
                ", rightLabName='" + rightLabName + '\'' +
                ", pftFlag='" + pftFlag + '\'' +
                ", discount=" + discount +
                ", payPrice=" + payPrice +
                '}';
    }
}
