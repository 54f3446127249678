/*
 * Holds registration and package details that Gson parses from a JSON response, including a nested
 * terminal record, two service lists and a FlowInfo. objectFromData is the entry point. No field
 * carries SerializedName, so each field is filled from the JSON key with its exact name, and
 * renaming a field changes which key it reads. String getters return their field through
 * getNonNullString. Int and boolean fields fall back to 0 or false when the key is absent, and
 * list and object getters can return null.
 */
package com.synedex.assistantnew.data.http.post.bean;

import com.synedex.common.utils.JavaClassUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class FindRegisterInfoBean implements Serializable {

    /**
     * Flow amounts are kept as strings here, while the nested FlowInfo holds its own totalFlow,
     * useFlow and usableFlow as floats; the two sets are parsed separately and nothing here
     * relates them.
     */
    private String totalFlow;
    private String serviceValidity;
    //套餐归属产品Id
    private String productId;
    private int totalTime;
    private int serviceTimes;
    private String prodCategeryName;
    //30分钟的倍数
    private int monitorHalfHourTimes;
    /**
     * Stays null when the response has no terminal object, and getTerminal returns it unchanged.
     */
    private FindRegisterInfoBean.TerminalBean terminal;
    private String productName;
    //小时的倍数
    private int monitorHourTimes;
    //商品类型
    private int prodCategeryType;
    private String flowValue;
    private String useFlow;
    /**
     * Defaults to false when the key is missing, so an absent flag reads the same as a false one.
     */
    private boolean success;
    private String usableFlow;
    /**
     * Gson fills these lists from JSON arrays and leaves them null when the keys are absent.
     */
    private List<ServiceItemBean> serviceItem;
    private List<ServiceExpBean> serviceExp;
    private FlowInfo flow;

    /**
     * Returns null on any parse failure, such as malformed JSON or a non-numeric value for an int
     * field like totalTime, so one bad field discards the whole object. Gson also returns null for
     * null or empty input, so callers must null-check the result.
     */
    public static FindRegisterInfoBean objectFromData(String str) {
        try {
            return new Gson().fromJson(str, FindRegisterInfoBean.class);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Like the other String getters here, reads the field through getNonNullString; the setter
     * stores null as given, and the replacement happens only on read.
     */
    public String getTotalFlow() {

        return JavaClassUtil.getNonNullString(totalFlow);
    }
    public void setTotalFlow(String totalFlow) {
        this.totalFlow = totalFlow;
    }

    public String getServiceValidity() {
        return JavaClassUtil.getNonNullString(serviceValidity);
    }

    public void setServiceValidity(String serviceValidity) {
        this.serviceValidity = serviceValidity;
    }

    public String getProductId() {
        return JavaClassUtil.getNonNullString(productId);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getServiceTimes() {
        return serviceTimes;
    }

    public void setServiceTimes(int serviceTimes) {
        this.serviceTimes = serviceTimes;
    }

    public String getProdCategeryName() {
        return JavaClassUtil.getNonNullString(prodCategeryName);
    }

    public void setProdCategeryName(String prodCategeryName) {
        this.prodCategeryName = prodCategeryName;
    }

    /**
     * Returned as parsed; with the half-hour multiple noted on the field, a value of 3 stands for
     * 90 minutes.
     */
    public int getMonitorHalfHourTimes() {
        return monitorHalfHourTimes;
    }

    public void setMonitorHalfHourTimes(int monitorHalfHourTimes) {
        this.monitorHalfHourTimes = monitorHalfHourTimes;
    }

    public FindRegisterInfoBean.TerminalBean getTerminal() {
        return terminal;
    }

    public void setTerminal(FindRegisterInfoBean.TerminalBean terminal) {
        this.terminal = terminal;
    }

    public String getProductName() {
        return JavaClassUtil.getNonNullString(productName);
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getMonitorHourTimes() {
        return monitorHourTimes;
    }

    public void setMonitorHourTimes(int monitorHourTimes) {
        this.monitorHourTimes = monitorHourTimes;
    }

    public int getProdCategeryType() {
        return prodCategeryType;
    }

    public void setProdCategeryType(int prodCategeryType) {
        this.prodCategeryType = prodCategeryType;
    }

    public String getFlowValue() {
        return JavaClassUtil.getNonNullString(flowValue);
    }

    public void setFlowValue(String flowValue) {
        this.flowValue = flowValue;
    }

    public String getUseFlow() {
        return JavaClassUtil.getNonNullString(useFlow);
    }

    public void setUseFlow(String useFlow) {
        this.useFlow = useFlow;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUsableFlow() {
        return JavaClassUtil.getNonNullString(usableFlow);
    }

    public void setUsableFlow(String usableFlow) {
        this.usableFlow = usableFlow;
    }

    /**
     * Returns the stored list itself, so changes to it alter this bean; it can be null.
     */
    public List<ServiceItemBean> getServiceItem() {
        return serviceItem;
    }

    public void setServiceItem(List<ServiceItemBean> serviceItem) {
        this.serviceItem = serviceItem;
    }

    public List<ServiceExpBean> getServiceExp() {
        return serviceExp;
    }

    public void setServiceExp(List<ServiceExpBean> serviceExp) {
        this.serviceExp = serviceExp;
    }

    public FlowInfo getFlow() {
        return flow;
    }

    public void setFlow(FlowInfo flow) {
        this.flow = flow;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null string shows as null here even though its getter
        // returns the getNonNullString result.
        return "FindRegisterInfoBean{" +
                "totalFlow='" + totalFlow + '\'' +
                ", serviceValidity='" + serviceValidity + '\'' +
                ", productId='" + productId + '\'' +
                ", totalTime=" + totalTime +
                ", serviceTimes=" + serviceTimes +
                ", prodCategeryName='" + prodCategeryName + '\'' +
                ", monitorHalfHourTimes=" + monitorHalfHourTimes +
                ", terminal=" + terminal +
                ", productName='" + productName + '\'' +
                ", monitorHourTimes=" + monitorHourTimes +
                ", prodCategeryType=" + prodCategeryType +
                ", flowValue='" + flowValue + '\'' +
                ", useFlow='" + useFlow + '\'' +
                ", success=" + success +
                ", usableFlow='" + usableFlow + '\'' +
                ", serviceItem=" + serviceItem +
                ", serviceExp=" + serviceExp +
                ", flow=" + flow +
                '}';
    }

    /**
     * In the nested terminal record, iccid, imei and sosVersion are strings read through
     * getNonNullString. terminalId, platformsTerminalId, cid and terminalType are ints, so Gson
     * needs numbers or numeric strings for them, and any other value fails the whole parse in
     * objectFromData.
     */
    public static class TerminalBean implements Serializable {

        private String iccid;
        private String imei;
        private int terminalId;
        private int platformsTerminalId;
        private int cid;
        private int terminalType;
        private String sosVersion;

        public String getIccid() {
            return JavaClassUtil.getNonNullString(iccid);
        }

        public void setIccid(String iccid) {
            this.iccid = iccid;
        }

        public String getImei() {
            return JavaClassUtil.getNonNullString(imei);
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        /**
         * Returns 0 when the key was absent, which cannot be told apart from a real 0.
         */
        public int getTerminalId() {
            return terminalId;
        }

        public void setTerminalId(int terminalId) {
            this.terminalId = terminalId;
        }

        public int getPlatformsTerminalId() {
            return platformsTerminalId;
        }

        public void setPlatformsTerminalId(int platformsTerminalId) {
            this.platformsTerminalId = platformsTerminalId;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public int getTerminalType() {
            return terminalType;
        }

        public void setTerminalType(int terminalType) {
            this.terminalType = terminalType;
        }

        public String getSosVersion() {
            return JavaClassUtil.getNonNullString(sosVersion);
        }

        public void setSosVersion(String sosVersion) {
            this.sosVersion = sosVersion;
        }

        @Override
        public String toString() {
            return "TerminalBean{" +
                    "iccid='" + iccid + '\'' +
                    ", imei='" + imei + '\'' +
                    ", terminalId=" + terminalId +
                    ", platformsTerminalId=" + platformsTerminalId +
                    ", cid=" + cid +
                    ", terminalType=" + terminalType +
                    ", sosVersion='" + sosVersion + '\'' +
                    '}';
        }
    }
}
