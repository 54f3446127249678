/*
 * Helpers for managing the log folder on Android storage. They check whether external storage is
 * mounted, measure a folder and decide whether space is acceptable, and delete files recursively.
 * They also remove expired logs by comparing file names with a yyyy-MM-dd cutoff string that
 * getExpDate produces for a given number of kept days.
 */
package com.synedex.log.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EcarFileUtils {
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 剩余空间不小于下限或文件夹未超过上限时返回true，否则返回false
     *
     * @param file
     * @param minFreeSpaceSize 剩余空间大小（M）
     * @param maxFolderSize    文件夹大小（M）
     * @return
     */
    public static boolean checkFreeSpace(File file, int minFreeSpaceSize, int maxFolderSize) {
        // 检查空闲空间是否足够
        int realFreeSpace = (int) (file.getFreeSpace() / (1024 * 1024));
        // Either condition is enough, so a folder under its cap passes even on a nearly full disk.
        // For example, with 80 MB free against a 100 MB minimum, a 30 MB folder under a 50 MB cap
        // still returns true.
        if (realFreeSpace >= minFreeSpaceSize || getDirSize(file) <= maxFolderSize) {
            return true;
        }
        return false;
    }

    /**
     * 递归删除所有文件
     *
     * @param rootFile
     * @return
     */
    public static boolean deleteAllFile(File rootFile) {
        // The walk is depth-first and stops at the first child that fails to delete, leaving later
        // siblings and the root in place. A null list means the directory could not be read.
        if (rootFile.isDirectory()) {
            String[] children = rootFile.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteAllFile(new File(rootFile, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return rootFile.delete();
    }

    public static long getDirSize(File dir) {
        if (dir == null) {
            return 0;
        }
        if (!dir.exists()) {
            return 0;
        }
        // A plain file returns its raw byte length; only directories are summed recursively and
        // converted to whole megabytes.
        if (dir.isFile()) {
            return dir.length();
        }
        // Integer division truncates, so a folder of 3.9 MB reports 3.
        return getDirBytes(dir) / (1024 * 1024);
    }

    private static long getDirBytes(File dir) {
        if (dir.isFile()) {
            return dir.length();
        }
        long result = 0;
        File[] fileList = dir.listFiles();
        if (fileList != null) {
            for (File aFileList : fileList) {
                // 递归累加子文件大小
                result += getDirBytes(aFileList);
            }
        }
        return result;
    }

    /**
     * 删除过期日志文件
     *
     * @param rootFile
     * @param expDate
     */
    public static void deleteexpDateFile(File rootFile, String expDate) {
        // Children are handled before the entry itself, so a directory can only be deleted once
        // its expired contents are gone, since File.delete fails on a non-empty directory.
        if (rootFile.isDirectory()) {
            String[] children = rootFile.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    deleteexpDateFile(new File(rootFile, children[i]), expDate);
                }
            }
        }
        // 过期的文件  移除
        if (rootFile.getName().compareTo(expDate) < 0) {
            System.out.println("---过期的文件：FileName=" + rootFile.getPath());
            rootFile.delete();
        }
    }

    public static String getExpDate(int keepDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        // Going back keepDay days from now: a keepDay of 0 yields today, so only names dated
        // before today sort below it.
        calendar.add(Calendar.DATE, -keepDay);
        return sdf.format(calendar.getTime());
    }
}
