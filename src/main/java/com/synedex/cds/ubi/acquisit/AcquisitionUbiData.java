/*
 * Turns accelerometer events and GPS fixes into UBI logs. A 100 ms timer copies the smoothed
 * accelerometer reading into a shared snapshot. Each new fix appends a "210" row to a per-trip CSV
 * and feeds a speed-change check. That check learns the usual fix interval from ten samples,
 * detects trip start and end from speed and distance counters, and reports hard acceleration
 * ("211") or braking ("212") to listeners and to event.csv. initUBI must run before sensor data
 * arrives, and release stops the timer and closes both files.
 */
package com.synedex.cds.ubi.acquisit;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.synedex.cds.Constants;
import com.synedex.cds.bean.Device;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.cds.ubi.filter.MeanFilterSmoothing;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @描述: UBI日志数据
 */
public class AcquisitionUbiData implements AcquisitionUbiManager {

    public static final String TAG = AcquisitionUbiData.class.getSimpleName();

    /**
     * Set by initUBI and null until then, so setPermitGatherUBI skips its broadcast before
     * initialisation.
     */
    private Context mContext;

    /**
     * Runs UploadTimerTask every 100 ms; it is replaced on each initUBI and cancelled by release.
     */
    private Timer timer;
    private UploadTimerTask uploadTimeTask;

    /**
     * Supplies the TID used in the trip file name; without a non-zero TID no files are opened.
     */
    private Device mDevice;

    // g-sensor data
    private float[] acceleration = {0f, 0f, 0f};

    //控制是否可以采集日志
    private static boolean isAllow = true;

    /**
     * Counts timer runs until the first five have been skipped, and stops counting once
     * hasDeprecate is set.
     */
    private int deprecatedCount = 0;

    private boolean hasDeprecate = false;

    /**
     * The previous fix; each new fix is compared against it and then replaces it.
     */
    private GpsBean currentLocation;

    /**
     * Trip CSV that receives "210" rows, opened in append mode by mkGpsFile.
     */
    private FileOutputStream gpsOutputStream;
    private FileOutputStream eventFos;
    /**
     * Stays false while mkGpsFile cannot open the trip file, so addGpsPoint and setDevice try
     * again.
     */
    private boolean hasCreateGpsFile = false;

    /**
     * True between startTravel and endTravel; lets setDevice open the trip file late when the
     * device arrives after the trip began.
     */
    private boolean hasStartTravel = false;

    /**
     * Standard gravity in m/s², subtracted from the vector magnitude so that a device at rest
     * reads about zero.
     */
    private static final double calibration = 9.80665;
    private static final int GSENSOR_ACQUISE_PERIOD = 100;
    private static final int TWO_MINUTES = 2 * 60 * 1000;
    /**
     * Hard-acceleration threshold of 3.2, compared with the change in speed per second of GPS
     * time; also the magnitude used to filter rebounds.
     */
    private static final float G_EVENT_ACC = 4 * 0.8f;
    /**
     * Hard-braking threshold: an acceleration below -5 counts as braking.
     */
    private static final float G_EVENT_VALUE = 5.0f;
    /**
     * Used twice: as the number of timer runs skipped at start, and as the 5 s minimum gap between
     * reported events.
     */
    private static final int CONTINUE_COUNT = 5;


    private MeanFilterSmoothing meanFilter;
    /**
     * Vector magnitude minus gravity, refreshed by the timer under the ACCS lock and logged with
     * each fix.
     */
    private double gsensorAccelerometer;

    /**
     * Also the monitor that guards acceleration and gsensorAccelerometer between the timer thread
     * and callers of setSensorChanged and addGpsPoint.
     */
    private final float[] ACCS = new float[3];//保存x.y.z轴的数据

    /**
     * Acceleration from the previous interval; 0 means none yet, so the next computed value is
     * stored instead of checked.
     */
    private float previousAcc = 0.0f;
    /**
     * Distance in metres between the last two accepted fixes, reset to 0 when a fix pair is
     * rejected.
     */
    private float mStroke = 0.0f; //里程

