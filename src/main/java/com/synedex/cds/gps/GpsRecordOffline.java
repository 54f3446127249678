package com.synedex.cds.gps;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 离线GPS点写入 DrivingSOS/gpsOffline 下的文本文件, 每次 release() 后另起新文件;
 * 该文件夹由 IOTFileControl 压缩上传(upload_offlinegps 广播).
 */
public class GpsRecordOffline {

    private static GpsRecordOffline instance;
    private final File dir;
    private FileWriter writer;

    private GpsRecordOffline(Context context) {
        dir = new File(Environment.getExternalStorageDirectory(), "DrivingSOS/gpsOffline");
    }

    public static synchronized GpsRecordOffline getInstance(Context context) {
        if (instance == null) {
            instance = new GpsRecordOffline(context);
        }
        return instance;
    }

    /**
     * 追加离线点, 文件名为 <cmd>_<打开时间>.txt
     */
    public synchronized void write(String data, String cmd) throws IOException {
        if (writer == null) {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("mkdirs " + dir + " failed");
            }
            String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINESE).format(new Date());
            writer = new FileWriter(new File(dir, cmd + "_" + time + ".txt"), true);
        }
        writer.write(data);
        writer.flush();
    }

    /**
     * 关闭当前文件
     */
    public synchronized void release() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }
}
