/*
 * Detects driving events from phone sensor and GPS input and hands each one to registered
 * listeners as a CollisionBean. Accelerometer samples go from setSensorChanged to the pluggable
 * collision model, the store-demo knock counter and the rollover detector, and gyroscope samples
 * go to the sharp-turn detector. GPS fixes from setLocationChanged feed rolling fix windows, trip
 * distance, and harsh acceleration and braking detection. All detectors share the latest fix in
 * mLocation and the detection and accState gates, and they end in notifyEvent. notifyEvent drops a
 * leveled event that arrives within 5 s of an accepted one whose level number is not above it.
 * initACRA or setThreshold must run before collision analysis, because the model is null until
 * then.
 */
package com.synedex.cds.acra.calcu;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.synedex.cds.acra.constant.CRAConstant;
import com.synedex.cds.acra.gather.GatherUtils;
import com.synedex.cds.acra.modle.CollisionEventListener;
import com.synedex.cds.acra.modle.CompOrDaltaModel;
import com.synedex.cds.acra.modle.EcarAcraModel;
import com.synedex.cds.acra.modle.MovingAvgModel;
import com.synedex.cds.bean.ThresholdBean;
import com.synedex.cds.bean.collision.CollisionBean;
import com.synedex.cds.bean.collision.DemoScenesBean;
import com.synedex.cds.bean.collision.RealScenesBean;
import com.synedex.cds.bean.collision.RolloverBean;
import com.synedex.cds.bean.collision.SensorDataZoomOutBean;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.cds.utils.CalcuUtils;
import com.synedex.cds.utils.Session;
import com.synedex.common.bean.GpsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 车辆撞击、外力事件识别逻辑实现类
 */
public class AutoCRAManagerImpl implements AutoCRAManager {

    public static final String TAG = AutoCRAManagerImpl.class.getSimpleName();

    /**
     * Size of decisionBeforeList, and the least number of fixes decisionByGpsInfo needs before it
     * averages pre-collision speed; with fewer fixes that average stays 0.
     */
    private static final int FILTER_GPS_SPEED_BEFORE_COLLISION = 5;

    private static final int FILTER_LOW_OR_SAME_EVENT = 5;

    private static final int FILTER_GPS_SPEED_AFTER_COLLISION = 10;

    /**
     * Cap on gpsList; each CollisionBean gets a copy of up to these 15 most recent fixes.
     */
    public static final int UPLOAD_COLLISION_AFTER_GPS_NUM = 15;

    public static final float FILTER_GPS_SPEED_VALUE_DEFAULT = 1.389f;

    public static final int FILTER_GPS_SPEED_MIN = 5;

    public static final int FILTER_GPS_SPEED_CONTINUE_TIME = 10;

    public static final int FILTER_GPS_SPEED_TIME_MAX = 10;

    public static final int FILTER_GPS_SPEED_END_TIME = 30;

    public static final int FILTER_GPS_SPEED_START_TIME = 10;

    public static final int FILTER_GPS_SPEED_NUM = 10;

    /**
     * Seconds between trip reports when startStatisticTrip is given 0, and the shift time stamped
     * on each delivered CollisionBean.
     */
    public static final int SHIFT_TIME = 1;

    /**
     * Converts SensorEvent timestamps from nanoseconds to seconds, e.g. two gyroscope samples
     * 20,000,000 ns apart give a step of 0.02 s.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;

    /**
     * Latest GPS fix, null until the first one arrives; isDriving, the acceleration detector,
     * notifyEvent and tripRun read it, and GatherUtils receives it with every sensor sample.
     */
    private GpsBean mLocation;

    /**
     * Collision model picked by the threshold strategy; it stays null until initACRA or
     * setThreshold runs, and analysisCollisionEvent skips it while null.
     */
    private EcarAcraModel mEcarAcraModel;

    /**
     * Rolling window of the last 15 fixes, oldest first, copied into each event.
     */
    final ArrayList<GpsBean> gpsList = new ArrayList<>();

    /**
     * Rolling window of the last 5 fixes used for the pre-collision average; it takes no new fixes
     * while isDecisionBeforeFlag is set.
     */
    final ArrayList<GpsBean> decisionBeforeList = new ArrayList<>();

    /**
     * Rolling window of the last 3 fixes judged by checkMisreport; it takes no new fixes while
     * isDecisionAfterFlag is set.
     */
    final ArrayList<GpsBean> decisionAfterList = new ArrayList<>();

    /**
     * Listeners in registration order; setAutoCRAEventListener keeps each one at most once.
     */
    final ArrayList<AutoCRAEventListener> listenerList = new ArrayList<>();

    /**
     * Level of the last accepted event; Integer.MAX_VALUE stands for an event without a level, and
     * against it filterEvent suppresses no later event whose level is below that value.
     */
    private int lastEventLevel = Integer.MAX_VALUE;

    /**
     * Wall-clock millis of the last accepted event; starting at 0 puts the first event outside the
     * 5 s window.
     */
    private long lastEventTime;

    /**
     * Master switch: while false, sensor samples and GPS fixes are ignored, and notifyEvent drops
     * even reports from tasks scheduled earlier.
     */
    private boolean detection = true;

    /**
     * Sensor samples are processed only while this equals 1; GPS fixes are not gated by it.
     */
    private int accState = 1;

    private final Context context;

    /**
     * Handler for delayed detector work; resetPositionDelayed recreates it if it is null.
     */
    private Handler mHandler;

    /**
     * Shared gatherer that records raw samples and caches collision data; release sets it to null,
     * after which every use here is skipped.
     */
    private GatherUtils mGatherUtils;

    /**
     * Both handlers use the no-argument Handler constructor, so they bind to the Looper of the
     * thread creating this object, and all their tasks run on that thread.
     */
    public AutoCRAManagerImpl(Context context) {
        this.context = context;
        mHandler = new Handler();
        tripHandler = new Handler();
        mGatherUtils = GatherUtils.getInstance();
        //缓存碰撞数据成功后通知监听者
        mGatherUtils.setListener(new GatherUtils.OnCacheCollisionListener() {
            @Override
            public void onSaveSuccess(String filePath, String zipFilePath, String sessionId, String eventId) {
                for (AutoCRAEventListener l : listenerList) {
                    l.onCompleteCollisionData(filePath, zipFilePath, sessionId, eventId);
                }
            }
        });
    }

    /**
     * Loads thresholds with mode 0 and builds the collision model from their strategy: 2 selects
     * CompOrDaltaModel and any other value selects MovingAvgModel.
     */
    @Override
    public void initACRA(Context context) {
        CDSLogUtils.i(TAG, "--- AutoCRAManagerImpl.initACRA() 初始化碰撞识别算法！");
        //初始化算法阈值
        CRAConstant.initThreshold(context, 0);
        //创建碰撞检测算法对象
        if (CRAConstant.getThresholdBean().getStrategy() == 2) {
            mEcarAcraModel = new CompOrDaltaModel();
        } else {
            mEcarAcraModel = new MovingAvgModel();
        }
        // Without this hook the model's detections would never reach notifyEvent or
        // resetPositionDelayed.
        mEcarAcraModel.setEventListener(eventListener);
    }

    @Override
    public void setAutoCRAEventListener(AutoCRAEventListener l) {
        // List.contains uses equals, so a listener equal to one already registered is ignored.
        if (!listenerList.contains(l)) {
            listenerList.add(l);
        }
    }

    @Override
    public void setCollisionSensorConf(boolean isOpenSensorData, String sessionId, String eventId) {
        // After release the gatherer is null and the configuration is dropped.
        if (mGatherUtils != null) {
            mGatherUtils.setSensorConf(isOpenSensorData, sessionId, eventId);
        }
    }

    @Override
    public void setAcraDetection(boolean detection) {
        this.detection = detection;
        CDSLogUtils.e(TAG, "--- setAcraDetection() detection = " + detection);
    }

    @Override
    public void setAcraAccState(int accState) {
        this.accState = accState;
        CDSLogUtils.e(TAG, "--- setAcraAccState() accState = " + accState);
    }