    /**
     * Next free slot in gpsPeriodSeconds; it stays at 10 once a usable period is known, so later
     * fixes skip the fill step.
     */
    private int arrayIndex = 0;
    /**
     * Learned fix interval in seconds; 0 until findGpsDet finds one, and fixes whose interval
     * differs are not checked for events.
     */
    private float gpsPeriodSecond = 0.0f;
    /**
     * GPS time of the last reported event; 0 means no event has been reported yet.
     */
    private long gEventPreTime = 0L;

    /**
     * Holds ten consecutive fix intervals, from which findGpsDet picks the usual period.
     */
    private final float[] gpsPeriodSeconds = new float[10];


    final ArrayList<DriveListener> listenerList = new ArrayList<>();

    /**
     * Trip-end counters: slow fixes in a row, and fixes staying within 50 m of mOldLocation.
     */
    private int endSpeedCount = 0;
    private int endDistanceCount = 0;
    /**
     * Trip-start counters: consecutive fixes with speed above 1.6, and consecutive fixes more than
     * 100 m from mLastLocationForDrive.
     */
    private int startSpeedCount = 0;
    private int startDistanceCount = 0;

    private boolean isTripStart = false;
    /**
     * Anchor for the trip-start distance; set on the first fix while idle and cleared when a trip
     * starts or ends.
     */
    private GpsBean mLastLocationForDrive = null;
    /**
     * Anchor for the trip-end distance, set once three slow fixes have been seen.
     */
    private GpsBean mOldLocation = null;

    /**
     * Count how many fast or far fixes in a row are tolerated before the end counters reset.
     */
    private int endSpeedDriftCount = 0;
    private int endDistanceDriftCount = 0;
    /**
     * Matches a number written with an exponent, such as "1.5E-7"; coordinates formatted that way
     * are dropped.
     */
    static final String regex = "^((-?\\d+.?\\d*)[Ee](-?\\d+))$";
    static final Pattern pattern = Pattern.compile(regex);

    /**
     * Must run before setSensorChanged and release, because meanFilter is created here; any
     * earlier timer is cancelled, so repeated calls leave one sampler running.
     */
    @Override
    public void initUBI(Context context) {
        CDSLogUtils.i(TAG, "---initUBI()");
        mContext = context;
        // 采集日志的存储文件夹
        mkdirsGpsRoute();

        meanFilter = new MeanFilterSmoothing();
        meanFilter.setTimeConstant(0.2f);

        // 定时采集传感器数据
        cancelTimerTask();
        timer = new Timer("gForceUpdate");
        uploadTimeTask = new UploadTimerTask();
        // The first run is immediate, then runs follow every 100 ms; the task ignores its first
        // five runs.
        timer.schedule(uploadTimeTask, 0, GSENSOR_ACQUISE_PERIOD);
    }

    /**
     * A listener already present, by equals, is not added twice.
     */
    @Override
    public void attachDriveListener(DriveListener listener) {
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    @Override
    public void detachDriveListener(DriveListener listener) {
        listenerList.remove(listener);
    }

    /**
     * The flag is static and so shared by every instance. It only gates the two file writes: trip
     * detection and listener callbacks keep running when it is false. The broadcast goes out only
     * after initUBI has stored a context.
     */
    @Override
    public void setPermitGatherUBI(boolean allowUbi) {
        CDSLogUtils.e("DemoApp", "演示伙伴isAllowGatherUBI, this.isAllow is " + isAllow + ", param.isAllow is " + allowUbi);
        isAllow = allowUbi;
        if (mContext != null) {
            Intent intent = new Intent("com.synedex.manage.ACTION_UPDATE_DATA");
            intent.putExtra("packageName", mContext.getPackageName());
            intent.putExtra("pass_through", "isAllowUBI:" + allowUbi);
            mContext.sendBroadcast(intent);
            Log.e("DemoApp", "DemoCDS isAllowGatherUBI更新APPManager : " + intent.getExtras());
        }
    }

    @Override
    public boolean getPermitForUBI() {
        return isAllow;
    }

    /**
     * If a trip began before a device with a TID was known, the trip file is opened now, named
     * after the last fix time or the current time.
     */
    @Override
    public void setDevice(Device device) {
        this.mDevice = device;
        if (hasStartTravel && !hasCreateGpsFile) {
            mkGpsFile(currentLocation != null ? currentLocation.getTime() : System.currentTimeMillis());
        }
    }

    /**
     * Only accelerometer events are used. The raw values are copied in, then replaced by the
     * filter's smoothed output, all under the ACCS lock, since the timer reads acceleration.
     */
    @Override
    public void setSensorChanged(SensorEvent sensorEvent) {

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            synchronized (ACCS) {
                System.arraycopy(sensorEvent.values, 0, acceleration, 0, sensorEvent.values.length);

                acceleration = meanFilter.addSamples(acceleration);
            }
        }
    }

