/*
 * Holder for an order's device, id, sequence, expiry and total count, all kept as strings;
 * toString joins the fields in brackets.
 */
package com.synedex.extract.bean;

public class Order {

    public String deviceId;
    public String orderId;
    public String seq;
    public String expireTime;
    public String totalCount;

    @Override
    public String toString() {
        return "[" +
                ", deviceId" + deviceId +
                ", orderId=" + orderId +
                ", seq=" + seq +
                ", expireTime=" + expireTime +
                ", totalCount=" + totalCount +
                "]";
    }
}
