/*
 * Keeps a rolling buffer of accelerometer samples, each formatted as a tab-separated text line
 * together with the latest GPS fix, and on a collision writes the samples from before and after it
 * into one text file that is then zipped. Callers feed every sample through notifySensorChanged
 * and call startCaching when a collision should be recorded; the ids passed to the listener are
 * whatever setSensorConf stored last. Lines gather in sensorList in chunks of 50, and full chunks
 * move into sensorMap. File work runs on a single-thread executor, so the pre-collision write
 * finishes before the post-collision append and compression of the same file begin.
 */
package com.synedex.cds.acra.gather;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Environment;

import com.synedex.cds.log.CDSLogUtils;
import com.synedex.cds.utils.ZipCompressUtils;
import com.synedex.common.bean.GpsBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***************************************************************************
 * 采集工具类  纯Java类
 * ***************************************************************************
 */
public class GatherUtils {

    /**
     * Subfolder under external storage; files land in ECarSensor/sensor or ECarSensor/gyr.
     */
    private static final String SENSOR_DIR = "ECarSensor";
    // 设置5s大约50个数据
    private static final int DEF_EVERY_SENSOR_LIST_SIZE = 50;
    // 设置前后各5s的缓存
    private static final int DEF_CACHE_MAP_SIZE = 5;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GatherUtils mGatherUtils;
    private final SimpleDateFormat fileNameSdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private final SimpleDateFormat gpsSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Full 50-line chunks keyed 0..4 in arrival order, so key 0 is always the oldest chunk.
     */
    private final LinkedHashMap<Integer, ArrayList<String>> sensorMap = new LinkedHashMap<>();
    /**
     * The chunk being filled; it moves into sensorMap once it holds 50 lines.
     */
    private final ArrayList<String> sensorList = new ArrayList<>();
    /**
     * One worker thread, so file tasks run strictly in the order they are submitted.
     */
    private final ExecutorService sensorExes = Executors.newSingleThreadExecutor();
    /**
     * Cached GPS text, rebuilt only when the fix time changes and reused for samples that carry no
     * fix.
     */
    private StringBuffer gpsInfoSB;
    private GpsBean lastLocation;
    private String sessionId;
    private String eventId;
    private OnCacheCollisionListener listener;
    /**
     * Set by startCaching; cleared once the post-collision data has been handed to the executor.
     */
    private boolean caching;
    /**
     * True between the pre-collision write and the post-collision write, which marks the second
     * phase of caching.
     */
    private boolean writing;
    /**
     * Shared by both writes, so the before and after data end up in one file.
     */
    private String saveFileName;

    public void setListener(OnCacheCollisionListener listener) {
        this.listener = listener;
    }

    private GatherUtils() {
    }

    public static GatherUtils getInstance() {
        if (mGatherUtils == null) {
            synchronized (GatherUtils.class) {
                if (mGatherUtils == null) {
                    mGatherUtils = new GatherUtils();
                }
            }
        }
        return mGatherUtils;
    }

    /**
     * 提供sessionId,eventId
     *
     * @param isMoving  未使用
     * @param sessionId sessionId
     * @param eventId   eventId
     */
    public void setSensorConf(boolean isMoving, String sessionId, String eventId) {
        // Read on the executor thread when the final save succeeds, and reset to empty there.
        this.sessionId = sessionId;
        this.eventId = eventId;
    }

    // 开始缓存数据(实际缓存)
    public void startCaching() {
        caching = true;
        System.out.println("*** 开始缓存 ***");
    }

