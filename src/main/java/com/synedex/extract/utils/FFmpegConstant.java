/*
 * Holds shared integer codes and the timing and size limits for frame extraction. It also holds
 * lookup tables that turn result and status codes into text for the task table and for error
 * messages. The tables are filled in static blocks when the class is initialized, so they are
 * complete before either lookup method runs. A lookup of a code absent from its table returns a
 * fallback string naming the code, not null.
 */
package com.synedex.extract.utils;

import android.util.SparseArray;

public class FFmpegConstant {
    //可用内存
    public static final int SD_FREE_SPACE = 100;
    public static final int FILE_WRITE_DELAY = 150;
    /**
     * Frame rounding reuses the 150 ms file write delay, so changing one value changes both.
     */
    public static final int VIDEO_FRAME_ROUND = FILE_WRITE_DELAY;
    /**
     * 10 × 60 × 1000 + 5000 = 605000 ms, ten minutes plus five seconds.
     */
    public static final int HANDLER_AHEAD_EXTRACT_PERIOD = 10 * 60 * 1000 + 5000;
    /**
     * 5 × 60 × 1000 + 5000 = 305000 ms, five minutes plus five seconds.
     */
    public static final int HANDLER_WAIT_EXTRACT_PERIOD = 5 * 60 * 1000 + 5000;
    //frame file size
    public static final int IMAGE_FILE_SPACE_MAX = 168960;
    public static final int IMAGE_FILE_SPACE_MIN = 143360;

    public static class EXTRACT_FRAME_SIZE {
        public static final int P720 = 1;
        public static final int P1080 = 2;
    }

    /**
     * Identifiers for how a file's start time is found: MODIFIED is 0 and the name formats run
     * from 1 to 6.
     */
    public static class NAME_TYPE {
        public static final int MODIFIED = 0;
        public static final int yyyyMMddHHmmss_front = 1;
        public static final int yyyyMMddHHmmss = 2;
        public static final int yyyyMMddHHmmssSSS = 3;
        public static final int FyyyyMMddHHmmss = 4;
        public static final int yyyy_MM_dd_HH_mm_ss = 5;

        public static final int VID_yyyyMMdd_HHmmss = 6;
    }

    public static class EXTRACT_FRAME_RESULT{
        /**
         * Result codes are not contiguous: negative values for none or waiting, 0 and 4, then 100
         * to 108 with 104 and 106 skipped.
         */
        public static final int NONE = -2;//无结果 OR 其他结果
        public static final int WAITING = -1;
        public static final int SUCCESS = 0;
        public static final int SPACE_FULL = 4;

        public static final int NO_FILE = 100; //没有需要抽帧的文件
        public static final int FILE_DELETED = 101;
        public static final int FAILED = 102;
        public static final int UPLOAD_FAILED = 103;
        public static final int EXPIRE = 105;
        public static final int FILE_COVERED = 108;
        public static final int SDCARD_INVALID = 107;
    }

    //抽帧任务表中的抽帧结果字段
    public final static SparseArray<String> extractFrameResult = new SparseArray<>();
    static {
        // Maps each of the eleven EXTRACT_FRAME_RESULT codes to the lowercase name stored in the
        // task table's result field.
        extractFrameResult.put(EXTRACT_FRAME_RESULT.NONE, "none");
        extractFrameResult.put(EXTRACT_FRAME_RESULT.WAITING, "waiting");
        extractFrameResult.put(EXTRACT_FRAME_RESULT.SUCCESS, "success");
        extractFrameResult.put(EXTRACT_FRAME_RESULT.FAILED, "failed");
        extractFrameResult.put(EXTRACT_FRAME_RESULT.NO_FILE, "no_file");
        extractFrameResult.put(EXTRACT_FRAME_RESULT.EXPIRE, "expire");
        extractFrameResult.put(EXTRACT_FRAME_RESULT.SPACE_FULL, "space_full");
        extractFrameResult.put(EXTRACT_FRAME_RESULT.FILE_DELETED, "file_deleted");
        extractFrameResult.put(EXTRACT_FRAME_RESULT.FILE_COVERED, "file_covered");
        extractFrameResult.put(EXTRACT_FRAME_RESULT.UPLOAD_FAILED, "upload_failed");
        extractFrameResult.put(EXTRACT_FRAME_RESULT.SDCARD_INVALID, "sdcard_invalid");
    }


