/*
 * Gson-mapped response envelope whose data field takes the caller's type.
 */
package com.synedex.common.bean;

import com.google.gson.annotations.SerializedName;

public class ResultBean2<Data> {
    public Data data;
    public boolean success; //包括body框架的请求：true or false
    public int errorCode;
    /**
     * The message is read from either "errorMessage" or "error" in the JSON.
     */
    @SerializedName(value = "errorMessage", alternate = "error")
    public String errorMessage;

    @Override
    public String toString() {
        return "ResultBean2{" +
                "data=" + data +
                ", success='" + success + '\'' +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
