/*
 * Describes one flow packet inside FlowInfo's flow_list, parsed by Gson from JSON keys that all
 * carry an ft_ prefix through SerializedName. flowFlag holds an int matched against
 * FLOW_FLAG_COMBO or FLOW_FLAG_EXTEND. getUsableFlow is the only getter that alters its value, and
 * it never reports less than 0.
 */
package com.synedex.assistantnew.data.http.post.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlowPacket implements Serializable {
    /**
     * Known values for flowFlag; any other int from the response is stored unchanged and matches
     * neither constant.
     */
    public static final int FLOW_FLAG_COMBO = 0;	// 普通流量套餐
    public static final int FLOW_FLAG_EXTEND = 1;	// 延期流量包


    @SerializedName("ft_usedFlow")
    private float usedFlow; //已使用的流量
    @SerializedName("ft_usableFlow")
    private float usableFlow; //当前可用的流量MB
    @SerializedName("ft_totalFlow")
    private float totalFlow; //当前总的流量
    @SerializedName("ft_beginDate")
    private long beginDate;
    @SerializedName("ft_expireDate")
    private long expireDate;
    @SerializedName("ft_comboId")
    private String comboId;
    @SerializedName("ft_comboName")
    private String comboName;
    @SerializedName("ft_flowFlag")
    private int flowFlag;

    public float getUsedFlow() {
        return usedFlow;
    }

    public void setUsedFlow(float usedFlow) {
        this.usedFlow = usedFlow;
    }

    public float getUsableFlow() {
        // Clamps only on read: a stored -12.5 returns 0, 30.0 returns 30.0, and NaN passes through
        // because the comparison is false.
        if (usableFlow < 0) {
            return 0;
        }

        return usableFlow;
    }

    /**
     * Stores negatives as given, so toString and serialization keep the raw value.
     */
    public void setUsableFlow(float usableFlow) {
        this.usableFlow = usableFlow;
    }

    public float getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(float totalFlow) {
        this.totalFlow = totalFlow;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(long expireDate) {
        this.expireDate = expireDate;
    }

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public int getFlowFlag() {
        return flowFlag;
    }

    public void setFlowFlag(int flowFlag) {
        this.flowFlag = flowFlag;
    }

    @Override
    public String toString() {
        return "FlowPacket{" +
                "usedFlow=" + usedFlow +
                ", usableFlow=" + usableFlow +
                ", totalFlow=" + totalFlow +
                ", beginDate=" + beginDate +
                ", expireDate=" + expireDate +
                ", comboId='" + comboId + '\'' +
                ", comboName='" + comboName + '\'' +
                ", flowFlag=" + flowFlag +
                '}';
    }
}