    @Override
    public void setSensorChanged(SensorEvent event) {
        // Both gates come before the gatherer call, so nothing is recorded while detection is off
        // or accState is not 1.
        if (!detection) {
            return;
        }
        if (accState != 1) {
            return;
        }
        // The raw sample goes to the gatherer before the range check below, so out-of-range
        // readings are still recorded but never analysed.
        if (mGatherUtils != null) {
            mGatherUtils.notifySensorChanged(event, mLocation);
        }
        int sensorType = event.sensor.getType();
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            float gForceX = event.values[0];
            float gForceY = event.values[1];
            float gForceZ = event.values[2];
            // A reading above 170 in magnitude on any single axis removes the whole sample from
            // collision, demo and rollover analysis.
            if (Math.abs(gForceX) > 170 || Math.abs(gForceY) > 170 || Math.abs(gForceZ) > 170) {
                //识别干扰启动数据，在启动初期可能出现
                return;
            }
            analysisCollisionEvent(gForceX, gForceY, gForceZ);
        } else if (sensorType == Sensor.TYPE_GYROSCOPE) {
            float valueX = event.values[0];
            float valueY = event.values[1];
            float valueZ = event.values[2];
            // isSecond is false here, so calculateUTurn treats the timestamp as nanoseconds and
            // derives the step from the previous sample.
            calculateUTurn(valueX, valueY, valueZ, event.timestamp, false);
        }
    }

    /**
     * gps位置数据
     */
    @Override
    public void setLocationChanged(GpsBean location) {
        if (!detection) {
            return;
        }
        // The fix is stored before calculateDrivingEvent, which reads speed and time back from
        // mLocation rather than from its parameter.
        mLocation = location;
        calculateDrivingEvent(location);
    }

    /**
     * 车辆是否在行驶
     */
    private boolean isDriving() {
        // Without any fix the vehicle counts as stationary, which lets rollover reports through.
        if (mLocation == null) {
            return false;
        }
        // Speed is multiplied by 3.6 to compare in km/h, e.g. 5 m/s gives 18 km/h against the
        // minimum driving-speed threshold.
        return (mLocation.getSpeed() * 3.6) > CRAConstant.getThresholdBean().getIsMinDriveringSpeed();
    }

    /**
     * 普通的检测模型
     */
    private void analysisCollisionEvent(float gForceX, float gForceY, float gForceZ) {
        //三轴合加速度减去重力加速度
        double gforce = Math.sqrt(gForceX * gForceX + gForceY * gForceY + gForceZ * gForceZ);
        // Subtracting 9.8 leaves the excess over gravity, e.g. a reading of (3, 4, 12) has
        // magnitude 13 and force 3.2; a reading weaker than gravity gives a negative force.
        double force = gforce - 9.8;

        // Before initACRA the model is null and only the demo and rollover checks run.
        if (mEcarAcraModel != null) {
            mEcarAcraModel.analysisCollisionEvent(gForceX, gForceY, gForceZ, force);
        }

        //门店演示模式
        identifyDemoModel(force);
        //侧翻识别
        identifyRolloverEvent(gForceX, gForceY, gForceZ);
    }

    @Override
    public void isFilter(boolean isFilter, int speed, int angle) {
        // The flag is stored in a static field of CRAConstant, so it is shared with every other
        // user of that class, not only this instance.
        CRAConstant.isFilter = isFilter;
    }

    /**
     * Window of 50 accelerometer samples per axis for identifyFlipEvent, filled at flipCursor and
     * averaged once full.
     */
    private final float[] sensor_x = new float[50];
    private final float[] sensor_y = new float[50];
    private final float[] sensor_z = new float[50];
    private int flipCursor;

    /**
     * Consecutive full windows tilted past the flip angle while stationary; a window under the
     * angle, a window while driving, or a bad threshold clears it.
     */
    private int flipCounts;

    /**
     * Averages each block of 50 samples and turns the mean vector into three axis angles. The
     * first result is stored as the reference position. A RolloverRun is posted once enough
     * consecutive stationary blocks differ from that reference by more than the flip angle.
     */
    private void identifyFlipEvent(float _x, float _y, float _z) {
        sensor_x[flipCursor] = _x;
        sensor_y[flipCursor] = _y;
        sensor_z[flipCursor] = _z;
        flipCursor++;
        if (flipCursor == 50) {
            // The cursor wraps and the block is processed in place, so the next block overwrites
            // these samples.
            flipCursor = 0;
            double sum_x = 0;
            double sum_y = 0;
            double sum_z = 0;
            for (int i = 0; i < sensor_x.length; i++) {
                sum_x += sensor_x[i];
                sum_y += sensor_y[i];
                sum_z += sensor_z[i];
            }
            sum_x = sum_x / 50;
            sum_y = sum_y / 50;
            sum_z = sum_z / 50;

            double xy, yx, yz;
            if (sum_y != 0) {
                // Each angle is atan of the other two components' length over this component, in
                // degrees between -90 and 90 and signed like the mean; e.g. a mean of (0, 9.8, 0)
                // gives xy = 0, and the zero branches give yx = yz = 90.
                xy = Math.atan(Math.sqrt(sum_x * sum_x + sum_z * sum_z) / sum_y) / Math.PI * 180;
            } else {
                xy = 90; // 如果y的方向没有加速度，那么只能是90度
            }
            if (sum_x != 0) {
                yx = Math.atan(Math.sqrt(sum_y * sum_y + sum_z * sum_z) / sum_x) / Math.PI * 180;
            } else {
                yx = 90; // 如果x的方向没有加速度，那么只能是90度
            }
            if (sum_z != 0) {
                yz = Math.atan(Math.sqrt(sum_x * sum_x + sum_y * sum_y) / sum_z) / Math.PI * 180;
            } else {
                yz = 90; // 如果z的方向没有加速度，那么只能是90度
            }
            // Only the first processed block sets the reference; resetPositionDelayed clears
            // isInitialPosition so that the next block sets a new one.
            if (!isInitialPosition) {
                init_x = yx;
                init_y = xy;
                init_z = yz;
                isInitialPosition = true;
                CDSLogUtils.e(TAG, "---40001---[设备的初始位置]：(" + init_x + "," + init_y + "," + init_z + ")");
            }
            // With matching signs the change is the plain difference; across a sign flip it is
            // measured through 90 degrees, e.g. reference 80 and current -70 give 180 - 80 - 70 =
            // 30.
            if (init_x / yx > 0) {
                yx = init_x - yx;
            } else {
                yx = 180 - Math.abs(init_x) - Math.abs(yx);
            }
            if (init_y / xy > 0) {
                xy = init_y - xy;
            } else {
                xy = 180 - Math.abs(init_y) - Math.abs(xy);
            }
            if (init_z / yz > 0) {
                yz = init_z - yz;
            } else {
                yz = 180 - Math.abs(init_z) - Math.abs(yz);
            }
            float threshAngle = CRAConstant.getThresholdBean().getFlipAngle();
            // A threshold at or below zero aborts this block and clears the counter instead of
            // treating every tilt as a flip.
            if (threshAngle <= 0) {
                flipCounts = 0;
                CDSLogUtils.e(TAG, "*** 侧翻角度阈值设置异常！threshAngle = " + threshAngle);
                return;
            } else if (Math.abs(yx) > threshAngle || Math.abs(xy) > threshAngle || Math.abs(yz) > threshAngle) {
                if (isDriving()) {
                    //行驶中不考虑侧翻
                    flipCounts = 0;
                } else {
                    flipCounts = flipCounts + 1;
                }
                // The counter must exceed the delay setting, e.g. a setting of 2 fires on the
                // third consecutive tilted block. It then restarts from 0, so a lasting tilt
                // reports again only after another full run.
                if (flipCounts > CRAConstant.getThresholdBean().getFlipAngleDelayTime()) {
                    flipCounts = 0;
                    String flipDescription = "起始位置：(" + (int) init_x + "," + (int) init_y + "," + (int) init_z + ")" +
                            ",翻转角度：(" + (int) yx + "," + (int) xy + "," + (int) yz + ")";
                    // Keeps the signed angle with the largest magnitude, e.g. changes of (-5, 40,
                    // -60) report -60.
                    double changeAngle = yx;
                    double[] arr = new double[]{yx, xy, yz};
                    for (int i = 1; i < 3; i++) {
                        if (Math.abs(arr[i]) > Math.abs(changeAngle)) {
                            changeAngle = arr[i];
                        }
                    }
                    // The real-scene report waits 3000 ms, and resetPositionDelayed removes all
                    // pending mHandler tasks, which cancels a report still waiting.
                    if (CRAConstant.isDemoModel == 1) {
                        mHandler.postDelayed(new RolloverRun(flipDescription, changeAngle), 0);
                    } else {
                        //实际场景，延迟处理
                        mHandler.postDelayed(new RolloverRun(flipDescription, changeAngle), 3000);
                    }
                }
            } else {
                flipCounts = 0;
            }
        }
    }

    /**
     * Deferred rollover report carrying the description and the signed change angle computed when
     * it was scheduled.
     */
    public class RolloverRun implements Runnable {

        private final String desc;

        private final double changeAngle;

        public RolloverRun(String desc, double changeAngle) {
            this.desc = desc;
            this.changeAngle = changeAngle;
        }

        /**
         * Driving is checked when the task runs, so a vehicle that starts moving during the delay
         * produces no report.
         */
        @Override
        public void run() {
            //侧翻只在非行驶中上报
            if (!isDriving()) {
                if (CRAConstant.isDemoModel == 1) {
                    DemoScenesBean demoScenesBean = new DemoScenesBean();
                    demoScenesBean.setImitateEventType(3);
                    notifyEvent(false, demoScenesBean, null);
                    CDSLogUtils.e(TAG, "---[演示场景] 侧翻：角度：" + changeAngle + "," + desc);
                } else {
                    RealScenesBean realScenesBean = new RealScenesBean();
                    realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_FLIP);
                    RolloverBean rolloverBean = new RolloverBean();
                    rolloverBean.setRolloverType(0);
                    rolloverBean.setChangeAngle((float) changeAngle);
                    realScenesBean.setRollover(rolloverBean);
                    // A null level means filterEvent never suppresses this report, and it resets
                    // lastEventLevel to Integer.MAX_VALUE.
                    realScenesBean.setLevel(null);
                    notifyEvent(false, null, realScenesBean);
                    CDSLogUtils.e(TAG, "---[实际场景] 侧翻：角度：" + changeAngle + "," + desc);
                }
            }
        }
    }

    /**
     * 手机相对车的位置
     */
    private boolean isInitialPosition = false;
    /**
     * Reference axis angles in degrees, taken from the first block identifyFlipEvent processes
     * after isInitialPosition was cleared.
     */
    private double init_x, init_y, init_z;

    //侧翻识别
    private final static int SENSOR_DATA_ACQUISE_FREQUENCY = 50;
    /**
     * Tilted samples needed for an overturn at the configured flip angle; the 90 and 135 counts
     * below give the shorter runs needed at those larger angles.
     */
    private final static int SENSOR_ROTATE_ANGLE_45_COUNT = 100;
    private final static int SENSOR_ROTATE_ANGLE_90_COUNT = 50;
    /**
     * Also the hysteresis limit in OverTurn: once one counter passes 25, the other is cleared.
     */
    private final static int SENSOR_ROTATE_ANGLE_135_COUNT = 25;
    private final static int SENSOR_DATA_PARAMS_TOTAL = 6;
    private final static int SENSOR_DATA_ZOOM_OUT = 100;
    private final static int SENSOR_ROTATE_ANGLE_45 = 45;
    private final static int SENSOR_ROTATE_ANGLE_90 = 90;
    private final static int SENSOR_ROTATE_ANGLE_135 = 135;
    private final static int SENSOR_DATA_GAP_NORM_SQUARE_MAX = 250000;
    /**
     * Degrees an angle must move away from rotateAngle to count as a rise or fall rather than as
     * holding steady.
     */
    private final static int SENSOR_DATA_GAP_ANGLE_MAX = 3;

    private final static int SENSOR_DATA_AVERAGE_CACHE_MAX = 20;
    /**
     * sensorDataZoomOutList is trimmed by 50 once it reaches this plus 50, i.e. from 550 entries
     * back to 500.
     */
    private final static int SENSOR_DATA_CACHE_MAX = 500;
    private final static int SENSOR_DATA_AVERAGE_TO_BASE_MIN = 4;

    /**
     * Fallbacks used when the threshold settings return 0: block averages for the first base,
     * averages per group, and groups in the sliding window.
     */
    public final static int SENSOR_DATA_FIRST_BASE_COUNT = 60;
    public final static int SENSOR_DATA_BASE_AVERAGE_COUNT = 120;
    public final static int SENSOR_DATA_BASE_GAP_COUNT = 30;

    private final static int SENSOR_DATA_GAP_MAX = 200;
    private final static int SENSOR_DATA_OVERTURN_CONTINUE_COUNT = 100;

    /**
     * Recent scaled samples, oldest first, between 500 and 549 entries long once warmed up.
     */
    private final List<SensorDataZoomOutBean> sensorDataZoomOutList = new ArrayList<>();

    /**
     * Reference gravity vector in hundredths, with its squared norm; all three components zero
     * means no base yet, and the angle and overturn checks are skipped until one exists.
     */
    private final SensorDataZoomOutBean sensorDataZoomOutBase = new SensorDataZoomOutBean();
    /**
     * Number of block averages behind the current base; it is the base's divisor and is stored as
     * the sixth persisted field.
     */
    private int sensorBaseCount = 0;
    /**
     * Sum of all group sums in the sliding window; divided by sensorBaseCount it yields the base.
     */
    private final SensorDataZoomOutBean sensorDataZoomOutTotal = new SensorDataZoomOutBean();
    /**
     * One entry per group holding its summed block averages; when the window is full, the head is
     * subtracted from the total and removed.
     */
    private final List<SensorDataZoomOutBean> sensorDataZoomOutCatchList = new ArrayList<>();
    /**
     * Running sums of the scaled raw samples in the current block of 50.
     */
    private long sumX = 0;
    private long sumY = 0;
    private long sumZ = 0;
    private int sensorDataAverageCount = 0;
    /**
     * Block averages added to the current group so far; 0 means the next average opens a new group
     * entry.
     */
    private int sensorDataNewCount = 0;
    /**
     * Groups folded into the total, held at gapTotal + 1 once the window is full.
     */
    private int sensorDataTotalCount = 0;
    /**
     * Squared-norm range of samples OverTurn accepts, set to half and double the base's squared
     * norm each time flipBaseGSensor computes a base.
     */
    private long overturnNormSquareMin = 0;
    private long overturnNormSquareMax = 0;
    /**
     * Angle in degrees between the last accepted sample and the base.
     */
    private int rotateAngle = 0;
    /**
     * Accepted samples classed as upright or as tilted; each grows while its own kind continues,
     * and clears the other once it passes 25.
     */
    private int normalContinueCount = 0;
    private int rotateContinueCount = 0;
    /**
     * isOverturn is the latched overturn state; isOverturnReport limits each episode to one
     * report.
     */
    private boolean isOverturn = false;
    private boolean isOverturnReport = false;
    /**
     * Scales each sample by 100 to whole numbers and measures its angle from the base for
     * OverTurn. It averages blocks of 50 samples for flipBaseGSensor and keeps a capped list of
     * recent samples.
     */
    private void identifyRolloverEvent(float _x, float _y, float _z){
        SensorDataZoomOutBean sensorDataZoomOut = new SensorDataZoomOutBean();
        sensorDataZoomOut.setX((int)(_x * 100));
        sensorDataZoomOut.setY((int)(_y * 100));
        // e.g. 9.81 becomes 981 and -0.256 becomes -25, because the cast truncates toward zero;
        // 981 squared gives a normSquare of 962361.
        sensorDataZoomOut.setZ((int)(_z * 100));
        sensorDataZoomOut.setNormSquare(sensorDataZoomOut.getX() * sensorDataZoomOut.getX()
                + sensorDataZoomOut.getY() * sensorDataZoomOut.getY()
                + sensorDataZoomOut.getZ() * sensorDataZoomOut.getZ());
        // Skipped until flipBaseGSensor has produced a non-zero base, so no overturn can be
        // detected during warm-up.
        if (sensorDataZoomOutBase.getX() != 0L || sensorDataZoomOutBase.getY() != 0L || sensorDataZoomOutBase.getZ() != 0L) {
            SensorDataZoomOutBean sensorDataZoomOutGap = new SensorDataZoomOutBean();
            sensorDataZoomOutGap.setX(sensorDataZoomOut.getX() - sensorDataZoomOutBase.getX());
            sensorDataZoomOutGap.setY(sensorDataZoomOut.getY() - sensorDataZoomOutBase.getY());
            sensorDataZoomOutGap.setZ(sensorDataZoomOut.getZ() - sensorDataZoomOutBase.getZ());
            sensorDataZoomOutGap.setNormSquare(sensorDataZoomOutGap.getX() * sensorDataZoomOutGap.getX()
                    + sensorDataZoomOutGap.getY() * sensorDataZoomOutGap.getY()
                    + sensorDataZoomOutGap.getZ() * sensorDataZoomOutGap.getZ());
            double sqrtNew = Math.sqrt(sensorDataZoomOut.getNormSquare());
            double sqrtBase = Math.sqrt(sensorDataZoomOutBase.getNormSquare());
            double frontAngle = sensorDataZoomOut.getNormSquare() + sensorDataZoomOutBase.getNormSquare()
                    - sensorDataZoomOutGap.getNormSquare();
            // Law of cosines: |a|² + |b|² - |a-b|² = 2|a||b|cos θ, e.g. base (0, 0, 981) and
            // sample (981, 0, 0) give a numerator of 0 and an angle of 90. A zero sample vector
            // makes the ratio NaN, which the int cast turns into 0.
            sensorDataZoomOut.setAngle((int)(Math.acos(frontAngle / (sqrtNew * 2.0 * sqrtBase)) * 180 / Math.PI));
            OverTurn(sensorDataZoomOut);
        }

        // The sample joins the list after its angle is measured, and it joins even while no base
        // exists.
        sensorDataZoomOutList.add(sensorDataZoomOut);
        sensorDataAverageCount++;
        sumX += sensorDataZoomOut.getX();
        sumY += sensorDataZoomOut.getY();
        sumZ += sensorDataZoomOut.getZ();
        // Every 50th sample closes a block whose average uses integer division, e.g. an x sum of
        // 49050 gives 981.
        if (sensorDataAverageCount >= SENSOR_DATA_ACQUISE_FREQUENCY) {
            SensorDataZoomOutBean sensorDaraZoomOutAverage = new SensorDataZoomOutBean();
            sensorDaraZoomOutAverage.setX(sumX / sensorDataAverageCount);
            sensorDaraZoomOutAverage.setY(sumY / sensorDataAverageCount);
            sensorDaraZoomOutAverage.setZ(sumZ / sensorDataAverageCount);
            sensorDaraZoomOutAverage.setNormSquare(sensorDaraZoomOutAverage.getX() * sensorDaraZoomOutAverage.getX() +
                    sensorDaraZoomOutAverage.getY() * sensorDaraZoomOutAverage.getY() +
                    sensorDaraZoomOutAverage.getZ() * sensorDaraZoomOutAverage.getZ());
            sensorDataAverageCount = 0;
            sumX = 0;
            sumY = 0;
            sumZ = 0;
            // The angle is taken against the base as it stands before flipBaseGSensor may replace
            // it.
            sensorDaraZoomOutAverage.setAngle(CalcuUtils.gapNormAngle(sensorDaraZoomOutAverage, sensorDataZoomOutBase));
            flipBaseGSensor(sensorDaraZoomOutAverage);
        }
        if (sensorDataZoomOutList.size() >= SENSOR_DATA_CACHE_MAX + SENSOR_DATA_ACQUISE_FREQUENCY) {
            sensorDataZoomOutList.subList(0, SENSOR_DATA_ACQUISE_FREQUENCY).clear();
        }
    }

    /**
     * Tracks whether accepted samples stay tilted past the flip angle for long enough, and reports
     * one rollover per episode. Samples whose magnitude is far from the base's are ignored without
     * changing any state.
     */
    private void OverTurn(SensorDataZoomOutBean sensorDataZoomOut) {
        if(sensorDataZoomOut == null){
            isOverturn = false;
            isOverturnReport = false;
            CDSLogUtils.i(TAG, "OverTurn sensorDataZoomOut=null");
            return;
        }
        // A negative angle clears both flags, so a later overturn can report again.
        if (sensorDataZoomOut.getAngle() < 0) {
            isOverturn = false;
            isOverturnReport = false;
            CDSLogUtils.i(TAG, "OverTurn sensorDataZoomOut.getAngle()=" + sensorDataZoomOut.getAngle());
            return;
        }
        /**
         * 四舍五入取整，倾斜角度阈值由0.x->1(度),由0.99->1(度)
         */
        double flipAngle = (int)(CRAConstant.getThresholdBean().getFlipAngle() + 0.99);
        // A setting that rounds to 0 falls back to 45 degrees.
        if (flipAngle == 0.0f)
        {
            flipAngle = 45.0f;
        }
        // With a base norm square of 962361 the accepted range is 481180 to 1924722, roughly 6.9
        // to 13.9 m/s², so strong shocks and near free fall are skipped.
        if (sensorDataZoomOut.getNormSquare() < overturnNormSquareMin) {
            return;
        }
        if (sensorDataZoomOut.getNormSquare() > overturnNormSquareMax) {
            return;
        }
        // A move of 3 degrees or more, up or down, is classed by the previous angle, and a smaller
        // move by the new one; every accepted sample then becomes the new rotateAngle.
        if(sensorDataZoomOut.getAngle() >= rotateAngle + SENSOR_DATA_GAP_ANGLE_MAX) {
            if (rotateAngle >= flipAngle) {
                rotateContinueCount++;
                if (rotateContinueCount > SENSOR_ROTATE_ANGLE_135_COUNT) {
                    normalContinueCount = 0;
                }
            } else {
                normalContinueCount++;
                if (normalContinueCount > SENSOR_ROTATE_ANGLE_135_COUNT) {
                    rotateContinueCount = 0;
                }
            }
            rotateAngle = sensorDataZoomOut.getAngle();
        } else if(sensorDataZoomOut.getAngle() <= rotateAngle - SENSOR_DATA_GAP_ANGLE_MAX) {
            if (rotateAngle >= flipAngle) {
                rotateContinueCount++;
                if (rotateContinueCount > SENSOR_ROTATE_ANGLE_135_COUNT) {
                    normalContinueCount = 0;
                }
            } else {
                normalContinueCount++;
                if (normalContinueCount > SENSOR_ROTATE_ANGLE_135_COUNT) {
                    rotateContinueCount = 0;
                }
            }
            rotateAngle = sensorDataZoomOut.getAngle();
        } else {
            if (sensorDataZoomOut.getAngle() < flipAngle) {
                normalContinueCount++;
                if (normalContinueCount > SENSOR_ROTATE_ANGLE_135_COUNT) {
                    rotateContinueCount = 0;
                }
                rotateAngle = sensorDataZoomOut.getAngle();
            }else{
                rotateContinueCount++;
                if (rotateContinueCount > SENSOR_ROTATE_ANGLE_135_COUNT) {
                    normalContinueCount = 0;
                }
                rotateAngle = sensorDataZoomOut.getAngle();
            }
        }

        // The checks run in order, so larger tilts need shorter runs: 100 tilted samples at the
        // flip angle, 50 at 90 degrees and 25 at 135 degrees. E.g. with a flip angle of 45, a
        // steady 95 degrees latches after 50 tilted samples.
        if (rotateAngle >= flipAngle && rotateContinueCount >= SENSOR_ROTATE_ANGLE_45_COUNT) {
            if (!isOverturn) {
                CDSLogUtils.i(TAG, "OverTurn rotateAngle>=flipAngle rotateAngle=" + rotateAngle);
                isOverturn = true;
            }
        } else if (rotateAngle >= SENSOR_ROTATE_ANGLE_90 && rotateContinueCount >= SENSOR_ROTATE_ANGLE_90_COUNT) {
            if (!isOverturn) {
                CDSLogUtils.i(TAG, "OverTurn rotateAngle>=SENSOR_ROTATE_ANGLE_90 rotateAngle=" + rotateAngle);
                isOverturn = true;
            }
        } else if (rotateAngle >= SENSOR_ROTATE_ANGLE_135 && rotateContinueCount >= SENSOR_ROTATE_ANGLE_135_COUNT) {
            if (!isOverturn) {
                CDSLogUtils.i(TAG, "OverTurn rotateAngle>=SENSOR_ROTATE_ANGLE_135 rotateAngle=" + rotateAngle);
                isOverturn = true;
            }
        } else if (isOverturn && rotateAngle < flipAngle && normalContinueCount > SENSOR_ROTATE_ANGLE_135_COUNT && rotateContinueCount == 0) {
            // Recovery needs all three: an angle back under the flip angle, more than 25 upright
            // samples, and a tilted count that is already cleared.
            CDSLogUtils.i(
                    TAG
                    , "OverTurn isOverturn=true, rotateAngle<flipAngle rotateAngle=" + rotateAngle
                    + ",normalContinueCount=" + normalContinueCount
                    + ",rotateContinueCount=" + rotateContinueCount);
            isOverturn = false;
        }
        // While the latch holds, later samples return here without reporting; the report flag is
        // cleared only when a sample finds the latch released.
        if (isOverturn) {
            if (isOverturnReport) {
                return;
            } else {
                isOverturnReport = true;
            }

            String flipDescription = "起始位置：(" + sensorDataZoomOutBase.getX() + "," + sensorDataZoomOutBase.getY() + "," + sensorDataZoomOutBase.getZ() + ", normSquare=" + sensorDataZoomOutBase.getNormSquare() + ")" +
                    ",翻转角度：(" + sensorDataZoomOut.getX() + "," + sensorDataZoomOut.getY() + "," + sensorDataZoomOut.getZ() + ", normSquare=" + sensorDataZoomOut.getNormSquare() + ")";
            // Unlike RolloverRun, this path has no driving check, so it also reports while the
            // vehicle is moving.
            if (CRAConstant.isDemoModel == 1) {
                DemoScenesBean demoScenesBean = new DemoScenesBean();
                demoScenesBean.setImitateEventType(3);
                notifyEvent(false, demoScenesBean, null);
                CDSLogUtils.e(TAG, "---[演示场景] 侧翻：角度：" + rotateAngle);
                CDSLogUtils.e(TAG, "---[演示场景] 侧翻：" + flipDescription);
            } else {
                RealScenesBean realScenesBean = new RealScenesBean();
                realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_FLIP);
                RolloverBean rolloverBean = new RolloverBean();
                rolloverBean.setRolloverType(0);
                // The reported change angle is the current whole-degree angle from the base.
                rolloverBean.setChangeAngle(rotateAngle);
                realScenesBean.setRollover(rolloverBean);
                realScenesBean.setLevel(null);
                notifyEvent(false, null, realScenesBean);
                CDSLogUtils.e(TAG, "---[实际场景] 侧翻：角度：" + rotateAngle);
                CDSLogUtils.e(TAG, "---[实际场景] 侧翻：" + flipDescription);
            }
        } else {
            isOverturnReport = false;
        }
    }

    /**
     * Keeps the rollover base as a sliding mean of block averages. A first base is formed after
     * firstBase averages, then groups of baseCount averages are folded in, and the oldest group is
     * dropped once gapTotal groups are held. Each new base is persisted through Session, and a
     * stored base is reloaded when none exists.
     */
    private void flipBaseGSensor(SensorDataZoomOutBean sensorDataZoomOut) {
        // Loading is attempted only when there is no base and no open group, i.e. at the start of
        // a group.
        if (sensorDataZoomOutBase.getNormSquare() == 0 && sensorDataNewCount == 0) {
            String saveBasePoint = Session.getInstance(context).getOverturnBasePosition();
            CDSLogUtils.e(TAG, "---[没有侧翻基准位置] 开始加载侧翻基准位置存储信息 saveBasePoint=" + saveBasePoint);
            if (!saveBasePoint.isEmpty()) {
                // The stored form is x:y:z:normSquare:angle:count, the same order written below;
                // any other field count leaves the state unchanged.
                String[] baseArray = saveBasePoint.split(":");
                if (baseArray.length == SENSOR_DATA_PARAMS_TOTAL) {
                    try {
                        long x = Long.parseLong(baseArray[0]);
                        long y = Long.parseLong(baseArray[1]);
                        long z = Long.parseLong(baseArray[2]);
                        long normSquare = Long.parseLong(baseArray[3]);
                        int angle = Integer.parseInt(baseArray[4]);
                        sensorBaseCount = Integer.parseInt(baseArray[5]);
                        sensorDataZoomOutBase.setX(x);
                        sensorDataZoomOutBase.setY(y);
                        sensorDataZoomOutBase.setZ(z);
                        sensorDataZoomOutBase.setNormSquare(normSquare);
                        sensorDataZoomOutBase.setAngle(angle);
                        // Seeding the total with base × count and one matching group entry lets
                        // the sliding window continue as if those averages had been collected
                        // here; that seed is the first group dropped later.
                        sensorDataZoomOutTotal.setX(x * sensorBaseCount);
                        sensorDataZoomOutTotal.setY(y * sensorBaseCount);
                        sensorDataZoomOutTotal.setZ(z * sensorBaseCount);
                        SensorDataZoomOutBean sensorDataZoomOutCatch = new SensorDataZoomOutBean();
                        sensorDataZoomOutCatch.setX(sensorDataZoomOutTotal.getX());
                        sensorDataZoomOutCatch.setY(sensorDataZoomOutTotal.getY());
                        sensorDataZoomOutCatch.setZ(sensorDataZoomOutTotal.getZ());
                        sensorDataZoomOutCatchList.add(sensorDataZoomOutCatch);
                        sensorDataTotalCount = 1;
                        CDSLogUtils.e(TAG, "---[侧翻基准位置读取结果] X=" + sensorDataZoomOutBase.getX()
                                + ", Y=" + sensorDataZoomOutBase.getY() + ", Z=" + sensorDataZoomOutBase.getZ()
                                + ", NormSquare=" + sensorDataZoomOutBase.getNormSquare()
                                + ", Angle=" + sensorDataZoomOutBase.getAngle()
                                + ", sensorBaseCount=" + sensorBaseCount);
                    } catch (NumberFormatException e) {
                        // A malformed number resets every base field, counter and list, so a fresh
                        // base is built from new data.
                        e.printStackTrace();
                        CDSLogUtils.e(TAG, "---[读取侧翻基准位置] X=" + sensorDataZoomOutBase.getX()
                                + ", Y=" + sensorDataZoomOutBase.getY() + ", Z=" + sensorDataZoomOutBase.getZ()
                                + ", NormSquare=" + sensorDataZoomOutBase.getNormSquare()
                                + ", Angle=" + sensorDataZoomOutBase.getAngle()
                                + ", sensorBaseCount=" + sensorBaseCount);
                        CDSLogUtils.e(TAG, "---[读取侧翻基准位置] 错误：e="+e.getMessage());

                        sensorDataZoomOutBase.setX(0);
                        sensorDataZoomOutBase.setY(0);
                        sensorDataZoomOutBase.setZ(0);
                        sensorDataZoomOutBase.setNormSquare(0);
                        overturnNormSquareMin = 0;
                        overturnNormSquareMax = 0;
                        sensorDataZoomOutBase.setAngle(0);
                        sensorBaseCount = 0;

                        sensorDataNewCount = 0;
                        sensorDataZoomOutList.clear();
                        sensorDataTotalCount = 0;
                        sensorDataZoomOutTotal.setX(0);
                        sensorDataZoomOutTotal.setY(0);
                        sensorDataZoomOutTotal.setZ(0);
                        sensorDataAverageCount = 0;
                        sensorDataZoomOutCatchList.clear();
                    }
                }
            } else {
                // An empty stored value resets the same way.
                sensorDataZoomOutBase.setX(0);
                sensorDataZoomOutBase.setY(0);
                sensorDataZoomOutBase.setZ(0);
                sensorDataZoomOutBase.setNormSquare(0);
                overturnNormSquareMin = 0;
                overturnNormSquareMax = 0;
                sensorDataZoomOutBase.setAngle(0);
                sensorBaseCount = 0;

                sensorDataNewCount = 0;
                sensorDataZoomOutList.clear();
                sensorDataTotalCount = 0;
                sensorDataZoomOutTotal.setX(0);
                sensorDataZoomOutTotal.setY(0);
                sensorDataZoomOutTotal.setZ(0);
                sensorDataAverageCount = 0;
                sensorDataZoomOutCatchList.clear();
            }
        }

        SensorDataZoomOutBean sensorDataZoomOutCatch;
        // A new group entry is opened with this average, and later averages of the same group add
        // into the last entry.
        if (sensorDataNewCount == 0) {
            sensorDataZoomOutCatch = new SensorDataZoomOutBean();
            sensorDataZoomOutCatch.setX(sensorDataZoomOut.getX());
            sensorDataZoomOutCatch.setY(sensorDataZoomOut.getY());
            sensorDataZoomOutCatch.setZ(sensorDataZoomOut.getZ());
            sensorDataZoomOutCatchList.add(sensorDataZoomOutCatch);
        } else {
            int index = sensorDataZoomOutCatchList.size() - 1;
            sensorDataZoomOutCatch = sensorDataZoomOutCatchList.get(index);
            sensorDataZoomOutCatch.setX(sensorDataZoomOutCatch.getX() + sensorDataZoomOut.getX());
            sensorDataZoomOutCatch.setY(sensorDataZoomOutCatch.getY() + sensorDataZoomOut.getY());
            sensorDataZoomOutCatch.setZ(sensorDataZoomOutCatch.getZ() + sensorDataZoomOut.getZ());
        }
        sensorDataNewCount++;
        // Without a base, the first base is the mean of the first firstBase averages, e.g. 60
        // averages whose z values sum to 58860 give a base z of 981.
        if (sensorDataZoomOutBase.getNormSquare() == 0) {
            int firstBase = CRAConstant.getThresholdBean().getRolloverFirstBaseCount();
            if(firstBase == 0){
                firstBase = SENSOR_DATA_FIRST_BASE_COUNT;
            }
            if (sensorDataNewCount >= firstBase) {
                sensorDataZoomOutTotal.setX(sensorDataZoomOutCatch.getX());
                sensorDataZoomOutTotal.setY(sensorDataZoomOutCatch.getY());
                sensorDataZoomOutTotal.setZ(sensorDataZoomOutCatch.getZ());
                // The total restarts from this group alone, which counts as one group.
                sensorBaseCount = sensorDataNewCount;
                sensorDataTotalCount = 1;

                sensorDataZoomOutBase.setX(sensorDataZoomOutCatch.getX() / sensorBaseCount);
                sensorDataZoomOutBase.setY(sensorDataZoomOutCatch.getY() / sensorBaseCount);
                sensorDataZoomOutBase.setZ(sensorDataZoomOutCatch.getZ() / sensorBaseCount);
                long newNormSquare = sensorDataZoomOutBase.getX() * sensorDataZoomOutBase.getX()
                        + sensorDataZoomOutBase.getY() * sensorDataZoomOutBase.getY()
                        + sensorDataZoomOutBase.getZ() * sensorDataZoomOutBase.getZ();
                sensorDataZoomOutBase.setNormSquare(newNormSquare);
                overturnNormSquareMin = newNormSquare / 2L;
                overturnNormSquareMax = newNormSquare * 2L;
                String baseXYZNorm = sensorDataZoomOutCatch.getX() + ":" + sensorDataZoomOutCatch.getY() + ":" + sensorDataZoomOutCatch.getZ() + ":"
                        + sensorDataZoomOutBase.getX() + ":" + sensorDataZoomOutBase.getY() + ":" + sensorDataZoomOutBase.getZ() + ":"
                        + sensorDataZoomOutBase.getNormSquare() + ":" + sensorDataZoomOutBase.getAngle() + ":" + sensorBaseCount;
                CDSLogUtils.i(TAG, "---[侧翻基准位置] TOTAL X:Y:Z:BX:BY:BZ:NorSquare:Angle:Count:=" + baseXYZNorm);
                // Six fields in the order that the loader above parses them.
                String newbaseXY = sensorDataZoomOutBase.getX() + ":" + sensorDataZoomOutBase.getY() + ":" + sensorDataZoomOutBase.getZ() + ":"
                                 + sensorDataZoomOutBase.getNormSquare() + ":" + sensorDataZoomOutBase.getAngle() + ":" + sensorBaseCount;
                sensorDataNewCount = 0;
                Session.getInstance(context).setOverturnBasePosition(newbaseXY);
                CDSLogUtils.e(TAG, "---[侧翻基准位置] X:Y:Z:NorSquare:Angle:Count:NormSquareMin:NormSquareMax=" + newbaseXY + ":" + overturnNormSquareMin + ":" + overturnNormSquareMax);
            }
        } else {
            // With a base in place, nothing changes until the open group holds baseCount averages,
            // 120 by default.
            int baseCount = CRAConstant.getThresholdBean().getRolloverAverageCount();
            if(baseCount == 0)
            {
                baseCount = SENSOR_DATA_BASE_AVERAGE_COUNT;
            }
            int gapTotal = CRAConstant.getThresholdBean().getRolloverBaseGapTotal();
            if(gapTotal == 0)
            {
                gapTotal = SENSOR_DATA_BASE_GAP_COUNT;
            }
            if (sensorDataNewCount >= baseCount) {
                sensorDataZoomOutTotal.setX(sensorDataZoomOutTotal.getX() + sensorDataZoomOutCatch.getX());
                sensorDataZoomOutTotal.setY(sensorDataZoomOutTotal.getY() + sensorDataZoomOutCatch.getY());
                sensorDataZoomOutTotal.setZ(sensorDataZoomOutTotal.getZ() + sensorDataZoomOutCatch.getZ());
                sensorDataTotalCount++;
                // Past gapTotal groups, 30 by default, the oldest group is subtracted so the
                // window stays gapTotal groups long. The divisor is then fixed at gapTotal ×
                // baseCount, 3600 by default.
                if (sensorDataTotalCount > gapTotal) {
                    sensorDataTotalCount = gapTotal + 1;
                    SensorDataZoomOutBean sensorDataZoomOutCatchFirst = sensorDataZoomOutCatchList.get(0);
                    CDSLogUtils.i(TAG, "---[侧翻基准位置] 222 sensorDataZoomOutCatch X:Y:Z=" + sensorDataZoomOutCatchFirst.getX() + ":" + sensorDataZoomOutCatchFirst.getY() + ":" + sensorDataZoomOutCatchFirst.getZ());
                    sensorDataZoomOutTotal.setX(sensorDataZoomOutTotal.getX() - sensorDataZoomOutCatchFirst.getX());
                    sensorDataZoomOutTotal.setY(sensorDataZoomOutTotal.getY() - sensorDataZoomOutCatchFirst.getY());
                    sensorDataZoomOutTotal.setZ(sensorDataZoomOutTotal.getZ() - sensorDataZoomOutCatchFirst.getZ());
                    sensorDataZoomOutCatchList.remove(0);
                    CDSLogUtils.i(TAG, "---[侧翻基准位置] 333 sensorDataZoomOutTotal X:Y:Z=" + sensorDataZoomOutTotal.getX() + ":" + sensorDataZoomOutTotal.getY() + ":" + sensorDataZoomOutTotal.getZ());

                    sensorBaseCount = gapTotal * baseCount;
                    // Falls back to 120 × 30 = 3600 if the product is zero.
                    if(sensorBaseCount == 0)
                    {
                        sensorBaseCount = SENSOR_DATA_BASE_AVERAGE_COUNT * SENSOR_DATA_BASE_GAP_COUNT;
                    }
                    sensorDataZoomOutBase.setX(sensorDataZoomOutTotal.getX() / sensorBaseCount);
                    sensorDataZoomOutBase.setY(sensorDataZoomOutTotal.getY() / sensorBaseCount);
                    sensorDataZoomOutBase.setZ(sensorDataZoomOutTotal.getZ() / sensorBaseCount);
                    long newNormSquare = sensorDataZoomOutBase.getX() * sensorDataZoomOutBase.getX()
                            + sensorDataZoomOutBase.getY() * sensorDataZoomOutBase.getY()
                            + sensorDataZoomOutBase.getZ() * sensorDataZoomOutBase.getZ();
                    sensorDataZoomOutBase.setNormSquare(newNormSquare);
                    overturnNormSquareMin = newNormSquare / 2L;
                    overturnNormSquareMax = newNormSquare * 2L;
                    String newbaseXY = sensorDataZoomOutBase.getX() + ":" + sensorDataZoomOutBase.getY() + ":" + sensorDataZoomOutBase.getZ() + ":"
                            + sensorDataZoomOutBase.getNormSquare() + ":" + sensorDataZoomOutBase.getAngle() + ":" + sensorBaseCount;
                    Session.getInstance(context).setOverturnBasePosition(newbaseXY);
                    CDSLogUtils.e(TAG, "---[侧翻基准位置更新4+ sensorBaseCount="+sensorBaseCount+"] X:Y:Z:NorSquare:Angle:Count:NormSquareMin:NormSquareMax=" + newbaseXY + ":" + overturnNormSquareMin + ":" + overturnNormSquareMax);
                } else if (sensorDataTotalCount == gapTotal) {
                    // Until the window fills, the divisor grows by the averages just added, so the
                    // base is the mean of every average summed so far.
                    sensorBaseCount += sensorDataNewCount;
                    CDSLogUtils.i(TAG, "---[侧翻基准位置] 444 sensorDataZoomOutTotal X:Y:Z:Count=" + sensorDataZoomOutTotal.getX() + ":" + sensorDataZoomOutTotal.getY() + ":" + sensorDataZoomOutTotal.getZ() + ":" + sensorBaseCount);

                    sensorDataZoomOutBase.setX(sensorDataZoomOutTotal.getX() / sensorBaseCount);
                    sensorDataZoomOutBase.setY(sensorDataZoomOutTotal.getY() / sensorBaseCount);
                    sensorDataZoomOutBase.setZ(sensorDataZoomOutTotal.getZ() / sensorBaseCount);
                    long newNormSquare = sensorDataZoomOutBase.getX() * sensorDataZoomOutBase.getX()
                            + sensorDataZoomOutBase.getY() * sensorDataZoomOutBase.getY()
                            + sensorDataZoomOutBase.getZ() * sensorDataZoomOutBase.getZ();
                    sensorDataZoomOutBase.setNormSquare(newNormSquare);
                    overturnNormSquareMin = newNormSquare / 2L;
                    overturnNormSquareMax = newNormSquare * 2L;
                    String newbaseXY = sensorDataZoomOutBase.getX() + ":" + sensorDataZoomOutBase.getY() + ":" + sensorDataZoomOutBase.getZ() + ":"
                            + sensorDataZoomOutBase.getNormSquare() + ":" + sensorDataZoomOutBase.getAngle() + ":" + sensorBaseCount;
                    Session.getInstance(context).setOverturnBasePosition(newbaseXY);
                    CDSLogUtils.e(TAG, "---[侧翻基准位置更新4 sensorBaseCount="+sensorBaseCount+"] X:Y:Z:NorSquare:Angle:Count:NormSquareMin:NormSquareMax=" + newbaseXY + ":" + overturnNormSquareMin + ":" + overturnNormSquareMax);
                } else {
                    sensorBaseCount += sensorDataNewCount;
                    CDSLogUtils.i(TAG, "---[侧翻基准位置] 444 sensorDataZoomOutTotal X:Y:Z:Count=" + sensorDataZoomOutTotal.getX() + ":" + sensorDataZoomOutTotal.getY() + ":" + sensorDataZoomOutTotal.getZ() + ":" + sensorBaseCount);

                    sensorDataZoomOutBase.setX(sensorDataZoomOutTotal.getX() / sensorBaseCount);
                    sensorDataZoomOutBase.setY(sensorDataZoomOutTotal.getY() / sensorBaseCount);
                    sensorDataZoomOutBase.setZ(sensorDataZoomOutTotal.getZ() / sensorBaseCount);
                    long newNormSquare = sensorDataZoomOutBase.getX() * sensorDataZoomOutBase.getX()
                            + sensorDataZoomOutBase.getY() * sensorDataZoomOutBase.getY()
                            + sensorDataZoomOutBase.getZ() * sensorDataZoomOutBase.getZ();
                    sensorDataZoomOutBase.setNormSquare(newNormSquare);
                    overturnNormSquareMin = newNormSquare / 2L;
                    overturnNormSquareMax = newNormSquare * 2L;
                    String newbaseXY = sensorDataZoomOutBase.getX() + ":" + sensorDataZoomOutBase.getY() + ":" + sensorDataZoomOutBase.getZ() + ":"
                            + sensorDataZoomOutBase.getNormSquare() + ":" + sensorDataZoomOutBase.getAngle() + ":" + sensorBaseCount;
                    Session.getInstance(context).setOverturnBasePosition(newbaseXY);
                    CDSLogUtils.e(TAG, "---[侧翻基准位置更新 sensorBaseCount="+sensorBaseCount+"] X:Y:Z:NorSquare:Angle:Count:NormSquareMin:NormSquareMax=" + newbaseXY + ":" + overturnNormSquareMin + ":" + overturnNormSquareMax);
                }
                // Closing the group makes the next average open a new entry.
                sensorDataNewCount = 0;
            }
        }
    }

    //重置侧翻基准位置
    public void resetFlipBaseGSensor() {
        // Writes six zeros to Session and clears every base field, counter and list, so the base
        // is rebuilt from fresh averages; the OverTurn counters and flags are left as they are.
        CDSLogUtils.e(TAG, "---[重置侧翻基准位置]---");
        Session.getInstance(context).setOverturnBasePosition("0:0:0:0:0:0");
        sensorDataZoomOutBase.setX(0);
        sensorDataZoomOutBase.setY(0);
        sensorDataZoomOutBase.setZ(0);
        sensorDataZoomOutBase.setNormSquare(0);
        overturnNormSquareMin = 0;
        overturnNormSquareMax = 0;
        sensorDataZoomOutBase.setAngle(0);
        sensorBaseCount = 0;

        sensorDataNewCount = 0;
        sensorDataZoomOutList.clear();
        sensorDataTotalCount = 0;
        sensorDataZoomOutTotal.setX(0);
        sensorDataZoomOutTotal.setY(0);
        sensorDataZoomOutTotal.setZ(0);
        sensorDataAverageCount = 0;
        sensorDataZoomOutCatchList.clear();
    }

    /**
     * demoCounts counts separated knocks in the current 2 s window, and demoContinuous tracks
     * consecutive over-threshold samples. demoSubCounts tracks consecutive positive over-threshold
     * samples up to 8, and demoLastTime is when a sample last passed the continuity check.
     */
    private int demoCounts;
    private long demoLastTime;
    private int demoContinuous;
    private int demoSubCounts;

    /**
     * Counts separate knocks within 2 s of the first one; in demo mode it reports a continuous
     * collision when at least 3 occur without a sustained push.
     */
    private void identifyDemoModel(double force) {
        if (demoCounts >= 1) {
            if (force > CRAConstant.getThresholdBean().getStoreDemo()) {
                demoContinuous++;
            } else {
                demoContinuous = 0;
            }
        }
        // A sample counts as a new knock only if the force stays within the continuity limit and
        // at least 100 ms have passed. E.g. a push held over many samples raises demoContinuous
        // past demoCounts and counts once, and the next knock counts after the force falls back
        // under the threshold.
        if (Math.abs(force) > CRAConstant.getThresholdBean().getStoreDemo() && demoContinuous <= demoCounts) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - demoLastTime > 100) {
                demoCounts++;
                demoContinuous = demoCounts;
                Log.i(TAG, "---[门店演示]:发生了次数：" + demoCounts);
                // Only the first knock schedules the 2 s check, which also clears all three
                // counters for the next window.
                if (demoCounts == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "---[门店演示]:2s内发生了次数：" + demoCounts);
                            //碰撞模拟
                            if (demoCounts >= 3 && demoSubCounts < 8 && CRAConstant.isDemoModel == 1) {
                                DemoScenesBean demoBean = new DemoScenesBean();
                                demoBean.setImitateEventType(2);
                                notifyEvent(true, demoBean, null);
                                Log.e(TAG, "---[演示场景]：车辆发生了连续碰撞！");
                            }

                            demoCounts = 0;
                            demoSubCounts = 0;
                            demoContinuous = 0;
                        }
                    }, 2000);
                }
            }
            demoLastTime = nowTime;
        }
        // demoSubCounts reaching 8 means 8 consecutive samples above the threshold, read as a
        // sustained push; it then stays at 8 and blocks the demo event until the 2 s check clears
        // it.
        if (demoCounts >= 1 && demoSubCounts < 8) {
            if (force > CRAConstant.getThresholdBean().getStoreDemo()) {
                demoSubCounts++;
            } else {
                demoSubCounts = 0;
            }
        }
    }

    /**
     * Trip distance in metres, summed from Location.distanceBetween between fixes six calls apart.
     */
    private float totalMil;
    /**
     * Counts fixes since the last distance sample: calls 1 to 5 only count, and the 6th measures
     * and restarts.
     */
    private int distCursor;

    /**
     * Speed and time of the previous fix; calculateUTurn also reads lastSpeed as the current
     * speed.
     */
    private float lastSpeed;
    private long lastTime;
    /**
     * Previous instantaneous acceleration, averaged with the next one to smooth single-step jumps.
     */
    private double lastAcceler;
    /**
     * accelerList takes positive two-step averages and decelerList takes raw non-accelerating
     * steps; each is emptied when its phase is judged.
     */
    final ArrayList<Double> accelerList = new ArrayList<>();
    final ArrayList<Double> decelerList = new ArrayList<>();

    /**
     * Each fix updates the three fix windows and the trip distance, then runs acceleration and
     * braking detection.
     */
    private void calculateDrivingEvent(GpsBean currGps) {
        if (gpsList.size() >= UPLOAD_COLLISION_AFTER_GPS_NUM) {
            //删除最老的数据
            gpsList.remove(0);
        }
        gpsList.add(currGps);

        //碰撞前，GPS位置：数据累计
        if (!isDecisionBeforeFlag) {
            if (decisionBeforeList.size() >= FILTER_GPS_SPEED_BEFORE_COLLISION) {
                //删除最老的数据
                decisionBeforeList.remove(0);
            }
            decisionBeforeList.add(currGps);
        }
        //碰撞后，判断GPS位置：数据累计
        if (!isDecisionAfterFlag) {
            if (decisionAfterList.size() >= 3) {
                //删除最老的数据
                decisionAfterList.remove(0);
            }
            decisionAfterList.add(currGps);
        }

        // E.g. with one fix per second the distance is sampled every six seconds, and the first
        // sampled fix only becomes the starting point.
        if (distCursor < 5) {
            distCursor++;
        } else {
            if (mLocation5sAgo != null) {
                totalMil += getDistance(mLocation5sAgo, currGps) ;
            }
            distCursor = 0;
            mLocation5sAgo = currGps;
        }

        float tempSpeed = 0;
        long tempTimeStamp = 0;
        // Speed and time come from mLocation, which setLocationChanged set to this same fix;
        // without a fix both stay 0.
        if (mLocation != null) {
            tempSpeed = mLocation.getSpeed();
            tempTimeStamp = mLocation.getTime();
        }
        calculate3uEvent(tempSpeed, tempTimeStamp);

    }

    /**
     * Splits speed changes into acceleration and braking phases, and judges a phase when it ends:
     * on a switch of sign, on a stop, or after 3 s of unchanged speed. Acceleration is the speed
     * change per second, with times in milliseconds.
     */
    private void calculate3uEvent(float currSpeed, long currTime) {
        if (currSpeed == 0) {
            if (lastSpeed != 0) {
                // This value is only logged; reaching zero closes an acceleration phase only if
                // the previous speed was non-zero, while braking is judged on every zero-speed
                // fix.
                double acceleration = (currSpeed - lastSpeed) / ((currTime - lastTime) / 1000.0f);
                Log.i(TAG, "GPS速度变为0，加速度：" + acceleration);
                //加速
                identifyAccelerate(accelerList);
            }
            //刹车
            identifyDecelerate(decelerList);
        } else {
            if (lastSpeed != currSpeed) {
                // Equal timestamps are skipped so that no step divides by zero.
                if (currTime != lastTime) {
                    // Moving off from standstill yields no acceleration value, but lastSpeed is
                    // still updated below.
                    if (lastSpeed != 0) {
                        // E.g. a speed going from 10 to 12 over 1000 ms gives 2.0; with a previous
                        // value of 1.0, the average 1.5 is positive and goes to accelerList.
                        double currAcceler = (currSpeed - lastSpeed) / ((currTime - lastTime) / 1000.0f);
                        Log.e(TAG, "***CurrAcceler=" + currAcceler);
                        double avgTwoAcceler = (lastAcceler + currAcceler) / 2.0;
                        if (avgTwoAcceler > 0) {
                            accelerList.add(avgTwoAcceler);
                            //刹车
                            identifyDecelerate(decelerList);
                        } else {
                            // Braking stores the raw step, not the average, and an average of
                            // exactly zero also lands here.
                            decelerList.add(currAcceler);
                            //加速
                            identifyAccelerate(accelerList);
                        }
                        lastAcceler = currAcceler;
                    }
                }
            } else {
                // The flag allows only one pending 3 s check, and a later speed change does not
                // cancel it, so the check judges whatever phases are open when it runs.
                if (!isConstantSpeed) {
                    isConstantSpeed = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isConstantSpeed = false;
                            //加速
                            identifyAccelerate(accelerList);
                            //刹车
                            identifyDecelerate(decelerList);
                        }
                    }, 3000);
                }
            }
        }

        // Stored on every fix, including skipped steps, so the next step measures from this fix.
        lastSpeed = currSpeed;
        lastTime = currTime;
    }

    private boolean isConstantSpeed;

    /**
     * Judges the peak value of the closed phase; clearing before the comparison means each phase
     * is judged only once.
     */
    private void identifyAccelerate(ArrayList<Double> accelerList) {
        if (accelerList != null && accelerList.size() > 0) {
            double maxAction = Collections.max(accelerList);
            accelerList.clear();
            if (maxAction > CRAConstant.getThresholdBean().getuAcceler()) {
                RealScenesBean realScenesBean = new RealScenesBean();
                realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_UACCELER);
                realScenesBean.setRollover(null);
                realScenesBean.setLevel(null);
                String urgentAcceler = "---[急加速] 加速度值：" + maxAction + ",[阈值]：" + CRAConstant.getThresholdBean().getuAcceler();
                Log.e(TAG, urgentAcceler);
                notifyEvent(false, null, realScenesBean);
            }
        }
    }

    /**
     * Judges the lowest value of the closed phase against the braking threshold, also clearing the
     * list before the comparison.
     */
    private void identifyDecelerate(ArrayList<Double> decelerList) {
        if (decelerList != null && decelerList.size() > 0) {
            double minAction = Collections.min(decelerList);
            decelerList.clear();
            if (minAction < CRAConstant.getThresholdBean().getuDeceler()) {
                RealScenesBean realScenesBean = new RealScenesBean();
                realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_UDECELER);
                realScenesBean.setRollover(null);
                realScenesBean.setLevel(null);
                String urgentDecdler = "---[紧急刹车] 加速度值：" + minAction + ",[阈值]：" + CRAConstant.getThresholdBean().getuDeceler();
                Log.e(TAG, urgentDecdler);
                notifyEvent(false, null, realScenesBean);
            }
        }
    }

    /**
     * 0 means no earlier gyroscope sample, so the first sample only records its time.
     */
    private long lastTimestamp;
    private int uTurnCursor;
    /**
     * Rotation in radians integrated about each axis across all samples.
     */
    final float[] rotatingAngle = new float[3];
    /**
     * Counts consecutive evaluation windows that qualify for each turn tier; a count above 2
     * together with that tier's speed fires an event.
     */
    private int maxSpeed60Point;
    private int maxSpeed50Point;
    private int maxSpeed40Point;
    private int maxSpeed30Point;
    /**
     * Integrated angles in degrees collected for the current window of
     * CRAConstant.CALCU_UTURN_STEP samples.
     */
    private final ArrayList<Float> x_uTurnAngleList = new ArrayList<>();
    private final ArrayList<Float> y_uTurnAngleList = new ArrayList<>();
    private final ArrayList<Float> z_uTurnAngleList = new ArrayList<>();
    /**
     * Window averages from the previous evaluation, compared against the next window's averages.
     */
    private float lastAvgAngleX;
    private float lastAvgAngleY;
    private float lastAvgAngleZ;
    /**
     * Integrates angular speed into angles and averages them over each window. The largest
     * per-axis change between consecutive window averages serves as the turn measure. Together
     * with GPS speed it drives four tiered counters that raise a sharp-turn event.
     */
    private void calculateUTurn(float angularSpeedX, float angularSpeedY, float angularSpeedZ, long timestamp, boolean isSecond) {
        if (lastTimestamp != 0) {
            final float dT;
            // When isSecond is true, the timestamp argument itself is the step in seconds.
            if (isSecond){
                dT = (timestamp);
            }else {
                dT = (timestamp - lastTimestamp) * NS2S;
            }
            // E.g. 0.5 rad/s over a 0.02 s step adds 0.01 rad, about 0.57 degrees.
            rotatingAngle[0] += angularSpeedX * dT;
            rotatingAngle[1] += angularSpeedY * dT;
            rotatingAngle[2] += angularSpeedZ * dT;

            float angleX = (float) Math.toDegrees(rotatingAngle[0]);
            float angleY = (float) Math.toDegrees(rotatingAngle[1]);
            float angleZ = (float) Math.toDegrees(rotatingAngle[2]);

            x_uTurnAngleList.add(angleX);
            y_uTurnAngleList.add(angleY);
            z_uTurnAngleList.add(angleZ);
            uTurnCursor++;
            if (uTurnCursor == CRAConstant.CALCU_UTURN_STEP) {
                uTurnCursor = 0;

                float avgAngleX = 0;
                float avgAngleY = 0;
                float avgAngleZ = 0;
                for (int i = 0; i < x_uTurnAngleList.size(); i++) {
                    avgAngleX += x_uTurnAngleList.get(i);
                    avgAngleY += y_uTurnAngleList.get(i);
                    avgAngleZ += z_uTurnAngleList.get(i);
                }

                // Dividing by the step constant equals dividing by the list size here, because the
                // lists are filled and cleared together with the cursor.
                avgAngleX = avgAngleX / CRAConstant.CALCU_UTURN_STEP;
                avgAngleY = avgAngleY / CRAConstant.CALCU_UTURN_STEP;
                avgAngleZ = avgAngleZ / CRAConstant.CALCU_UTURN_STEP;

                x_uTurnAngleList.clear();
                y_uTurnAngleList.clear();
                z_uTurnAngleList.clear();

                float[] gyroscopeList = new float[3];
                // E.g. a steady yaw of 0.5 rad/s with windows lasting 1 s moves the average by
                // about 28.6 degrees between windows.
                gyroscopeList[0] = Math.abs(lastAvgAngleX - avgAngleX);
                gyroscopeList[1] = Math.abs(lastAvgAngleY - avgAngleY);
                gyroscopeList[2] = Math.abs(lastAvgAngleZ - avgAngleZ);
                // Sorting the three values ascending puts the largest change last.
                Arrays.sort(gyroscopeList);
                float gyroscopeMax = gyroscopeList[gyroscopeList.length - 1];

                // Speed comes from the last GPS fix, multiplied by 3.6 for km/h.
                double speedKmh = lastSpeed * 3.6;
                // The rotation thresholds are tested from getuTurnSpeedMax30 to
                // getuTurnSpeedMax60, and only the first match applies. It credits its own tier's
                // counter and every higher-named tier's, each only if speed reaches that tier's
                // speed, and clears the lower-named tiers. A window under all thresholds clears
                // every counter.
                if (gyroscopeMax >= CRAConstant.getThresholdBean().getuTurnSpeedMax30()){
                    if (speedKmh >= CRAConstant.U_TURN_SPEED_MAX30) {
                        maxSpeed30Point++;
                    }
                    if (speedKmh >= CRAConstant.U_TURN_SPEED_MAX60) {
                        maxSpeed60Point++;
                    }
                    if (speedKmh >= CRAConstant.U_TURN_SPEED_MAX50) {
                        maxSpeed50Point++;
                    }
                    if (speedKmh >= CRAConstant.U_TURN_SPEED_MAX40) {
                        maxSpeed40Point++;
                    }
                } else if (gyroscopeMax >= CRAConstant.getThresholdBean().getuTurnSpeedMax40()) {
                    if (speedKmh >= CRAConstant.U_TURN_SPEED_MAX40) {
                        maxSpeed40Point++;
                    }
                    if (speedKmh >= CRAConstant.U_TURN_SPEED_MAX60) {
                        maxSpeed60Point++;
                    }
                    if (speedKmh >= CRAConstant.U_TURN_SPEED_MAX50) {
                        maxSpeed50Point++;
                    }
                    maxSpeed30Point = 0;
                } else if (gyroscopeMax >= CRAConstant.getThresholdBean().getuTurnSpeedMax50()) {
                    if (speedKmh >= CRAConstant.U_TURN_SPEED_MAX50) {
                        maxSpeed50Point++;
                    }
                    if (speedKmh >= CRAConstant.U_TURN_SPEED_MAX60) {
                        maxSpeed60Point++;
                    }
                    maxSpeed30Point = 0;
                    maxSpeed40Point = 0;
                } else if (gyroscopeMax >= CRAConstant.getThresholdBean().getuTurnSpeedMax60()) {
                    if (speedKmh >= CRAConstant.U_TURN_SPEED_MAX60) {
                        maxSpeed60Point++;
                    }
                    maxSpeed30Point = 0;
                    maxSpeed40Point = 0;
                    maxSpeed50Point = 0;
                } else {
                    maxSpeed60Point = 0;
                    maxSpeed50Point = 0;
                    maxSpeed40Point = 0;
                    maxSpeed30Point = 0;
                }

                // A tier fires on its third qualifying window while speed still reaches its tier
                // speed; firing clears all four counters, so a window yields at most one turn
                // event.
                if (maxSpeed60Point > 2 && speedKmh >= CRAConstant.U_TURN_SPEED_MAX60) {
                    RealScenesBean realScenesBean = new RealScenesBean();
                    realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_UTURN);
                    realScenesBean.setRollover(null);
                    realScenesBean.setLevel(null);
                    String uTurn = "---[急转弯] 速度：" + speedKmh + ",旋转角度：" + gyroscopeMax;
                    Log.e(TAG, uTurn);
                    notifyEvent(false, null, realScenesBean);
                    maxSpeed60Point = 0;
                    maxSpeed50Point = 0;
                    maxSpeed40Point = 0;
                    maxSpeed30Point = 0;
                }
                if (maxSpeed50Point > 2 && speedKmh >= CRAConstant.U_TURN_SPEED_MAX50) {
                    RealScenesBean realScenesBean = new RealScenesBean();
                    realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_UTURN);
                    realScenesBean.setRollover(null);
                    realScenesBean.setLevel(null);
                    String uTurn = "---[急转弯] 速度：" + speedKmh + ",旋转角度：" + gyroscopeMax;
                    Log.e(TAG, uTurn);
                    notifyEvent(false, null, realScenesBean);
                    maxSpeed60Point = 0;
                    maxSpeed50Point = 0;
                    maxSpeed40Point = 0;
                    maxSpeed30Point = 0;
                }
                if (maxSpeed40Point > 2 && speedKmh >= CRAConstant.U_TURN_SPEED_MAX40) {
                    RealScenesBean realScenesBean = new RealScenesBean();
                    realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_UTURN);
                    realScenesBean.setRollover(null);
                    realScenesBean.setLevel(null);
                    String uTurn = "---[急转弯] 速度：" + speedKmh + ",旋转角度：" + gyroscopeMax;
                    Log.e(TAG, uTurn);
                    notifyEvent(false, null, realScenesBean);
                    maxSpeed60Point = 0;
                    maxSpeed50Point = 0;
                    maxSpeed40Point = 0;
                    maxSpeed30Point = 0;
                }
                if (maxSpeed30Point > 2 && speedKmh >= CRAConstant.U_TURN_SPEED_MAX30) {
                    RealScenesBean realScenesBean = new RealScenesBean();
                    realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_UTURN);
                    realScenesBean.setRollover(null);
                    realScenesBean.setLevel(null);
                    String uTurn = "---[急转弯] 速度：" + speedKmh + ",旋转角度：" + gyroscopeMax;
                    Log.e(TAG, uTurn);
                    notifyEvent(false, null, realScenesBean);
                    maxSpeed60Point = 0;
                    maxSpeed50Point = 0;
                    maxSpeed40Point = 0;
                    maxSpeed30Point = 0;
                }

                // The comparison base advances only when a window closes.
                lastAvgAngleX = avgAngleX;
                lastAvgAngleY = avgAngleY;
                lastAvgAngleZ = avgAngleZ;
            }
        }
        // Recorded on every sample so that the next step measures from this one.
        lastTimestamp = timestamp;
    }

    /**
     * Returns the distance in metres from Location.distanceBetween, or 0 when either fix is null.
     */
    public float getDistance(GpsBean gps1, GpsBean gps2) {
        float[] resutls = new float[1];
        if (gps1 != null && gps2 != null) {
            Location.distanceBetween(gps1.getLatitude(), gps1.getLongitude(), gps2.getLatitude(), gps2.getLongitude(), resutls);
            return resutls[0];
        } else {
            return 0;
        }
    }

    /**
     * Replaces the thresholds and always builds a new model, so any state held by the previous
     * model is discarded.
     */
    @Override
    public void setThreshold(ThresholdBean bean) {
        //更新算法阈值参数配置
        CRAConstant.setThresholdBean(context, bean);
        CDSLogUtils.e(TAG, "---setThreshold() strategy = " + bean.getStrategy());
        //创建碰撞检测算法对象
        if (bean.getStrategy() == 2) {
            mEcarAcraModel = new CompOrDaltaModel();
        } else {
            mEcarAcraModel = new MovingAvgModel();
        }
        mEcarAcraModel.setEventListener(eventListener);
    }

    @Override
    public ThresholdBean getThreshold() {
        return CRAConstant.getThresholdBean();
    }

    /**
     * Reloads thresholds in mode 1 without rebuilding the collision model.
     */
    @Override
    public void openDemoModel() {
        //初始化算法阈值
        CRAConstant.initThreshold(context, 1);
    }

    @Override
    public void closeDemoModel() {
        CRAConstant.initThreshold(context, 0);
    }

    /**
     * Seconds between trip reports, never 0 once startStatisticTrip has run.
     */
    private int delay;

    /**
     * Stopping first removes every pending trip task, so a restart never runs two loops; the first
     * report follows after 1 s, then one every delay seconds.
     */
    @Override
    public void startStatisticTrip(int delay) {
        stopStatisticTrip();
        if (delay == 0) {
            this.delay = SHIFT_TIME;
        } else {
            this.delay = delay;
        }
        tripHandler.postDelayed(tripRun, 1000);
    }

    @Override
    public void stopStatisticTrip() {
        // Removes every task on the trip handler, not only tripRun.
        if (tripHandler != null) {
            tripHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void resetInitialPosition() {
        // In demo mode the stored rollover base is kept.
        if (CRAConstant.isDemoModel != 1) {
            //重置基准位置
            resetFlipBaseGSensor();
        }
    }

    /**
     * After the delay it clears the flip reference, the flip counter, the demo counters and the
     * constant-speed and GPS-decision flags. It also removes every pending mHandler task,
     * including rollover reports, the demo check, the 3 s speed check and GPS decisions.
     */
    private void resetPositionDelayed(long delayMillis) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重置初始位置
                isInitialPosition = false;
                flipCounts = 0;
                if (mHandler!=null){
                    mHandler.removeCallbacksAndMessages(null);
                }
                // These flags are normally cleared by the tasks just removed, so they must be
                // cleared here or they would stay set with nothing left to clear them.
                isConstantSpeed = false;
                isDecisionByGps = false;
                demoCounts = 0;
                demoSubCounts = 0;
                demoContinuous = 0;
            }
        }, delayMillis);
    }

    @Override
    public void removeAutoCRAEventListener(AutoCRAEventListener l) {
        if (listenerList.contains(l)) {
            listenerList.remove(l);
        }
    }

    /**
     * Builds one CollisionBean per event and hands that same object to every listener, after the
     * detection gate, the duplicate filter and optional caching.
     */
    private void notifyEvent(boolean isCache, DemoScenesBean demoScenesBean, RealScenesBean realScenesBean) {
        if (!detection) {
            return;
        }
        // Filtering comes before caching, so a suppressed event starts no cache.
        if (filterEvent(realScenesBean)) {
            CDSLogUtils.e(TAG, "过滤掉短时间内相同或者更低级别的事件!");
            return;
        }

        if (isCache && mGatherUtils != null) {
            mGatherUtils.startCaching();
        }
        CollisionBean mCollision = new CollisionBean();
        mCollision.setThresholdConfig(CRAConstant.getThresholdBean());
        if (demoScenesBean != null) {
            mCollision.setDemoScenes(demoScenesBean);
            mCollision.setDemoMode(true);
        }
        // If both scene beans are given, the real scene decides the demo-mode flag.
        if (realScenesBean != null) {
            mCollision.setRealScenes(realScenesBean);
            mCollision.setDemoMode(false);
        }
        mCollision.setGps(mLocation);
        // A copy, so fixes arriving later do not change the list the listeners received.
        mCollision.setGpsList(new ArrayList<>(gpsList));
        int eventType = 0;
        int eventLevel = 0;
        if (realScenesBean != null) {
            eventType = realScenesBean.getEventType();
            if (realScenesBean.getLevel() != null) {
                eventLevel = realScenesBean.getLevel().getLevel();
            }
        }


        for (AutoCRAEventListener l : listenerList) {
            mCollision.setShiftTime(SHIFT_TIME);
            l.notifyAutoEvnet(mCollision);
            CDSLogUtils.e(TAG, "---[产生了新事件],eventLevel = " + eventLevel
                    + ",eventType = " + eventType + ",shiftTime = " + SHIFT_TIME);
        }
    }

    /**
     * isDecisionBeforeFlag and isDecisionAfterFlag freeze their fix windows while they are read;
     * isDecisionByGps marks a GPS check in progress.
     */
    private boolean isDecisionBeforeFlag;
    private boolean isDecisionByGps;
    private boolean isDecisionAfterFlag;

    /**
     * For collision events with GPS checking enabled and a level other than 1, it averages the
     * pre-collision speed, and after 1 s GpsDecisionRun decides whether to deliver. Only one check
     * runs at a time, and further such collisions are dropped meanwhile. Other events are posted
     * to mHandler for delivery.
     */
    private void decisionByGpsInfo(final CollisionBean mCollision, final int eventLevel, final int eventType) {
        final boolean isUseDecisionByGps = CRAConstant.getThresholdBean().isUseDecisionByGps();
        //事件类型为5且级别不为1时，才进行GPS二次判断
        if (eventType == CRAConstant.TYPE_DRIVING_EVENT_COLLISION && isUseDecisionByGps && eventLevel != 1) {
            if (!isDecisionByGps) {
                //获取碰撞前GPS数据：平均速度
                float avgBeforeSpeed = 0;
                isDecisionBeforeFlag = true;
                if (decisionBeforeList.size() >= FILTER_GPS_SPEED_BEFORE_COLLISION) {
                    float speedSum = 0.0f;
                    for (GpsBean gps : decisionBeforeList) {
                        speedSum += gps.getSpeed();
                    }
                    avgBeforeSpeed = speedSum / decisionBeforeList.size();
                }
                isDecisionBeforeFlag = false;
                CDSLogUtils.e(TAG, "---checkMisreport() avgBeforeSpeed = " + avgBeforeSpeed);

                isDecisionByGps = true;
                mHandler.postDelayed(new GpsDecisionRun(mCollision, avgBeforeSpeed, eventLevel, eventType), 1000);
            } else {
                CDSLogUtils.e(TAG, "---checkMisreport() 正在进行GPS辅助判断是否为误报事件！");
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AutoCRAEventListener l : listenerList) {
                        l.notifyAutoEvnet(mCollision);
                        CDSLogUtils.e(TAG, "---[产生了新事件] eventLevel = " + eventLevel
                                + ",eventType = " + eventType);
                    }
                }
            });
        }
    }

    /**
     * Returns true, dropping the event, when a leveled event arrives within 5000 ms of the last
     * accepted one and the previous level number is not above it. E.g. level 2 followed two
     * seconds later by level 3 is dropped, while level 1 passes and becomes the new reference.
     * Accepted events update both level and time.
     */
    private boolean filterEvent(RealScenesBean realScenesBean) {
        if (System.currentTimeMillis() - lastEventTime <= 5000 && realScenesBean != null) {
            if (realScenesBean.getLevel() != null && lastEventLevel <= realScenesBean.getLevel().getLevel()) {
                return true;
            }
        }

        if (realScenesBean != null) {
            if (realScenesBean.getLevel() != null) {
                lastEventLevel = realScenesBean.getLevel().getLevel();
            } else {
                lastEventLevel = Integer.MAX_VALUE;
            }
        } else {
            lastEventLevel = Integer.MAX_VALUE;
        }
        lastEventTime = System.currentTimeMillis();
        return false;
    }

    /**
     * Delayed second stage of the GPS check: it delivers the collision unless checkMisreport flags
     * it, then frees the way for the next check.
     */
    class GpsDecisionRun implements Runnable {
        private final float avgBeforeSpeed;
        private final CollisionBean mCollision;
        private final int eventLevel;
        private final int eventType;

        public GpsDecisionRun(CollisionBean mCollision, float avgBeforeSpeed, int eventLevel, int eventType) {
            this.avgBeforeSpeed = avgBeforeSpeed;
            this.mCollision = mCollision;
            this.eventLevel = eventLevel;
            this.eventType = eventType;
        }

        @Override
        public void run() {
            boolean isMisreport = checkMisreport(avgBeforeSpeed);
            if (!isMisreport) {
                for (AutoCRAEventListener l : listenerList) {
                    mCollision.setShiftTime(SHIFT_TIME);
                    l.notifyAutoEvnet(mCollision);
                    CDSLogUtils.e(TAG, "---[产生了新事件] isMisreport = false,eventLevel = " + eventLevel
                            + ",eventType = " + eventType + ",shiftTime = " + SHIFT_TIME);
                }
            } else {
                CDSLogUtils.e(TAG, "---[产生了新事件] isMisreport = true");
            }
            isDecisionByGps = false;
        }
    }

    /**
     * Compares speed after the collision, from the last 3 fixes, with the average before it; if
     * the vehicle kept going, the collision counts as a misreport. With no fixes after the
     * collision, nothing is flagged.
     */
    private boolean checkMisreport(float avgBeforeSpeed) {
        float beforeAvgSpeedWeight, speedWeight, minSpeedThreshold;
        isDecisionAfterFlag = true;
        speedWeight = CRAConstant.getThresholdBean().getGpsSpeedWeight();
        beforeAvgSpeedWeight = CRAConstant.getThresholdBean().getBeforeAvgSpeedWeight();
        minSpeedThreshold = CRAConstant.getThresholdBean().getMinSpeed();
        GpsBean[] afterArray = new GpsBean[3];
        if (decisionAfterList.size() > 0) {
            float speedSum = 0.0f;
            for (int i = 0; i < decisionAfterList.size(); i++) {
                speedSum += decisionAfterList.get(i).getSpeed();
                if(i < afterArray.length){
                    afterArray[i] = decisionAfterList.get(i);
                }
            }
            float avgAfterSpeed = speedSum / decisionAfterList.size();
            GpsBean gpsBean = Collections.min(decisionAfterList, new Comparator<GpsBean>() {
                @Override
                public int compare(GpsBean gpsBean, GpsBean t1) {
                    return Float.compare(gpsBean.getSpeed(), t1.getSpeed());
                }
            });
            // Only the minimum is converted to km/h; the averages stay in the fix's own speed
            // unit.
            float minSpeed = gpsBean.getSpeed() * 3.6f;
            isDecisionAfterFlag = false;
            //碰撞后平均速度高于碰撞前加权平均速度
            boolean case1Flag = avgAfterSpeed > speedWeight * avgBeforeSpeed;
            //碰撞后最低速度不低于阈值，且平均速度没有明显下降
            boolean case2Flag = minSpeed >= minSpeedThreshold && avgBeforeSpeed * beforeAvgSpeedWeight <= avgAfterSpeed;
            // E.g. before 10, speed weight 0.8 and after 9 gives 9 > 8, a misreport; an after
            // value of 4 fails the first test, and the second test needs the minimum at or above
            // its threshold and an after value of at least before × its weight.
            boolean isMisreport = case1Flag || case2Flag;
            CDSLogUtils.e(TAG, "---checkMisreport() speedWeight = " + speedWeight
                    + ",beforeAvgSpeedWeight = " + beforeAvgSpeedWeight
                    + ",minSpeedThreshold = " + minSpeedThreshold
                    + ",avgBeforeSpeed = " + avgBeforeSpeed
                    + ",avgAfterSpeed = " + avgAfterSpeed
                    + ",minSpeed = " + minSpeed + "");
            return isMisreport;
        } else {
            return false;
        }
    }

    /**
     * Cancels trip and detector tasks, removes all listeners, clears the turn and acceleration
     * buffers and drops the gatherer; GPS windows, the rollover base and the counters are kept.
     */
    @Override
    public void release() {
        CDSLogUtils.i(TAG, "--- AutoCRAManagerImpl.release() 释放碰撞识别算法！");
        if (tripHandler != null) {
            tripHandler.removeCallbacks(tripRun);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        listenerList.clear();

        x_uTurnAngleList.clear();
        y_uTurnAngleList.clear();
        z_uTurnAngleList.clear();

        accelerList.clear();
        decelerList.clear();

        mGatherUtils = null;
    }

    /**
     * Separate from mHandler, so stopping trip reports does not cancel detector tasks, and
     * resetPositionDelayed clearing mHandler does not stop trip reports.
     */
    private final Handler tripHandler;

    /**
     * Sends each listener the latest fix, the trip distance and the current speed (0 without a
     * fix), then reschedules itself until stopStatisticTrip or release removes it.
     */
    final Runnable tripRun = new Runnable() {
        @Override
        public void run() {
            for (AutoCRAEventListener l : listenerList) {
                float speed = 0;
                if (mLocation != null) {
                    speed = mLocation.getSpeed();
                }
                l.onTripDataChanged(mLocation, totalMil, speed);
            }

            tripHandler.postDelayed(tripRun, delay * 1000);
        }
    };

    /**
     * Fix at which trip distance was last sampled; the next sample measures from it.
     */
    private GpsBean mLocation5sAgo;

    /**
     * Bridge from the collision model: detections go through notifyEvent and position resets go
     * through resetPositionDelayed.
     */
    final CollisionEventListener eventListener = new CollisionEventListener() {
        @Override
        public void onCollisionEventChanged(boolean isCache, DemoScenesBean demoScenesBean, RealScenesBean realScenesBean) {
            notifyEvent(isCache, demoScenesBean, realScenesBean);
        }

        @Override
        public void resetPosition(int delayMillis) {
            resetPositionDelayed(delayMillis);
        }
    };

}
