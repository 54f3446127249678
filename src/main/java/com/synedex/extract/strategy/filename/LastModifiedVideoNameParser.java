/*
 * Estimates a video's start time by subtracting the given duration from the file's last-modified
 * time.
 */
package com.synedex.extract.strategy.filename;

import java.io.File;

/**
 *  最后修改时间解析策略
 */
public class LastModifiedVideoNameParser implements VideoNameParser {

    @Override
    public long parseVideoStartTime(File file,long duration) {
        return file.lastModified()-duration;
    }
}
