/*
 * Copies the device's log directory to the first writable storage location it finds. Candidate
 * mount points are tried in a fixed order. The aplogs folder there is deleted and recreated, a
 * text file with the current time and the hardware name is written into it, and the logs are then
 * copied with a command passed to ReglinkNativeService's su. Returns false when no candidate is
 * writable, and otherwise whether the copy command returned 0.
 */
package com.galmero.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApLogUtils {
    private static final String TAG = "ApLogUtils";

    private static boolean dirCanWrite(String dir) {
        File path = new File(dir);
        return path.exists() && path.canWrite();
    }

    public static boolean copyApLogToUsbStorage(Context ctx) {
        String path = null;
        // The order sets the priority. The first directory that exists and is writable wins, and
        // the remaining candidates are not checked.
        if (dirCanWrite("/mnt/usb_storage/USB_DISK0/udisk0/")) {
            path = "/mnt/usb_storage/USB_DISK0/udisk0/aplogs/";
        } else if(dirCanWrite("/mnt/usb_storage/")) {
            path = "/mnt/usb_storage/aplogs/";
        } else if (dirCanWrite("/mnt/media_rw/usbotg/")) {
            path = "/mnt/media_rw/usbotg/aplogs/";
        } else if (dirCanWrite("/mnt/external_sd/")) {
            path = "/mnt/external_sd/aplogs/";
        } else if(dirCanWrite("/mnt/sdcard2/")) {
            path = "/mnt/sdcard2/aplogs/";
        } else if(dirCanWrite("/mnt/sdcard/")) {
            path = "/mnt/sdcard/aplogs/";
        } else {
            Log.d(TAG, "copyApLogToUsbStorage USB STORAGE NOT FOUND");
            return false;
        }
        Log.e(TAG, "copyApLogToUsbStorage");
        File dir = new File(path);
        if (dir.exists()) {
            // An existing folder is removed through su first, so files from an earlier copy do not
            // mix with the new ones.
            ReglinkNativeService.getInstance().su("rm -rf " + path);
        }
        dir.mkdirs();
        String timeFS="时间     ";
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日    HH时mm分ss秒");
        String date = format.format(new Date());
        timeFS+= date;

        String board=Build.HARDWARE;
        board= "Hardware     "+ board;
        try {
            // A failure while writing this file is only logged. The copy below still runs and
            // alone decides the result.
            FileWriter fileout= new FileWriter(path + "aplog_.txt");//写
            try {
                fileout.write(timeFS + "\n" + board);
            } finally {
                fileout.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
        }


        // The result depends only on this command's exit code.
        return ReglinkNativeService.getInstance().su("cp -r /data/logs/aplogs/* " + path) == 0;
    }

}
