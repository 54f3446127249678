package com.synedex.common.bean;

/**
 * Envelope that RequestDaoImpl parses when a Type is given: success is either isSucceed "0" or
 * success "true"/"1", and the error text comes as errorMessage or error.
 */
public class Response<T> {
    private String isSucceed;
    private String success;
    private T data;
    private String errorCode;
    private String errorMessage;
    private String error;

    public String getIsSucceed() {
        return isSucceed;
    }

    public String getSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getError() {
        return error;
    }
}
