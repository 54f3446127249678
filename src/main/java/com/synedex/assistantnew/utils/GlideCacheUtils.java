package com.synedex.assistantnew.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.synedex.assistantnew.log.SOSLogUtil;

import java.io.File;
import java.util.Locale;

/**
 * Glide 图片缓存的大小与清除
 */
public class GlideCacheUtils {
    private static final String TAG = "GlideCacheUtils";
    private static final GlideCacheUtils instance = new GlideCacheUtils();

    public static GlideCacheUtils getInstance() {
        return instance;
    }

    /**
     * 磁盘缓存的大小，例如 "1.25MB"
     */
    public String getCacheSize(Context context) {
        long size = getFolderSize(Glide.getPhotoCacheDir(context));
        return String.format(Locale.CHINESE, "%.2fMB", size / 1024f / 1024f);
    }

    /**
     * 清除内存缓存（在主线程调用）和磁盘缓存（在子线程）
     */
    public void clearImageAllCache(final Context context) {
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
                SOSLogUtil.d(TAG, "图片磁盘缓存已清除");
            }
        }).start();
    }

    private long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
