package com.synedex.assistantnew.data.local.bean;

/**
 * 服务器返回的通用结构：success、errorCode、errorMessage 与 data，data 的类型由 TypeToken 给出
 */
public class Response<T> {
    private boolean success;
    private String errorCode;
    private String errorMessage;
    private T data;

    public boolean isRequestSucceed() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public T getData() {
        return data;
    }
}
