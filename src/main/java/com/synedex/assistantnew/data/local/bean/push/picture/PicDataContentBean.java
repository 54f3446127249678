/*
 * Wraps an ArrayList of PicContentBean items under the field name obj, stored and returned by
 * reference.
 */
package com.synedex.assistantnew.data.local.bean.push.picture;

import java.util.ArrayList;

public class PicDataContentBean {
    private ArrayList<PicContentBean> obj;

    public ArrayList<PicContentBean> getObj() {
        return obj;
    }

    public void setObj(ArrayList<PicContentBean> obj) {
        this.obj = obj;
    }
}
