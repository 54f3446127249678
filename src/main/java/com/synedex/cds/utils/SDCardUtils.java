package com.synedex.cds.utils;

import android.os.Environment;

/**
 * 外部存储空间
 */
public class SDCardUtils {

    /**
     * 外部存储可用字节数
     */
    public static long getFreeSpace() {
        return com.synedex.common.utils.SDCardUtils.getFreeSpace(Environment.getExternalStorageDirectory().getPath());
    }
}
