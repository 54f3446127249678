package com.synedex.assistantnew.data.local.bean.trip.day;

/**
 * 当天行程数据的返回，由 FastJSON 解析：success 为 "true" 时 data 有效
 */
public class SameDayResponse {
    private String success;
    private SameDayDataBean data;
    private String errorCode;
    private String error;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public SameDayDataBean getData() {
        return data;
    }

    public void setData(SameDayDataBean data) {
        this.data = data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