    /**
     * Adds one sample to the rolling buffer, or while caching drives the two-phase save. Outside
     * caching, sensorMap acts as a ring of five chunks. While caching, the first call flushes the
     * stored chunks. Later calls collect five fresh chunks, and the next time the list fills,
     * those chunks are appended and compressed.
     */
    public void notifySensorChanged(SensorEvent event, GpsBean gpsBean) {
        // Acceleration magnitude minus gravity; for example (0, 0, 9.8) gives 0.0 and (3, 4, 9.8)
        // gives about 1.09.
        double avg = Math.sqrt(event.values[0] * event.values[0] +
                event.values[1] * event.values[1] +
                event.values[2] * event.values[2]) - 9.8;
        String fmt_time = formatLocation(gpsBean);
        StringBuilder builder = new StringBuilder();
        // 记录数据
        builder.append(event.values[0]).append("\t");
        builder.append(event.values[1]).append("\t");
        builder.append(event.values[2]).append("\t");
        builder.append(avg).append("\t");
        builder.append(System.currentTimeMillis()).append("\t");
        builder.append(fmt_time);
        builder.append("\n");

        if (sensorList == null) {
            return;
        }

        // Collision phase one: no write has started yet, so the buffered history is flushed at
        // once. The sample of this call and the open sensorList are not part of this write.
        if (caching) {
            if (!writing) {
                StringBuffer saveSB = new StringBuffer();
                Iterator<Map.Entry<Integer, ArrayList<String>>> iterator = sensorMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, ArrayList<String>> next = iterator.next();
                    ArrayList<String> value = next.getValue();
                    for (String str : value) {
                        saveSB.append(str);
                    }
                }
                // Emptying the map makes the next five chunks count as post-collision data.
                sensorMap.clear();
                writing = true;
                // Timestamp name to the millisecond, for example 20240101120000123.txt, reused by
                // the second write.
                saveFileName = fileNameSdf.format(System.currentTimeMillis());
                sensorExes.execute(new CacheSensorRun(saveSB.toString(), saveFileName, false));
                System.out.println("*** 开始缓存碰撞前5s的G-Sensor数据 ***");
            } else if (sensorList.size() == DEF_EVERY_SENSOR_LIST_SIZE) {
                // Five new chunks, about 250 samples, are stored, so they are appended to the same
                // file and zipped.
                if (sensorMap.size() == DEF_CACHE_MAP_SIZE) {
                    // 将list写入sd卡
                    StringBuffer saveSB = new StringBuffer();
                    Iterator<Map.Entry<Integer, ArrayList<String>>> iterator = sensorMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, ArrayList<String>> next = iterator.next();
                        ArrayList<String> value = next.getValue();
                        for (String str : value) {
                            saveSB.append(str);
                        }
                    }
                    sensorMap.clear();
                    sensorExes.execute(new CacheSensorRun(saveSB.toString(), saveFileName, true));
                    System.out.println("*** 开始缓存碰撞后5s的G-Sensor数据 ***");
                    // Resetting both flags returns to rolling mode; the full sensorList left
                    // behind moves into the map on the next call.
                    caching = false;
                    writing = false;
                    saveFileName = "";
                } else {
                    // The key equals the current size, so keys stay contiguous from 0.
                    sensorMap.put(sensorMap.size(), new ArrayList<>(sensorList));
                    sensorList.clear();
                    sensorList.add(builder.toString());
                }
            } else {
                sensorList.add(builder.toString());
            }
        } else {
            // Rolling mode: keeps only the latest five full chunks.
            if (sensorList.size() == DEF_EVERY_SENSOR_LIST_SIZE) {
                if (sensorMap.size() == DEF_CACHE_MAP_SIZE) {
                    // Shifts each chunk down one key, dropping key 0. At i = 4, get(5) is null,
                    // and the next statement overwrites key 4 with the newest chunk.
                    for (int i = 0; i < sensorMap.size(); i++) {
                        sensorMap.put(i, sensorMap.get(i + 1));
                    }
                    sensorMap.put(sensorMap.size() - 1, new ArrayList<>(sensorList));
                    sensorList.clear();
                    sensorList.add(builder.toString());
                } else {
                    sensorMap.put(sensorMap.size(), new ArrayList<>(sensorList));
                    sensorList.clear();
                    sensorList.add(builder.toString());
                }
            } else {
                sensorList.add(builder.toString());
            }
        }
    }

    /**
     * Returns the cached GPS text. With a null bean it returns the previous text, or an empty
     * string if no fix was ever seen.
     */
    private String formatLocation(GpsBean gpsBean) {
        if (gpsBean != null) {
            // Rebuilding only on a new fix time avoids reformatting the same fix for every sample.
            if (lastLocation == null || lastLocation.time != gpsBean.time) {
                gpsInfoSB = new StringBuffer();
                String format = gpsSdf.format(gpsBean.getTime());
                // Speed is multiplied by 3.6 and printed with two decimals, for example 10.0
                // becomes 36.00.
                gpsInfoSB.append(String.format("%9.6f", gpsBean.getLatitude())).append("\t")
                        .append(String.format("%9.6f", gpsBean.getLongitude())).append("\t")
                        .append(gpsBean.getBearing()).append("\t")
                        .append(String.format("%.2f", gpsBean.getSpeed() * 3.6)).append("\t")
                        .append(String.format("%.2f", gpsBean.getAltitude())).append("\t")
                        .append(gpsBean.getAccuracy()).append("\t")
                        .append(gpsBean.getTime()).append("\t")
                        .append(format);
            }
            lastLocation = gpsBean;
        }
        return gpsInfoSB != null ? gpsInfoSB.toString() : "";
    }

    /**
     * 获取G-Sensor或L-Sensor文件
     *
     * @param sensorType G-Sensor:1 L-SENSOR:4
     * @param path       根目录
     * @param date       文件名
     * @return 文件
     */
    private File getSensorCacheFile(int sensorType, String path, String date) {
        // Builds the folder path from the sensor type, creates it if needed, and writes a header
        // row only when the file is first created.
        String DEF_SENSOR_DIR = SENSOR_DIR.concat(File.separator);
        String sensorPath;
        switch (sensorType) {
            case Sensor.TYPE_GYROSCOPE:
                sensorPath = DEF_SENSOR_DIR.concat("gyr");
                break;
            default:
                sensorPath = DEF_SENSOR_DIR.concat("sensor");
                break;
        }
        File dir = new File(path, sensorPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File sensorFile = new File(dir, date.concat(".txt"));
        // The header is written only for a new file, so the second, appending write adds no
        // header.
        if (!sensorFile.exists()) {
            try {
                sensorFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 写表头
            StringBuilder builder = new StringBuilder();
            if (sensorType == Sensor.TYPE_GYROSCOPE) {
                // 陀螺仪
                builder.append("gyr_x").append("\t");
                builder.append("gyr_y").append("\t");
                builder.append("gyr_z").append("\t");
                builder.append("anglex").append("\t");
                builder.append("angley").append("\t");
                builder.append("anglez").append("\t");
                builder.append("time").append("\t");

                builder.append("lat").append("\t");
                builder.append("lng").append("\t");
                builder.append("bearing").append("\t");
                builder.append("speed").append("\t");
                builder.append("altitude").append("\t");
                builder.append("accuracy").append("\t");
                builder.append("sateNumb").append("\t");
                builder.append("loc_time").append("\t");
                builder.append("fmt_time").append("\t");
                builder.append("sys_time");
                builder.append("\n");
            } else {
                builder.append("x").append("\t");
                builder.append("y").append("\t");
                builder.append("z").append("\t");
                builder.append("avg").append("\t");
                builder.append("systime").append("\t");

                builder.append("lat").append("\t");
                builder.append("lng").append("\t");
                builder.append("bearing").append("\t");
                builder.append("speed").append("\t");
                builder.append("altitude").append("\t");
                builder.append("accuracy").append("\t");
                builder.append("sateNumb").append("\t");
                builder.append("gpstime").append("\t");
                builder.append("fmt_time");
                builder.append("\n");
            }
            FileOutputStream fileWriter = null;
            try {
                // Append mode keeps any data another task wrote in the meantime.
                fileWriter = new FileOutputStream(sensorFile, true);
                fileWriter.write(builder.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != fileWriter) {
                        fileWriter.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sensorFile;
    }

    /**
     * 保存成功回调监听
     */
    public interface OnCacheCollisionListener {
        /**
         * Called on the executor thread after the final write, whether or not compression
         * succeeded.
         */
        void onSaveSuccess(String filePath, String zipFilePath, String sessionId, String eventId);
    }

    /**************************  保存数据 **************************/

    /**
     * 开启线程写入缓存数据
     */
    class CacheSensorRun implements Runnable {
        /**
         * Opened and closed inside each run call.
         */
        private FileOutputStream fileWriter;
        private final String sensor;
        private final String fileName;
        private final boolean isCompress;

        /**
         * sensor is the whole block of text lines to append; isCompress marks the final,
         * post-collision write.
         */
        public CacheSensorRun(String sensor, String fileName, boolean isCompress) {
            this.sensor = sensor;
            this.fileName = fileName;
            this.isCompress = isCompress;
        }

        @Override
        public void run() {
            // Always uses the accelerometer folder under external storage, keyed by fileName.
            File sensorDir = getSensorCacheFile(Sensor.TYPE_ACCELEROMETER,
                    Environment.getExternalStorageDirectory().getPath(), fileName);
            try {
                // Appends the block after the header and after any earlier pre-collision block in
                // the same file.
                fileWriter = new FileOutputStream(sensorDir, true);
                fileWriter.write(sensor.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != fileWriter) {
                        fileWriter.close();// 关闭资源
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isCompress) {
                try {
                    String filePath = sensorDir.getPath();
                    // The zip file sits next to the text file, for example a.txt becomes a.zip.
                    String zipFilePath = filePath.replace(".txt", ".zip");
                    ZipCompressUtils compressUtils = new ZipCompressUtils();
                    boolean isSuc = compressUtils.compress(filePath, zipFilePath, "collision");
                    // The text file is removed only when compression reports success, so a failed
                    // zip keeps the raw data.
                    if (isSuc) {
                        File file = new File(filePath);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                            CDSLogUtils.e("GatherUtils", "--- 删除碰撞前后5s的G-Sensor文件 ：" + filePath);
                        }
                    }
                    // 通知成功
                    if (listener != null) {
                        listener.onSaveSuccess(filePath, zipFilePath, sessionId, eventId);
                        // Clearing the ids means a later save reports empty ids unless
                        // setSensorConf runs again.
                        sessionId = "";
                        eventId = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
