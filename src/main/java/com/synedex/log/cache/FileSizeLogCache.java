/*
 * Appends log entries to a rotating set of three text files in a folder under external storage.
 * write stamps each entry with the time on the caller's thread and queues it on a single-thread
 * executor. Each queued task asks takeCacheFile for the current file and appends one tab-separated
 * line to it. takeCacheFile normalizes the file names, keeps the current file while it is under
 * the size limit, starts the next file with a device header when the current one is full, and
 * rotates the files once all three are full. If external storage was not writable at construction,
 * there is no executor and every entry is dropped.
 */
package com.synedex.log.cache;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.synedex.log.bean.LogCacheConfig;
import com.synedex.log.constant.EcarLogConstant;
import com.synedex.log.utils.EcarFileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description：根据大小规划缓存
 */
public class FileSizeLogCache extends LogCache {


    private File storageDir;//存储目录

    /**
     * A single thread keeps entries in call order and lets the writer fields below be used by one
     * task at a time.
     */
    private ExecutorService writeExes;//单线程处理

    public FileSizeLogCache() {
        if (EcarFileUtils.isExternalStorageWritable()) {
            storageDir = Environment.getExternalStorageDirectory();
            writeExes = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Index 0 is the oldest file and index 2 the newest. Rotation shifts the contents down this
     * list.
     */
    private static final String[] logNameList = new String[]{"EcarLog01.txt", "EcarLog02.txt", "EcarLog03.txt"};
    private static final List<String> logNameArrayList = Arrays.asList(logNameList);

    private FileWriter fw;
    private FileWriter fileWriter;
    private File logParentFile;//
    /**
     * Kept between calls so that takeCacheFile can return it quickly while it still exists and has
     * room.
     */
    private File logCacheFile;//缓存日志的文件
    private int maxSingleFileSize;
    private String path;//文件路径
    private String devices;//设备信息

    @Override
    public void setCacheConfig(LogCacheConfig logCacheConfig) {
        // A null config is ignored. The stored values are read by each queued task when it runs,
        // not when it is queued.
        if (logCacheConfig == null)
            return;
        this.path = logCacheConfig.getCacheDir();//文件路径
        maxSingleFileSize = logCacheConfig.getMaxSingleFileSize();
        devices = logCacheConfig.getDevices();

    }

    @Override
    public void write(String levelName, String mTag, String msg) {
        if (writeExes == null)
            return;
        // The time is taken here, so an entry shows when it was logged, not when the worker wrote
        // it.
        String time = EcarLogConstant.getDateFormat().format(System.currentTimeMillis());
        writeExes.execute(new WriteFileRunnable(time, levelName, mTag, msg));
    }

    /**
     * 取得当前写入的日志文件，达到最大数会针对日志文件进行轮换
     *
     * @param folderName 日志目录名
     * @param maxSingleFileSizeTemp 单个日志文件的最大值（兆）
     * @return 返回当前的日志文件
     */
    private synchronized File takeCacheFile(String folderName, int maxSingleFileSizeTemp) {
        String fileNameTemp = "";
        String inputHeaderInfo = "";

        logParentFile = new File(storageDir, folderName);
        if (!logParentFile.exists()) {
            logParentFile.mkdirs();
        }
        //检查空间是否可用，不足则清空目录
        if(!EcarFileUtils.checkFreeSpace(logParentFile,EcarLogConstant.DEFAULT_MAX_FREE_SIZE,EcarLogConstant.DEFAULT_MAX_ECAR_SIZE)){
            EcarFileUtils.deleteAllFile(logParentFile);
        }

        //兼容创建的文件被删除(logCacheFile--未创建或者--文件已被删除，重新创建)
        if (logCacheFile != null && logParentFile.equals(logCacheFile.getParentFile()) && logCacheFile.exists() && (logCacheFile.length() / (1024 * 1024) < maxSingleFileSizeTemp)) {
            return logCacheFile;
        }
        //再次检查目录不存在
        if (!logParentFile.exists())
            logParentFile.mkdirs();
        File[] fileArray = logParentFile.listFiles();
        // listFiles returns null if the folder is not a directory or cannot be read.
        if (fileArray == null)
            return null;

        // A single file of any name becomes EcarLog01.txt.
        if (fileArray.length == 1) {
            String firstFileName = fileArray[0].getName();
            if (!logNameList[0].equals(firstFileName)) {
                fileArray[0].renameTo(new File(logParentFile, logNameList[0]));
            }
        } else if (fileArray.length == 2) {
            String firstFileName = fileArray[0].getName();
            String secondFileName = fileArray[1].getName();

            if (secondFileName.compareTo(firstFileName) > 0) {
                //第一个位置文件不是期望名字，则改为期望名字
                if (!logNameList[0].equals(firstFileName)) {
                    fileArray[0].renameTo(new File(logParentFile, logNameList[0]));
                    fileArray[1].renameTo(new File(logParentFile, logNameList[1]));
                } else {
                    //第一个位置是期望名字
                    if (!logNameList[1].equals(secondFileName)) {
                        fileArray[1].renameTo(new File(logParentFile, logNameList[1]));
                    }
                }
            } else {
                //自然排序,第一个位置文件比后一个位置文件大
                if (!logNameList[0].equals(secondFileName)) {
                    fileArray[1].renameTo(new File(logParentFile, logNameList[0]));
                    fileArray[0].renameTo(new File(logParentFile, logNameList[1]));
                } else {
                    //第二个位置是第一个期望名字
                    if (!logNameList[1].equals(firstFileName)) {
                        fileArray[0].renameTo(new File(logParentFile, logNameList[1]));
                    }
                }
            }
        }

        /**兼容文件名被改**/
        fileArray = logParentFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return logNameArrayList.contains(name);
            }
        });

