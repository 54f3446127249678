package com.synedex.assistantnew.data.local.bean.trip;

/**
 * 行程上传的返回：success 为 "true" 表示成功
 */
public class TripResponse {
    private String success;
    private String errorCode;
    private String error;

    public String getSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }
}
