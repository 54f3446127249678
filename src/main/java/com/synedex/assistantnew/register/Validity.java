/*
 * Pairs two lists of StringPair entries, combo validity and flow validity, in a Serializable
 * holder; both lists start as null and are set only through the setters, which store the given
 * list itself.
 */
package com.synedex.assistantnew.register;

import com.synedex.assistantnew.data.http.post.bean.StringPair;

import java.io.Serializable;
import java.util.List;

public class Validity implements Serializable {
    private List<StringPair> comboValidity;
    private List<StringPair> flowValidity;

    public Validity() {
    }

    public List<StringPair> getComboValidity() {
        return comboValidity;
    }

    public void setComboValidity(List<StringPair> comboValidity) {
        this.comboValidity = comboValidity;
    }

    public List<StringPair> getFlowValidity() {
        return flowValidity;
    }

    public void setFlowValidity(List<StringPair> flowValidity) {
        this.flowValidity = flowValidity;
    }

    @Override
    public String toString() {
        return "Validity{" +
                "comboValidity=" + comboValidity +
                ", flowValidity=" + flowValidity +
                '}';
    }
}
