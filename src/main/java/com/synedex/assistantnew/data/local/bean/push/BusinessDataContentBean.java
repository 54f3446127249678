/*
 * Wraps an ArrayList of BusinessContentBean items under the field name obj; the list is stored and
 * returned by reference.
 */
package com.synedex.assistantnew.data.local.bean.push;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessDataContentBean implements Serializable{
    private ArrayList<BusinessContentBean> obj;

    public ArrayList<BusinessContentBean> getObj() {
        return obj;
    }

    public void setObj(ArrayList<BusinessContentBean> obj) {
        this.obj = obj;
    }
}
