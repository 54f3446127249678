package com.synedex.assistantnew.utils;

import android.content.Context;
import android.os.Environment;

import com.synedex.assistantnew.BaseApplication;

import java.io.File;

/**
 * 清除应用在本机保存的数据
 */
public class CleanUtils {

    /**
     * 清除内部缓存 /data/data/包名/cache
     */
    public static void cleanInternalCache() {
        deleteFilesInDir(getContext().getCacheDir());
    }

    /**
     * 清除内部文件 /data/data/包名/files
     */
    public static void cleanInternalFiles() {
        deleteFilesInDir(getContext().getFilesDir());
    }

    /**
     * 清除内部数据库 /data/data/包名/databases
     */
    public static void cleanInternalDbs() {
        deleteFilesInDir(getContext().getDatabasePath("clean").getParentFile());
    }

    /**
     * 清除内部 SharedPreferences /data/data/包名/shared_prefs
     */
    public static void cleanInternalSp() {
        deleteFilesInDir(new File(getContext().getApplicationInfo().dataDir, "shared_prefs"));
    }

    /**
     * 清除外部缓存 /mnt/sdcard/android/data/包名/cache
     */
    public static void cleanExternalCache() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesInDir(getContext().getExternalCacheDir());
        }
    }

    private static Context getContext() {
        return BaseApplication.getInstance();
    }

    private static void deleteFilesInDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesInDir(file);
            }
            file.delete();
        }
    }
}