        if (fileArray == null)
            return null;

        //期望的日志文件超过三个,清空日志
        if (fileArray.length > logNameList.length) {
            EcarFileUtils.deleteAllFile(logParentFile);
        }

        // With n expected files, the n-th name is the current file. For example, if 01 and 02
        // exist and 02 holds 1 MB under a 2 MB limit, 02 is kept. Once 02 reaches 2 MB, 03 is
        // created and gets a header.
        if (fileArray.length > 0) {
            logCacheFile = new File(logParentFile, logNameList[fileArray.length - 1]);
            if (logCacheFile.length() / (1024 * 1024) < maxSingleFileSizeTemp) {
                //没有达到创建新文件要求
                fileNameTemp = logCacheFile.getName();
            } else {
                //达到创建新文件要求  需要创建下一个文件
                if (fileArray.length != logNameList.length) {
                    logCacheFile = new File(logParentFile, logNameList[fileArray.length]);
                    if (!logCacheFile.exists()) {
                        try {
                            logCacheFile.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    fileNameTemp = logCacheFile.getName();
                    inputHeaderInfo = "======设备信息====== \n " + devices + "\n====================\n\n";
                }
            }
        } else {
            // An empty folder starts with EcarLog01.txt and a header.
            logCacheFile = new File(logParentFile, logNameList[0]);
            if (!logCacheFile.exists()) {
                try {
                    logCacheFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            fileNameTemp = logCacheFile.getName();
            inputHeaderInfo = "======设备信息====== \n " + devices + "\n====================\n\n";
        }

        //三个文件都已写满
        if (TextUtils.isEmpty(fileNameTemp)) {
            /***轮换：最旧的文件清空后作为第三个文件**/
            File tempFile = new File(logParentFile, "temp.txt");
            File tempLogFileOne = new File(logParentFile, logNameList[0]);
            File tempLogFileTwo = new File(logParentFile, logNameList[1]);
            File tempLogFileThree = new File(logParentFile, logNameList[2]);
            //最小的向temp移动
            tempLogFileOne.renameTo(tempFile);
            //移动1-2-3
            tempLogFileTwo.renameTo(tempLogFileOne);
            //移动1-2-3
            tempLogFileThree.renameTo(tempLogFileTwo);
            //将temp文件移到三(new)
            tempFile.renameTo(tempLogFileThree);

            try {
                // Opening without append truncates the new third file to zero length.
                fileWriter = new FileWriter(tempLogFileThree);
                fileWriter.write("");
            } catch (IOException e) {

                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            logCacheFile = new File(logParentFile, logNameList[2]);
            inputHeaderInfo = "======设备信息====== \n " + devices + "\n====================\n\n";
        }

        // The header is appended only to a file that was just created or emptied.
        if (!TextUtils.isEmpty(inputHeaderInfo)) {
            try {
                fileWriter = new FileWriter(logCacheFile, true);
                fileWriter.write(inputHeaderInfo);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        }

        return logCacheFile;
    }

    /**
     * Holds one queued log entry. Its run method picks the file and appends the entry.
     */
    public class WriteFileRunnable implements Runnable {

        private final String time;
        private final String level;
        private final String tag;
        private final String msg;
        private StringBuffer logInfoSB;

        public WriteFileRunnable(String time, String level, String tag, String msg) {
            super();
            this.time = time;
            this.level = level;
            this.tag = tag;
            this.msg = msg;
        }

        @Override
        public void run() {
            // Falls back to the default folder when the path is empty, and to the default size
            // limit when the configured one is not positive.
            String folderName = !TextUtils.isEmpty(path) ? path : EcarLogConstant.DEFAULT_CACHE_DIR;
            int maxSingleFileSizeTemp = maxSingleFileSize > 0 ? maxSingleFileSize : EcarLogConstant.ALLOW_MAX_EVERY_FILE_SIZE;
            File sysLogCacheFile = takeCacheFile(folderName, maxSingleFileSizeTemp);
            try {
                if (sysLogCacheFile == null) {
                    // Without a file, the entry is reported to logcat and dropped.
                    Log.i("FileSizeCache", "*** 未获取到日志存储文件！！！");
                } else {
                    // Line format is time, level, tag and message separated by tabs and ending in
                    // a newline.
                    logInfoSB = new StringBuffer();
                    logInfoSB.append(time).append("\t");
                    logInfoSB.append(level).append("\t");
                    logInfoSB.append(tag).append("\t");
                    logInfoSB.append(msg).append("\n");
                    //true 追加写入
                    fw = new FileWriter(sysLogCacheFile, true);
                    fw.write(logInfoSB.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fw != null) {
                    try {
                        fw.flush();
                        fw.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }


    }


}
