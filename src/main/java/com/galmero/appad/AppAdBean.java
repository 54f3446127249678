package com.galmero.appad;

/**
 * One ad as AppAdDB reads it from the ad provider. expire is in epoch milliseconds.
 */
public class AppAdBean {
    private String imgUrl;
    private long expire;
    private String action;
    private String extra;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
