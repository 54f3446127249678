package com.synedex.helper.collision;

import org.litepal.crud.LitePalSupport;

/**
 * Stored through LitePal, one row per collision event. result holds a CollisionStatus value,
 * isEventUpload is 1 once the collision event is reported, and uploadedFile counts the files
 * of the event that are done.
 */
public class CollisionResult extends LitePalSupport {

    private long id;

    private String sessionId;

    private String eventId;

    private int result;

    private int isEventUpload;

    private int uploadedFile;

    public CollisionResult() {
    }

    public CollisionResult(String sessionId, String eventId, int result) {
        this.sessionId = sessionId;
        this.eventId = eventId;
        this.result = result;
    }

    public long getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getEventId() {
        return eventId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getIsEventUpload() {
        return isEventUpload;
    }

    public void setIsEventUpload(int isEventUpload) {
        this.isEventUpload = isEventUpload;
    }

    public int getUploadedFile() {
        return uploadedFile;
    }

    public void setUploadedFile(int uploadedFile) {
        this.uploadedFile = uploadedFile;
    }
}
