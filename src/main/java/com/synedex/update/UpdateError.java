package com.synedex.update;

import android.util.SparseArray;

/**
 * 升级过程中的错误码
 */
public class UpdateError {

    public static final int CHECK_NO_INFO = 2001;
    public static final int DOWNLOAD_HTTP_STATUS = 3001;
    public static final int DOWNLOAD_NETWORK = 3002;

    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.append(CHECK_NO_INFO, "没有升级信息");
        MESSAGES.append(DOWNLOAD_HTTP_STATUS, "下载失败：服务器返回错误");
        MESSAGES.append(DOWNLOAD_NETWORK, "下载失败：网络异常");
    }

    public final int code;

    public UpdateError(int code) {
        this.code = code;
    }

    public boolean isError() {
        return code >= CHECK_NO_INFO;
    }

    @Override
    public String toString() {
        return "[" + code + "]" + MESSAGES.get(code, "升级失败");
    }
}
