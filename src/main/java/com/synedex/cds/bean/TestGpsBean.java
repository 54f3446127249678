/*
 * Extends GpsBean with a public long systemTime that can be read directly or through its
 * accessors.
 */
package com.synedex.cds.bean;

import com.synedex.common.bean.GpsBean;

public class TestGpsBean extends GpsBean {

    public long systemTime;

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }
}
