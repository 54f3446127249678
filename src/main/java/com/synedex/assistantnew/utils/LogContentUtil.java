/*
 * Builds bracketed, key-tagged log lines for capture sessions and upload notices, and supplies
 * fixed Chinese message texts that callers pass in as the action or info part.
 */
package com.synedex.assistantnew.utils;

import android.text.TextUtils;

public class LogContentUtil {

    private static final String NOTIFY_STATE = "state";
    public static final String NOTIFY_SUCCESS = "文件上传成功, 通知后台";
    public static final String NOTIFY_FAILURE = "文件上传失败, 通知后台";
    public static final String TAKE_START = "开始执行抓拍操作";
    public static final String TAKE_DONE = "抓拍任务执行完成";
    public static final String TAKE_RECEIVE_COMMAND = "收到抓拍命令";
    public static final String TAKE_CANCEL = "取消抓拍";
    public static final String TAKE_START_TIMEOUT = "开始记录超时";
    public static final String TAKE_TIMEOUT = "抓拍超时";
    public static final String TAKE_REMOVE_TIMEOUT = "移除记录超时";
    public static final String TAKE_RECEIVE_RESULT = "收到抓拍结果";
    public static final String EXCEPTION = "异常";
    public static final String SIGN = "签名";

    /**
     * Passes null for fileType and camera, so the result never carries those two tags.
     */
    public static String buildTakeLog(String action, String sessionId, String info) {
        return buildTakeLog(action, sessionId, null, null, info);
    }

    /**
     * Tags come out in a fixed order: action, sessionId, fileType, camera, then info with no
     * bracket. Optional tags are skipped when null or empty, but sessionId is always written. For
     * example, action "A", sessionId "7", camera "1" and info "ok" give
     * "[action=A][sessionId=7][camera=1]ok". A null sessionId or info is appended as the text
     * "null".
     */
    public static String buildTakeLog(String action, String sessionId, String fileType, String camera, String info) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(action)) {
            sb.append("[action=").append(action).append("]");
        }
        sb.append("[sessionId=").append(sessionId).append("]");
        if (!TextUtils.isEmpty(fileType)) {
            sb.append("[fileType=").append(fileType).append("]");
        }
        if (!TextUtils.isEmpty(camera)) {
            sb.append("[camera=").append(camera).append("]");
        }
        sb.append(info);
        return sb.toString();
    }

    /**
     * Wraps a state value as a single tag, e.g. "1" becomes "[state=1]".
     */
    public static String notifyState(String state) {
        return "[" + NOTIFY_STATE + "=" + state + "]";
    }
}
