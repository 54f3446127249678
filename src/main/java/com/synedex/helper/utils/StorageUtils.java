/*
 * Finds removable storage volumes by reading the platform's volume list through reflection.
 * getVolume copies each volume's path, removable flag and state into a plain Volume holder, and
 * the two public methods scan that list in order: one reports whether the first removable volume
 * is mounted, the other returns the path of the first mounted removable volume. Each call queries
 * the storage manager again; nothing is cached.
 */
package com.synedex.helper.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.synedex.helper.log.LoggerProxy;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageUtils {
    private static final String TAG = "StorageUtils";


    /**
     * Builds a new list on each call. getVolumeList is looked up and invoked by reflection, so if
     * the lookup or the call throws, the outer catch prints the trace and an empty list is
     * returned, which callers treat as no removable storage.
     */
    private static ArrayList<Volume> getVolume(Context context) {
        ArrayList<Volume> list = new ArrayList<>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            @SuppressLint("PrivateApi") Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] storageVolumes = (Object[]) getVolumeList.invoke(storageManager);

            if (storageVolumes != null) {
                for (Object storageVolume : storageVolumes) {
                    // Per-volume try: a volume whose getPath, isRemovable or getState call fails,
                    // including a null Boolean being unboxed, is left out while the other volumes
                    // are still added.
                    try {
                        Volume volume = new Volume();
                        String path = (String) storageVolume.getClass().getMethod("getPath").invoke(storageVolume);
                        boolean isRemovable = (Boolean) storageVolume.getClass().getMethod("isRemovable").invoke(storageVolume);
                        String state = (String) storageVolume.getClass().getMethod("getState").invoke(storageVolume);

                        volume.setPath(path);
                        volume.setRemovable(isRemovable);
                        volume.setState(state);
                        list.add(volume);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LoggerProxy.e(TAG, "没有检测到存储设备！");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 判断外置存储是否可用
     */
    public static boolean isExternalStorageMounted(Context context) {
        // Only the first removable volume in list order decides the result. If it is mounted the
        // method returns true; any other state returns false at once, even when a later removable
        // volume is mounted. With no removable volume the loop ends and false is returned.
        ArrayList<Volume> list = StorageUtils.getVolume(context.getApplicationContext());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isRemovable()) {
                if (Environment.MEDIA_MOUNTED.equals(list.get(i).getState())) {
                    LoggerProxy.i(TAG, "外置sd卡可以使用！");
                    return true;
                } else {
                    LoggerProxy.e(TAG, "外置sd卡不可用！");
                    return false;
                }

            }
        }
        return false;
    }

    /**
     * 返回外置存储的路径
     */
    public static String getExternalStoragePath(Context context) {
        // Unlike the check above, unmounted removable volumes are skipped. With volumes [internal,
        // removable unmounted, removable mounted], the third volume's path is returned.
        ArrayList<Volume> list = StorageUtils.getVolume(context.getApplicationContext());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isRemovable()) {
                if (Environment.MEDIA_MOUNTED.equals(list.get(i).getState())) {
                    LoggerProxy.i(TAG, "外置sd卡可以使用！");
                    return list.get(i).getPath();
                }
            }
        }
        // An empty string, not null, means no mounted removable volume was found.
        return "";
    }

    /**
     * Holds the three values read from a platform volume; callers compare state with
     * Environment.MEDIA_MOUNTED.
     */
    public static class Volume {
        private String path;
        private boolean removable;
        private String state;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isRemovable() {
            return removable;
        }

        public void setRemovable(boolean removable) {
            this.removable = removable;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
