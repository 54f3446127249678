/*
 * Response envelope with data and the success flag kept as raw strings.
 */
package com.synedex.common.bean;

public class ResultBean {
    public String data;
    public String success; //包括body框架的请求：true or false
    public int errorCode;
    public String errorMessage;
}
