/*
 * Holds one service item as a serializable bean: an item code, an int ability value, a used flag
 * and a judge member count that may be null. The item code getter passes the field through
 * JavaClassUtil.getNonNullString, while toString prints the raw field, so the two can differ when
 * the code was never set.
 */
package com.synedex.assistantnew.data.http.post.bean;

import com.synedex.common.utils.JavaClassUtil;

import java.io.Serializable;

public class ServiceItemBean implements Serializable {

    private String itemCode;
    private int serviceAbility;
    private boolean used ;
    /**
     * Boxed Integer, so unlike serviceAbility (0) and used (false) this field starts as null and
     * getJudgeMember can return null.
     */
    private Integer judgeMember;

    public String getItemCode() {
        return JavaClassUtil.getNonNullString(itemCode);
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public int getServiceAbility() {
        return serviceAbility;
    }

    public void setServiceAbility(int serviceAbility) {
        this.serviceAbility = serviceAbility;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public Integer getJudgeMember() {
        return judgeMember;
    }

    public void setJudgeMember(Integer judgeMember) {
        this.judgeMember = judgeMember;
    }

    @Override
    public String toString() {
        return "ServiceItemBean{" +
                "itemCode='" + itemCode + '\'' +
                ", serviceAbility=" + serviceAbility +
                ", used=" + used +
                ", judgeMember=" + judgeMember +
                '}';
    }
}
