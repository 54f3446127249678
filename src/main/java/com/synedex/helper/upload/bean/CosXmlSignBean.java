/*
 * Serializable holder for the parameters of one signed upload target: a sign string, a region, a
 * bucket name, an id and key pair and an integer app id. It has one plain getter and one plain
 * setter per field and no other logic, so whoever fills it must set every field it needs.
 */
package com.synedex.helper.upload.bean;

import java.io.Serializable;

public class CosXmlSignBean implements Serializable {

    private String sign;

    private String region;

    private String SECRET_ID;

    private String bucketName;

    private String SECRET_KEY;

    /**
     * A primitive int, so it reads 0 until set, while the String fields read null until set.
     */
    private int APP_ID;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSECRET_ID() {
        return SECRET_ID;
    }

    public void setSECRET_ID(String SECRET_ID) {
        this.SECRET_ID = SECRET_ID;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getSECRET_KEY() {
        return SECRET_KEY;
    }

    public void setSECRET_KEY(String SECRET_KEY) {
        this.SECRET_KEY = SECRET_KEY;
    }

    public int getAPP_ID() {
        return APP_ID;
    }

    public void setAPP_ID(int APP_ID) {
        this.APP_ID = APP_ID;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, so any unset String field appears as the text null.
        return "CosXmlSignBean{" +
                "sign='" + sign + '\'' +
                ", region='" + region + '\'' +
                ", SECRET_ID='" + SECRET_ID + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", SECRET_KEY='" + SECRET_KEY + '\'' +
                ", APP_ID=" + APP_ID +
                '}';
    }
}
