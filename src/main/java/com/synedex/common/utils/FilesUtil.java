package com.synedex.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.synedex.common.http.external.ExternalHelperProxy;
import com.synedex.common.http.log.LoggerProxy;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * File helpers. Size units: 1 byte, 2 KB, 3 MB, 4 GB, each 1024 times the one before.
 */
public class FilesUtil {

    private static final String TAG = "FilesUtil";
    private static final List<String> PHOTO_SUFFIXES = Arrays.asList("jpg", "jpeg", "png", "bmp");
    private static final List<String> VIDEO_SUFFIXES = Arrays.asList("mp4", "ts", "3gp", "avi", "mov", "mkv");

    /**
     * 目录不存在时创建它(包括上级目录)
     *
     * @return true: 目录已存在或已创建
     */
    public static boolean createOrExistsFile(File file) {
        return file != null && (file.exists() || file.mkdirs());
    }

    /**
     * @return 应用外部缓存目录下的子目录, 没有外部存储时用内部缓存目录
     */
    public static File getExternalCacheDirectory(Context context, String sub) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return TextUtils.isEmpty(sub) ? cacheDir : new File(cacheDir, sub);
    }

    public static List<File> listFilesInDirWithFilter(File dir, FileFilter filter, boolean recursive) {
        List<File> result = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (filter.accept(file)) {
                result.add(file);
            }
            if (recursive && file.isDirectory()) {
                result.addAll(listFilesInDirWithFilter(file, filter, true));
            }
        }
        return result;
    }

    /**
     * 删除文件夹下的所有内容
     *
     * @param deleteThisPath true: 也删除path本身
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static boolean deleteFile(String path) {
        boolean deleted = !TextUtils.isEmpty(path) && new File(path).delete();
        if (deleted) {
            ExternalHelperProxy.getInstance().onFileDeleted(path);
        }
        return deleted;
    }

    /**
     * @return 文件或文件夹(含子目录)的大小, 按unit换算
     */
    public static double getFileOrFilesSize(String path, int unit) {
        return toUnit(sizeOf(new File(path)), unit);
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * @return 按unit换算后的大小, 保留两位小数, 例如 "3.50"
     */
    public static String formatFileSize(long size, int unit) {
        return String.format(Locale.CHINESE, "%.2f", toUnit(size, unit));
    }

    private static double toUnit(long size, int unit) {
        return size / Math.pow(1024, unit - 1);
    }

    /**
     * @return 文件所在存储卷的路径, 不在任何存储卷上时为""
     */
    public static String getDiskCharacter(Context context, File file) {
        String filePath = file.getAbsolutePath();
        String disk = "";
        for (Volume volume : getVolume(context)) {
            String path = volume.getPath();
            if (path != null && filePath.startsWith(path) && path.length() > disk.length()) {
                disk = path;
            }
        }
        return disk;
    }

    /**
     * 截取视频的第一帧作为封面, 存为缓存目录下的jpg
     *
     * @return 封面路径, 失败时为""
     */
    public static String getExtractOne(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return "";
            }
            // java.io.tmpdir is the application's cache directory on Android.
            File cover = File.createTempFile("cover_", ".jpg");
            try (OutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return cover.getAbsolutePath();
        } catch (Exception e) {
            LoggerProxy.e(TAG, "getExtractOne(" + videoPath + ") : " + e);
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isPhotoSuffix(String suffix) {
        return suffix != null && PHOTO_SUFFIXES.contains(suffix.toLowerCase(Locale.ROOT));
    }

    public static boolean isVideoSuffix(String suffix) {
        return suffix != null && VIDEO_SUFFIXES.contains(suffix.toLowerCase(Locale.ROOT));
    }

    public static boolean isVideoFile(String name) {
        return name != null && isVideoSuffix(name.substring(name.lastIndexOf('.') + 1));
    }

    /**
     * 列出存储卷(内置存储和SD卡), 读取失败时为空列表
     */
    public static List<Volume> getVolume(Context context) {
        List<Volume> volumes = new ArrayList<>();
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumeList and the StorageVolume getters used here are hidden, so they are reached
            // by reflection.
            Object[] storageVolumes = (Object[]) StorageManager.class.getMethod("getVolumeList").invoke(storageManager);
            for (Object storageVolume : storageVolumes) {
                Class<?> clazz = storageVolume.getClass();
                volumes.add(new Volume((String) clazz.getMethod("getPath").invoke(storageVolume),
                        (Boolean) clazz.getMethod("isRemovable").invoke(storageVolume),
                        (String) clazz.getMethod("getState").invoke(storageVolume)));
            }
        } catch (Exception e) {
            LoggerProxy.e(TAG, "getVolume : " + e);
        }
        return volumes;
    }

    public static class Volume {
        private final String path;
        private final boolean removable;
        /**
         * One of the Environment.MEDIA_* states.
         */
        private final String state;

        public Volume(String path, boolean removable, String state) {
            this.path = path;
            this.removable = removable;
            this.state = state;
        }

        public String getPath() {
            return path;
        }

        public boolean isRemovable() {
            return removable;
        }

        public String getState() {
            return state;
        }
    }
}
