package com.synedex.common.utils;

import java.io.File;

public class SDCardUtils {

    /**
     * @param path 存储路径
     * @return 应用可用的剩余空间(字节), 路径不存在时为0
     */
    public static long getFreeSpace(String path) {
        return new File(path).getUsableSpace();
    }
}
