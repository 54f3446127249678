package com.synedex.helper.upload.bean;

import org.litepal.crud.LitePalSupport;

/**
 * Stored through LitePal: the URLs a local file got when it was uploaded, so that another upload
 * of the same file path can reuse them.
 */
public class UploadedRecord extends LitePalSupport {

    private long id;

    private String filePath;

    private String fileUrl;

    private String coverUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String toString() {
        return "UploadedRecord{filePath=" + filePath + ", fileUrl=" + fileUrl + ", coverUrl=" + coverUrl + "}";
    }

    public static class Builder {

        public UploadedRecord build(UploadBean uploadBean) {
            UploadedRecord record = new UploadedRecord();
            record.filePath = uploadBean.getFilePath();
            record.fileUrl = uploadBean.getFileUrl();
            record.coverUrl = uploadBean.getCoverUrl();
            return record;
        }
    }
}