    public static class EXTRACT_FRAME_STATUS{
        /**
         * Status values start at -1; 10 to 12 cover expiry and reporting, and 101 to 103 the
         * report retries.
         */
        public static final int GET_INFO = -1;
        public static final int IDLE = 0;
        public static final int WAITING_EXTRACT = 1;
        public static final int EXTRACTED = 2;
        public static final int FAILED = 3;
        public static final int FAILED_DATA = 4;
        public static final int FAILED_NO_FILE = 5;
        public static final int SDCARD_INVALID = 6;

        public static final int EXPIRE = 10;
        public static final int REPORT = 11;
        public static final int REPORTED = 12;
        public static final int RETRY_REPORT_1 = 101;
        public static final int RETRY_REPORT_2 = 102;
        public static final int RETRY_REPORT_3 = 103;

    }

    //抽帧任务表中的抽帧结果状态
    public final static SparseArray<String> extractFrameStatus = new SparseArray<>();
    static {
        // Maps each of the fourteen EXTRACT_FRAME_STATUS codes to its lowercase name for the task
        // table's status field.
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.GET_INFO, "get_info");

        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.IDLE, "idle");
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.WAITING_EXTRACT, "waiting_extract");
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.EXTRACTED, "extracted");
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED, "failed");
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED_DATA, "failed_data");
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.FAILED_NO_FILE, "failed_no_file");
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.SDCARD_INVALID, "sdcard_invalid");

        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.EXPIRE, "expire");
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.REPORT, "report");
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.REPORTED, "reported");

        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_1, "retry_report_1");
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_2, "retry_report_2");
        extractFrameStatus.put(FFmpegConstant.EXTRACT_FRAME_STATUS.RETRY_REPORT_3, "retry_report_3");
    }

    public static String getExtractFrameStatus(int status) {
        // An unknown status such as 7 returns "No Defined status : 7" instead of null.
        return extractFrameStatus.get(status, "No Defined status : " + status);
    }

    public static String getFrameResultError(int frame_result) {
        // Reads ERROR_MAP, not extractFrameResult, so failure codes give readable messages; an
        // unknown code such as 104 returns "No Defined result : 104".
        return ERROR_MAP.get(frame_result, "No Defined result : " + frame_result);
    }

    /**
     * Declared after the methods, but it and the block below run during class initialization,
     * before getFrameResultError can be called.
     */
    private static final SparseArray<String> ERROR_MAP = new SparseArray<>();

    static {
        // Covers the same eleven result codes as extractFrameResult: the non-failure codes keep
        // their table names, while the failure codes get Chinese descriptions.
        ERROR_MAP.put(EXTRACT_FRAME_RESULT.NONE,"none");
        ERROR_MAP.put(EXTRACT_FRAME_RESULT.WAITING,"waiting");

        ERROR_MAP.put(EXTRACT_FRAME_RESULT.SUCCESS,"success");
        ERROR_MAP.put(EXTRACT_FRAME_RESULT.SPACE_FULL,"space_full");
        ERROR_MAP.put(EXTRACT_FRAME_RESULT.FAILED,"抽帧失败");

        ERROR_MAP.put(EXTRACT_FRAME_RESULT.NO_FILE,"没有匹配的视频文件");
        ERROR_MAP.put(EXTRACT_FRAME_RESULT.EXPIRE,"抽帧时间已过期");
        ERROR_MAP.put(EXTRACT_FRAME_RESULT.SDCARD_INVALID,"存储卡不可用");
        ERROR_MAP.put(EXTRACT_FRAME_RESULT.FILE_DELETED,"抽帧图片已被删除");
        ERROR_MAP.put(EXTRACT_FRAME_RESULT.FILE_COVERED,"视频文件已被删除");
        ERROR_MAP.put(EXTRACT_FRAME_RESULT.UPLOAD_FAILED,"图片文件上传失败");
    }

}
