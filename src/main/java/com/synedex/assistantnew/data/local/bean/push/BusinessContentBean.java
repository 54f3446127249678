/*
 * Holds one serializable business push item: a long creation time, TTS text, a linked URL and
 * several int settings. Each field is read and written as it is, with no checks or conversions
 * between the fields.
 */
package com.synedex.assistantnew.data.local.bean.push;

import java.io.Serializable;

public class BusinessContentBean implements Serializable{
    private long createTime;
    /**
     * Kept as an int, not a boolean, so callers compare it against numbers; it reads 0 until set.
     */
    private int isVoice;
    private String ttsText;
    /**
     * Like persistence, countdown and prompting below, this int is stored without range checks and
     * defaults to 0.
     */
    private int h5poptype ;
    private String linkedUrl;
    private int persistence;
    private int countdown;
    private int prompting;

    public int getH5poptype() {
        return h5poptype;
    }

    public void setH5poptype(int h5poptype) {
        this.h5poptype = h5poptype;
    }

    /**
     * Returns null when no TTS text was set.
     */
    public String getTtsText() {
        return ttsText;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }

    public int getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(int isVoice) {
        this.isVoice = isVoice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns null when no linked URL was set.
     */
    public String getLinkedUrl() {
        return linkedUrl;
    }

    public void setLinkedUrl(String linkedUrl) {
        this.linkedUrl = linkedUrl;
    }

    public int getPersistence() {
        return persistence;
    }

    public void setPersistence(int persistence) {
        this.persistence = persistence;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getPrompting() {
        return prompting;
    }

    public void setPrompting(int prompting) {
        this.prompting = prompting;
    }
}
