/*
 * Groups one renewal product type: its code, name, image and weight, a list of label image
 * strings, the VipProduct entries offered under it, and their VipProductDesc descriptions.
 * Accessors store and return the list references as given, and toString prints every field,
 * including the nested lists.
 */
package com.synedex.assistantnew.data.local.bean.vip;

import java.io.Serializable;
import java.util.List;

public class VipGroup implements Serializable {

    private int renewProType;
    private String renewProImage;
    /**
     * A double with no range check and no use inside this class.
     */
    private double weight;
    private String renewProCode;
    private String renewProName;

    private List<String> labelImageList;
    /**
     * The setters keep the caller's list object rather than a copy, so later changes to that list
     * show through getList and getDesc; a null list is stored as null.
     */
    private List<VipProduct> list;
    private List<VipProductDesc> desc;

    public int getRenewProType() {
        return renewProType;
    }

    public void setRenewProType(int renewProType) {
        this.renewProType = renewProType;
    }

    public String getRenewProImage() {
        return renewProImage;
    }

    public void setRenewProImage(String renewProImage) {
        this.renewProImage = renewProImage;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getRenewProCode() {
        return renewProCode;
    }

    public void setRenewProCode(String renewProCode) {
        this.renewProCode = renewProCode;
    }

    public String getRenewProName() {
        return renewProName;
    }

    public void setRenewProName(String renewProName) {
        this.renewProName = renewProName;
    }

    public List<String> getLabelImageList() {
        return labelImageList;
    }

    public void setLabelImageList(List<String> labelImageList) {
        this.labelImageList = labelImageList;
    }

    public List<VipProduct> getList() {
        return list;
    }

    public void setList(List<VipProduct> list) {
        this.list = list;
    }

    public List<VipProductDesc> getDesc() {
        return desc;
    }

    public void setDesc(List<VipProductDesc> desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, which calls VipProduct.toString on each element,
        // so one group can yield a long string; null strings print as 'null' inside the quotes.
        return "VipGroup{" +
                "renewProType=" + renewProType +
                ", renewProImage='" + renewProImage + '\'' +
                ", weight=" + weight +
                ", renewProCode='" + renewProCode + '\'' +
                ", renewProName='" + renewProName + '\'' +
                ", labelImageList=" + labelImageList +
                ", list=" + list +
                ", desc=" + desc +
                '}';
    }
}
