/*
 * Holds a serializable key and value pair whose getters pass each field through
 * JavaClassUtil.getNonNullString; toString prints the raw fields instead.
 */
package com.synedex.assistantnew.data.http.post.bean;

import com.synedex.common.utils.JavaClassUtil;

import java.io.Serializable;

public class StringPair implements Serializable{

    private String key;
    private String value;

    public String getKey() {
        return JavaClassUtil.getNonNullString(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return JavaClassUtil.getNonNullString(value);
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "StringPair{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
