/*
 * Serializable holder for a service status result: success and expiry flags, an int count, an int
 * flag and two lists of service entries, each reached through a getter and setter pair.
 */
package com.synedex.assistantnew.home.bean;

import com.synedex.assistantnew.data.http.post.bean.ServiceExpBean;
import com.synedex.assistantnew.data.http.post.bean.ServiceItemBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of this object succeeds only if the objects stored in both lists are
 * themselves serializable.
 */
public class TimesAndVIPBean implements Serializable {

    private boolean success;
    private boolean isExpire;
    private int serviceTimes;
    private int vipflag;

    private List<ServiceExpBean> serviceExp;
    private List<ServiceItemBean> serviceItem;


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isExpire() {
        return isExpire;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }

    public List<ServiceExpBean> getServiceExp() {
        return serviceExp;
    }

    /**
     * The setter takes an ArrayList while the getter returns a List, so a caller holding only a
     * List must copy or cast it before setting it back.
     */
    public void setServiceExp(ArrayList<ServiceExpBean> serviceExp) {
        this.serviceExp = serviceExp;
    }

    public int getServiceTimes() {
        return serviceTimes;
    }

    public void setServiceTimes(int serviceTimes) {
        this.serviceTimes = serviceTimes;
    }

    public int getVipflag() {
        return vipflag;
    }

    public void setVipflag(int vipflag) {
        this.vipflag = vipflag;
    }

    public List<ServiceItemBean> getServiceItem() {
        return serviceItem;
    }

    public void setServiceItem(List<ServiceItemBean> serviceItem) {
        this.serviceItem = serviceItem;
    }

}
