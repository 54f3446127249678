package com.synedex.extract.strategy.filename;

import java.io.File;

/**
 * 视频文件解析 接口
 */
public interface VideoNameParser {

    /**
     * 解析视频文件开始时间
     * @param file 视频文件文件
     * @return 视频文件开始时间
     */
    long parseVideoStartTime(File file,long duration);

}
