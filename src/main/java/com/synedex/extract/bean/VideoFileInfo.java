/*
 * Describes one video file: its folder and path, creation, end and last-modified times in epoch
 * milliseconds, duration and length. toString shows the times both formatted and raw.
 */
package com.synedex.extract.bean;

import com.synedex.common.utils.TimeUtils;

public class VideoFileInfo {
   public String folder;
   public String path;
   public long   createTime;
   public long   endTime;
   public long   lastModifiedTime;
   public long   duration;
   public long   length;

    @Override
    public String toString() {
        // Each timestamp is formatted with millisecond precision; endTime is printed only in
        // formatted form, and lastModifiedTime puts the raw value first.
        String createTimeStr = TimeUtils.getDateFromLong("yyyy-MM-dd HH:mm:ss:SSS", createTime);
        String endTimeStr = TimeUtils.getDateFromLong("yyyy-MM-dd HH:mm:ss:SSS", endTime);
        String lastModifiedTimeStr = TimeUtils.getDateFromLong("yyyy-MM-dd HH:mm:ss:SSS", lastModifiedTime);

        return "VideoFileInfo[" +
                "folder=" + folder + ", " +
                "path=" + path + ", " +
                "createTime=" + createTimeStr + "/" + createTime + ", " +
                "endTime=" + endTimeStr + ", " +
                "lastModifiedTime=" + lastModifiedTime + "/" + lastModifiedTimeStr + ", " +
                "duration=" + duration + ", " +
                "length=" + length +
                "]";
    }
}
