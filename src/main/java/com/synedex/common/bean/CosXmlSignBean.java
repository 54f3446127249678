/*
 * Serializable bean holding a signature string together with the region, bucket name, id/key pair
 * and numeric app id that go with it; every field has a plain getter and setter with no checks.
 */
package com.synedex.common.bean;

import java.io.Serializable;

public class CosXmlSignBean implements Serializable {
    private String sign;
    private String region;
    private String bucketName;
    private String SECRET_ID;
    private String SECRET_KEY;
    /**
     * A primitive, so an app id that was never set reads as 0.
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
        // Renders all six fields, SECRET_KEY included, as name='value' pairs, with APP_ID
        // unquoted; null strings appear as null.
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
