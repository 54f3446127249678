/*
 * Holds a push audio item's audio URL and its creation date as a long; both are stored as given.
 */
package com.synedex.assistantnew.data.local.bean.push.audio;

public class PushAudioObjBean {
    private String audioUrl;
    private long createdDate;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }
}
