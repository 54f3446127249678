package com.synedex.update.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 升级模块的日志：打印到logcat，并按天追加到外部存储 dir 目录下的 前缀+日期+后缀 文件
 */
public class LogUtil {

    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        write("V", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (CONFIG.dir == null) {
            return;
        }
        Date now = new Date();
        File dir = new File(Environment.getExternalStorageDirectory(), CONFIG.dir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(now);
        File file = new File(dir, CONFIG.filePrefix + day + CONFIG.fileExtension);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(now);
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("LogUtil", "write log failed : " + e);
        }
    }

    /**
     * 日志文件的配置，未设置目录时只打印到logcat
     */
    public static class Config {
        private String dir;
        private String filePrefix = "";
        private String fileExtension = ".log";

        public Config setDir(String dir) {
            this.dir = dir;
            return this;
        }

        public Config setFilePrefix(String filePrefix) {
            this.filePrefix = filePrefix;
            return this;
        }

        public Config setFileExtension(String fileExtension) {
            this.fileExtension = fileExtension;
            return this;
        }
    }
}
