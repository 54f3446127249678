package com.synedex.common.bean;

/**
 * Upload credentials taken from the sign reply (see UnifySignRunnable) and kept per task by the
 * extract sign store.
 */
public class SignBean {
    private String sign;
    private String appid;
    private String bucket;
    private String secretId;
    private String secretKey;
    private String region;
    private long keyDuration;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getSecretId() {
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getKeyDuration() {
        return keyDuration;
    }

    public void setKeyDuration(long keyDuration) {
        this.keyDuration = keyDuration;
    }

    /**
     * Logged by the upload chain; the secret key is left out.
     */
    @Override
    public String toString() {
        return "SignBean{" +
                "sign='" + sign + '\'' +
                ", appid='" + appid + '\'' +
                ", bucket='" + bucket + '\'' +
                ", secretId='" + secretId + '\'' +
                ", region='" + region + '\'' +
                ", keyDuration=" + keyDuration +
                '}';
    }
}