    /**
     * Each fix after the first is logged and then checked against the previous one; because
     * addGpsPoint runs before calculateAcc, the stroke it writes is the distance set by the
     * previous pair of fixes.
     */
    @Override
    public void setLocationChanged(GpsBean nowGps) {
        if (nowGps == null) {
            return;
        }

        if (currentLocation != null) {
            addGpsPoint(nowGps, currentLocation);
            calculateAcc(nowGps, currentLocation);
        }
        currentLocation = nowGps;
    }

    /**
     * Listeners hear the start before the trip file is opened; if mkGpsFile finds no device,
     * setDevice or the next addGpsPoint opens the file later.
     */
    private void startTravel(String reason, long time) {
        hasStartTravel = true;
        for (DriveListener mListener : listenerList) {
            mListener.startTravel(reason);
        }
        if (!hasCreateGpsFile) {
            mkGpsFile(time);
        }
    }

    /**
     * Only clears the flag and notifies listeners; the trip file stays open and hasCreateGpsFile
     * stays true, so a later startTravel does not open a new file.
     */
    public void endTravel(String reason) {
        hasStartTravel = false;
        for (DriveListener mListener : listenerList) {
            mListener.endTravel(reason);
        }
    }

    /**
     * Builds an event row in this order: type, time, latitude, longitude, speed ×3.6, altitude,
     * bearing, satellites, acc, then the x, y, z snapshot.
     */
    private void uploadEventGpsInfo(String type, GpsBean nowGps, float acc) {
        StringBuffer info = new StringBuffer();
        appendGpsInfo(info, nowGps);
        info.append(",");
        info.append(nowGps.satelliteCount);
        info.append(",");
        info.append(String.format(Locale.CHINA, "%.2f", acc));
        info.append(",");
        float[] accs;
        synchronized (ACCS) {
            accs = ACCS.clone();
        }
        info.append(String.format(Locale.CHINA, "%.2f", accs[0]));
        info.append(",");
        info.append(String.format(Locale.CHINA, "%.2f", accs[1]));
        info.append(",");
        info.append(String.format(Locale.CHINA, "%.2f", accs[2]));
        String msgInfo = info.toString();
        // Listeners are told before the row is written, so a failed write does not stop the
        // notification.
        for (DriveListener mListener : listenerList) {
            mListener.notifyEventInfo(type, nowGps, acc);
        }
        try {
            writeEvent(type + "," + msgInfo + ";\n");
            CDSLogUtils.i(TAG, type + "," + msgInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.setLength(0);
    }

    /**
     * Rejects the pair when the provider changed to a non-GPS one or the time gap is zero.
     * Otherwise it measures the distance, fills the interval buffer, runs trip detection, and
     * compares speeds only when the gap equals the learned period.
     */
    private void calculateAcc(GpsBean nowGps, GpsBean oldGps) {
        if (!oldGps.provider.equals(nowGps.provider) && !nowGps.provider.equals(LocationManager.GPS_PROVIDER)) {
            previousAcc = 0f;
            mStroke = 0;
            return;
        }

        final float gpsSeconds = Math.abs((nowGps.time - oldGps.time) / 1000f);
        if (gpsSeconds == 0) {
            previousAcc = 0f;
            mStroke = 0;
            return;
        }

        mStroke = (float) getDistance(nowGps, oldGps);

        // The first ten intervals only fill the buffer; no trip check or event check runs for
        // them.
        if (arrayIndex < gpsPeriodSeconds.length) {
            gpsPeriodSeconds[arrayIndex++] = gpsSeconds;
            return;
        }
        calculateStroke(nowGps);

        // A missing period (0) or one above 3 s triggers a new search and a refill of all ten
        // slots. For example, after ten 1 s gaps findGpsDet sets 1.0, the index resets, and the
        // next ten fixes refill the buffer before checks begin.
        if (arrayIndex == gpsPeriodSeconds.length) {
            if (gpsPeriodSecond == 0 || gpsPeriodSecond > 3) {
                findGpsDet();
                arrayIndex = 0;
                return;
            }
        }
        // Exact float comparison: with a 1 s period, only gaps of exactly 1.0 s are checked.
        if (gpsSeconds != gpsPeriodSecond) {
            previousAcc = 0.0f;
            return;
        }

        float speedPerSecond = nowGps.speed - oldGps.speed;
        // For example, a speed change from 10 to 14 over a 1 s gap gives acc 4.0, which is above
        // 3.2.
        float acc = speedPerSecond / gpsSeconds;
        if (previousAcc == 0) {
            previousAcc = acc;
            return;
        }
        // A hard stop followed immediately by a strong rise is treated as a rebound, and the
        // baseline is reset.
        if (previousAcc <= -G_EVENT_VALUE && acc >= G_EVENT_ACC) {
            previousAcc = 0;
            return;
        }
        // Two strong values in a row starting from zero speed are not reported.
        if (Math.abs(previousAcc) >= G_EVENT_ACC && Math.abs(acc) >= G_EVENT_ACC) {
            if (oldGps.speed == 0) {   //前一个速度为0时不检测急加速急减速
                previousAcc = 0.0f;
                return;
            }
        }
        findEvent(acc, nowGps, oldGps);
    }

    /**
     * Reports the stronger of the two accelerations with the fix it belongs to: previousAcc with
     * oldGps, acc with nowGps. For example, previousAcc 4.5 and acc 3.5 report "211" at oldGps
     * with 4.5. Values between -5 and 3.2 report nothing but still become previousAcc.
     */
    private void findEvent(float acc, GpsBean nowGps, GpsBean oldGps) {
        if (acc > G_EVENT_ACC) {  //急加速
            if (previousAcc > acc) {
                uploadEvent(oldGps, "211", previousAcc);
            } else {
                uploadEvent(nowGps, "211", acc);
            }
        } else if (acc < -G_EVENT_VALUE) {  //急减速
            if (previousAcc < acc) {
                uploadEvent(oldGps, "212", previousAcc);
            } else {
                uploadEvent(nowGps, "212", acc);
            }
        }
        previousAcc = acc;
    }

    /**
     * Throttles by GPS time regardless of event type. For example, after an event at 10000 ms, one
     * at 13000 is dropped (gap 3000 < 5000) and one at 15000 is reported.
     */
    private void uploadEvent(GpsBean gps, final String type, float acc) {
        if (gEventPreTime == 0) {
            gEventPreTime = gps.time;
            uploadEventGpsInfo(type, gps, acc);
        } else if (gps.time - gEventPreTime >= CONTINUE_COUNT * 1000) {
            gEventPreTime = gps.time;
            uploadEventGpsInfo(type, gps, acc);
        }
    }

    /**
     * Straight-line distance in metres, taken from the platform's Location.distanceBetween.
     */
    private float getDistance(GpsBean nowGps, GpsBean oldGps) {
        float[] disResult = new float[1];
        Location.distanceBetween(nowGps.latitude, nowGps.longitude, oldGps.latitude, oldGps.longitude, disResult);
        return disResult[0];
    }

    /**
     * Picks the first interval that at least six later slots repeat exactly, meaning seven equal
     * nonzero values out of ten. For example, seven 1.0 gaps and three 2.0 gaps give 1.0. If no
     * interval qualifies, gpsPeriodSecond keeps its old value.
     */
    private void findGpsDet() {  //寻找前十个gps数据的时间间隔相等的个数为6及以上的数值
        for (int i = 0; i < gpsPeriodSeconds.length - 1; i++) {
            int samePeriodCount = 0;
            for (int j = i + 1; j < gpsPeriodSeconds.length; j++) {
                if (gpsPeriodSeconds[i] == gpsPeriodSeconds[j] && gpsPeriodSeconds[i] != 0) {
                    samePeriodCount++;
                }
            }
            if (samePeriodCount >= 6) {
                gpsPeriodSecond = gpsPeriodSeconds[i];
                return;
            }
        }
    }

    // 判断行程开始/结束的条件
    // 速度 > 1.6 或 距离 > 100 持续若干次 开始行程
    // 速度 < 1.6 且 距离 < 50 持续600次 结束行程
    private void calculateStroke(GpsBean nowGps) {
        // Runs once per fix after the interval buffer is full. While idle, distance is measured
        // from a fixed anchor rather than the previous fix, so it grows as the vehicle moves away.
        float distance = 0.0f;
        if (!isTripStart) {  //行程开始操作
            if (mLastLocationForDrive == null) {
                mLastLocationForDrive = nowGps;
            } else {
                distance = getDistance(mLastLocationForDrive, nowGps);
            }
            if (nowGps.speed > 1.6) {
                ++startSpeedCount;
            } else {
                startSpeedCount = 0;
            }
            if (distance > 100) {
                ++startDistanceCount;
            } else {
                startDistanceCount = 0;
            }
            // A trip starts after five fast fixes in a row, or after six fixes in a row beyond 100
            // m from the anchor.
            if (startSpeedCount >= 5 || startDistanceCount > 5) {
                isTripStart = true;
                startSpeedCount = 0;
                startDistanceCount = 0;
                mLastLocationForDrive = null;
                startTravel("满足行程开始条件", nowGps.getTime());
            }

        } else {
            if (nowGps.speed < 1.6) {
                endSpeedCount++;
                endSpeedDriftCount = 0;
            } else {
                // Up to two fast fixes in a row are ignored as drift; the third one resets the
                // slow count.
                endSpeedDriftCount++;
                if (endSpeedDriftCount < 3) {
                    return;
                }
                endSpeedCount = 0;
            }
            if (endSpeedCount >= 3) { //速度小于阈值的次数达到3次
                // The fix that sets the end anchor counts as distance 0, so it adds to
                // endDistanceCount.
                if (mOldLocation == null) {
                    mOldLocation = nowGps;
                } else {
                    distance = getDistance(mOldLocation, nowGps);
                }
                if (distance < 50) {
                    endDistanceCount++;
                    endDistanceDriftCount = 0;
                } else {
                    endDistanceDriftCount++;
                    // Five fixes in a row at 50 m or more from the anchor drop the anchor and
                    // restart the end counts.
                    if (endDistanceDriftCount < 5) {
                        return;
                    }
                    mOldLocation = null;
                    endSpeedCount = 0;
                    endDistanceCount = 0;
                }
                // 600 stationary fixes end the trip; at one fix per second that is ten minutes.
                if (endDistanceCount >= 600) {
                    endSpeedDriftCount = 0;
                    endDistanceDriftCount = 0;
                    endSpeedCount = 0;
                    endDistanceCount = 0;
                    mLastLocationForDrive = null;
                    isTripStart = false;
                    endTravel("10分钟行程距离还是50米");
                }
            }
        }
    }

    /**
     * Writes only when the event file is open and gathering is permitted; each row is flushed at
     * once.
     */
    private void writeEvent(String evInfo) throws IOException {
        if (eventFos != null && isAllow) {
            eventFos.write(evInfo.getBytes());
            eventFos.flush();
        }
    }

    /**
     * The same gate applies to the trip file; bytes use the platform default charset.
     */
    private void write(String info) throws IOException {
        if (gpsOutputStream != null && isAllow) {
            gpsOutputStream.write(info.getBytes());
            gpsOutputStream.flush();
        }
    }

    /**
     * A null fix yields zero values and the current time, and a non-positive fix time is also
     * replaced by the current time. Latitude and longitude are formatted to width 9 with six
     * decimals, then trimmed.
     */
    private void appendGpsInfo(StringBuffer buffer, GpsBean nowGps) {
        long time = System.currentTimeMillis();
        String latitude = "0.0";
        String bearing = "0.0";
        String speed = "0.0";
        String altitude = "0.0";
        String longitude = "0.0";
        if (nowGps != null) {
            time = nowGps.getTime();
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            latitude = String.format(Locale.CHINA, "%9.6f", nowGps.latitude).trim();
            longitude = String.format(Locale.CHINA, "%9.6f", nowGps.longitude).trim();
            bearing = String.format(Locale.CHINA, "%.2f", nowGps.bearing);
            speed = String.format(Locale.CHINA, "%.2f", nowGps.speed * 3.6);
            altitude = String.format(Locale.CHINA, "%.2f", nowGps.altitude);
        }
        buffer.append(time);
        buffer.append(",");
        buffer.append(latitude);
        buffer.append(",");
        buffer.append(longitude);
        buffer.append(",");
        buffer.append(speed);
        buffer.append(",");
        buffer.append(altitude);
        buffer.append(",");
        buffer.append(bearing);
    }

    /**
     * Needs a device with a non-zero TID; otherwise it returns "" without opening anything,
     * leaving hasCreateGpsFile false. Files go to GPS_DIR/<time>/<TID>-<time>.csv, with event.csv
     * beside them, where <time> is the fix time as yyyyMMddHHmmss, or the current time if the fix
     * time is not positive.
     */
    private String mkGpsFile(long gPSTime) {
        String gATime = TimeUtils.getDateFromLong("yyyyMMddHHmmss", gPSTime <= 0 ? System.currentTimeMillis() : gPSTime);
        String date_path;
        int TID;
        if (mDevice != null && (TID = mDevice.getTid()) != 0) {
            date_path = Constants.AppFolderPath.GPS_DIR + "/" + gATime;
        } else {
            return "";
        }
        File dir = new File(date_path);
        // mkdir is a second attempt made when mkdirs reports failure.
        if (!dir.exists() && !dir.mkdirs()) {
            dir.mkdir();
        }
        String csvPath = date_path + "/" + TID + "-" + gATime + ".csv";
        try {
            gpsOutputStream = new FileOutputStream(csvPath, true);
            hasCreateGpsFile = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            gpsOutputStream = null;
            hasCreateGpsFile = false;
        }
        // The event file is opened even if opening the trip CSV failed.
        mkGEventFile(date_path);
        return date_path;
    }

    private void mkGEventFile(String dir_path) {
        String evPath = dir_path + "/event.csv";
        try {
            // The new stream is opened before the old one is closed, so if opening fails the
            // previous event file stays in use.
            FileOutputStream fos = new FileOutputStream(evPath, true);
            closeStream(eventFos);
            eventFos = fos;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        CDSLogUtils.i(TAG, "---mkGEventFile() eventPath=" + evPath);
    }

    private void addGpsPoint(GpsBean nowGps, GpsBean oldGps) {
        long time = nowGps.time;
        if (time <= 0) {
            time = System.currentTimeMillis();
        }
        String latitude = String.format(Locale.CHINA, "%9.6f", nowGps.latitude).trim();
        String longitude = String.format(Locale.CHINA, "%9.6f", nowGps.longitude).trim();
        // A zero bearing or altitude is written as "0" rather than "0.00".
        String bearing = nowGps.bearing == 0.0F ? "0" : String.format(Locale.CHINA, "%.2f", nowGps.bearing);
        String speed = String.format(Locale.CHINA, "%.2f", nowGps.speed * 3.6);
        String altitude = nowGps.altitude == 0.0F ? "0" : String.format(Locale.CHINA, "%.2f", nowGps.altitude);
        String stroke = String.format(Locale.CHINA, "%.2f", mStroke);

        // 经纬度为科学计数法时丢弃
        Matcher latMatcher = pattern.matcher(latitude);
        Matcher lngMatcher = pattern.matcher(longitude);
        // Such a fix writes no row and does not create the trip file.
        if (latMatcher.matches() || lngMatcher.matches()) {
            return;
        }

        // Opens the trip file lazily on the first loggable fix, named after this fix's time.
        if (!hasCreateGpsFile) {
            mkGpsFile(time);
        }

        final float[] accs;
        final double gAcc;
        // Both values are read under one lock so that they come from the same timer run.
        synchronized (ACCS) {
            accs = ACCS.clone();
            gAcc = gsensorAccelerometer;
        }

        try {
            // Row layout: 210, formatted time, latitude, longitude, speed ×3.6, altitude, bearing,
            // satellites, g magnitude, stroke, then x, y, z.
            write("210"
                    + ","
                    + TimeUtils.getDateFromLong("yyyy-MM-dd HH:mm:ss.S", time)
                    + ","
                    + latitude
                    + ","
                    + longitude
                    + ","
                    + speed
                    + ","
                    + altitude
                    + ","
                    + bearing
                    + ","
                    + nowGps.satelliteCount
                    + ","

                    + String.format(Locale.CHINA, "%.2f", gAcc)
                    + ","
                    + stroke
                    + ","
                    + String.format(Locale.CHINA, "%.2f", accs[0])
                    + ","
                    + String.format(Locale.CHINA, "%.2f", accs[1])
                    + ","
                    + String.format(Locale.CHINA, "%.2f", accs[2])
                    + ";\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the root GPS folder at init; mkGpsFile makes the per-trip subfolders.
     */
    private void mkdirsGpsRoute() {
        File dir = new File(Constants.AppFolderPath.GPS_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            dir.mkdir();
        }
    }

    /**
     * Timer.cancel discards the remaining runs, so calling initUBI again never leaves two
     * samplers.
     */
    private void cancelTimerTask() {
        if (uploadTimeTask != null) {
            uploadTimeTask.cancel();
            uploadTimeTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops sampling, drops all listeners and closes both files; sampling resumes only after
     * initUBI creates a new timer. It also expects initUBI to have run, since meanFilter is reset
     * here.
     */
    @Override
    public void release() {
        CDSLogUtils.i(TAG, "---release()");
        hasStartTravel = false;
        cancelTimerTask();
        listenerList.clear();
        meanFilter.reset();
        closeStream(gpsOutputStream);
        gpsOutputStream = null;
        closeStream(eventFos);
        eventFos = null;
    }

    /**
     * Close errors are printed and otherwise ignored.
     */
    private void closeStream(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips its first five runs, then on every run computes the magnitude minus gravity and copies
     * the smoothed axes into ACCS. For example, a flat device reading (0, 0, 9.81) gives about
     * 0.003.
     */
    private class UploadTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!hasDeprecate) {
                deprecatedCount++;
            }
            if (deprecatedCount <= CONTINUE_COUNT) {
                return;
            }
            hasDeprecate = true;
            synchronized (ACCS) {
                float x = acceleration[0];
                float y = acceleration[1];
                float z = acceleration[2];
                gsensorAccelerometer = Math.sqrt(x * x + y * y + z * z) - calibration;
                System.arraycopy(acceleration, 0, ACCS, 0, acceleration.length);
            }
        }
    }
}
