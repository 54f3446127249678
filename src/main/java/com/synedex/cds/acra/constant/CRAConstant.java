/*
 * Holds the detection constants and builds the one shared ThresholdBean that the rest of the ACRA
 * code reads through getThresholdBean. initThreshold must run, or setThresholdBean must be given a
 * bean, before that getter returns anything but null. In demo mode the bean is filled from fixed
 * constants. Otherwise it is parsed from the JSON stored in Session, with zero fields backfilled,
 * or filled with a full set of defaults when no usable JSON exists. createDefault supplies the
 * big-data algorithm settings for both paths.
 */
package com.synedex.cds.acra.constant;

import android.content.Context;

import com.synedex.cds.bean.BigDataAlgorithmBean;
import com.synedex.cds.bean.MaxRange16GConfigBean;
import com.synedex.cds.bean.MaxRange2GConfigBean;
import com.synedex.cds.bean.ThresholdBean;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.cds.utils.Session;
import com.synedex.common.utils.JsonParsingUtils;
import com.google.gson.Gson;

/**
 * 常量类 					.
 */
public class CRAConstant {
    /**
     * 是否启动统计判断
     */
    public static final int CALCU_FLIP_STEP = 50;
    public static final int CALCU_COLLISON_STEP = 5;
    /**
     * 掉头采样频次,丢包率降低一半，即扩大一倍
     */
    public static final int CALCU_UTURN_STEP = 20;
    /**
     * 传感器数组
     */
    public static final int DEFAULT_FACTOR_SIZE = 50;
    public static final int minRange = 0; // sensor最小量程

    public static final int STATE_NORMAL = 0;
    /**
     * 车辆状态
     */
    public static final int TYPE_EVENT__STORES = 1; //急刹车
    /**
     * 事件类型
     */
    public static final int TYPE_DRIVING_EVENT_NORMAL = 0; // 正常
    public static final int TYPE_DRIVING_EVENT_FLIP = 2; // 侧翻
    public static final int TYPE_DRIVING_EVENT_UACCELER = 3; // 急加速
    public static final int TYPE_DRIVING_EVENT_UDECELER = 4; // 急减速
    public static final int TYPE_DRIVING_EVENT_COLLISION = 5; // 碰撞
    public static final int TYPE_DRIVING_EVENT_UTURN = 6; //掉头
    /**
     * 侧翻状态
     */
    public static final int STATE_FLIP_LEFT = 1; //左侧翻
    public static final int STATE_FLIP_RIGHT = 2; //右侧翻
    public static final int STATE_FLIP_BEFOR = 3; //前翻车
    public static final int STATE_FLIP_AFTER = 4; //后翻车
    public static final int STATE_FLIP_COVER = 5; //翻覆
    /**
     * 碰撞状态
     */
    public static final int STATE_COLLISION_LEVEL_ONE = 1; //轻度碰撞
    public static final int STATE_COLLISION_LEVEL_TWO = 2; //中度碰撞
    public static final int STATE_COLLISION_LEVEL_THREE = 3; //重度碰撞
    /**
     * 初期掉头速度阈值
     */
    public static float U_TURN_SPEED_MAX30 = 30.0f;
    public static float U_TURN_SPEED_MAX40 = 40.0f;
    public static float U_TURN_SPEED_MAX50 = 50.0f;
    public static float U_TURN_SPEED_MAX60 = 60.0f;
    /**
     * This flag is shared mutable state. Nothing in this class reads or writes it after it starts
     * at false.
     */
    public static boolean isFilter = false; //是否过滤假数据
    /**
     * 是否在调试模式下运行
     */
    public static int isDemoModel = 0; //默认正常模式
    /**
     * 过滤的等级
     */
    public static int INTERCEPT_STEP = 50;
    /**
     * 过滤传感器的值
     */
    public static final float FILTER_SENSOR_VALUE = 1.55f;

    public static final int maxRange = 170; //sensor最大量程
    /**
     * 正常模式阈值
     */
    private static final float THRESHOLD_ACCELER = 2.3f; // 急加速阈值
    private static final float THRESHOLD_DECELER = -3.8f; // 急减速阈值
    private static final float THRESHOLD_FLIP_ANGLE = 45f; // 侧翻角度 度
    private static final float THRESHOLD_FLIP_DELAY_TIME = 8f; // 侧翻检测延时
    /**
     * These three levels and the three delta levels below are used only by the normal-mode
     * defaults. Demo mode uses 30/20/10 and sets no delta levels.
     */
    private static final float COLLISION_16G_LEVEL1 = 80f;//加速度变化 level1
    private static final float COLLISION_16G_LEVEL2 = 50f;//加速度变化 level2
    private static final float COLLISION_16G_LEVEL3 = 30f;//加速度变化 level3
    private static final float DALTA_COLLISION_16G_LEVEL1 = 110f;//伽马变化值 level1
    private static final float DALTA_COLLISION_16G_LEVEL2 = 75f;//伽马变化值 level2
    private static final float DALTA_COLLISION_16G_LEVEL3 = 40f;//伽马变化值 level3
    /**
     * demo 模式阈值
     */
    private static final float THRESHOLD_UTURN_30KM_SPEED = 8.0f;   //30KM掉头速度
    private static final float THRESHOLD_UTURN_40KM_SPEED = 6.5f;   //40KM掉头速度
    private static final float THRESHOLD_UTURN_50KM_SPEED = 5.5f;   //50KM掉头速度
    private static final float THRESHOLD_UTURN_60KM_SPEED = 4.5f;   //60KM掉头速度
    private static final float THRESHOLD_STORE_DEMO = 6.0f; // 急刹车阈值
    private static final float THRESHOLD_DEMO_FLIP_DELAY_TIME = 5f; // 侧翻检测延时
    private static final float THRESHOLD_DEMO_FLIP_ANGLE = 45f; // 侧翻角度 度
    private static final float COLLISION_DEMO_LEVEL1 = 30f;//加速度变化 level1
    private static final float COLLISION_DEMO_LEVEL2 = 20f;//加速度变化 level2
    private static final float COLLISION_DEMO_LEVEL3 = 10f;//加速度变化 level3
    /**
     * This minimum driving speed of 10 is applied in both demo and normal defaults.
     */
    private static final float THRESHOLD_ISDRIVERING_MIN_SPEED = 10f;
    /**
     * This is the single bean every caller shares. It stays null until initThreshold or
     * setThresholdBean runs, and each of them replaces the whole object rather than merging into
     * it.
     */
    private static ThresholdBean thresholdBean;

    /**
     * 初始化各种参数阈值
     *
     * @param context
     * @param isDemo
     */
    public static void initThreshold(Context context, int isDemo) {
        // Only the value 1 selects demo mode. Any other value, for example 0 or 2, takes the
        // normal branch, but it is still stored in isDemoModel as given.
        isDemoModel = isDemo;
        // A fresh bean is built on every call, so values from an earlier configuration never carry
        // over. Code that kept the old reference still sees the old object.
        thresholdBean = new ThresholdBean();
        // Demo mode sets only the fields listed here. The delta collision levels and the
        // GPS-filter and rollover counts keep whatever a new ThresholdBean starts with.
        if (isDemo == 1) { //使用demo 模式阈值
            thresholdBean.setStoreDemo(THRESHOLD_STORE_DEMO);
            thresholdBean.setuAcceler(THRESHOLD_ACCELER);
            thresholdBean.setuDeceler(THRESHOLD_DECELER);
            thresholdBean.setuTurnSpeedMax30(THRESHOLD_UTURN_30KM_SPEED);
            thresholdBean.setuTurnSpeedMax40(THRESHOLD_UTURN_40KM_SPEED);
            thresholdBean.setuTurnSpeedMax50(THRESHOLD_UTURN_50KM_SPEED);
            thresholdBean.setuTurnSpeedMax60(THRESHOLD_UTURN_60KM_SPEED);
            thresholdBean.setFlipAngle(THRESHOLD_DEMO_FLIP_ANGLE);
            thresholdBean.setFlipAngleDelayTime(THRESHOLD_DEMO_FLIP_DELAY_TIME);
            thresholdBean.setCollision_Level_1(COLLISION_DEMO_LEVEL1);
            thresholdBean.setCollision_Level_2(COLLISION_DEMO_LEVEL2);
            thresholdBean.setCollision_Level_3(COLLISION_DEMO_LEVEL3);
            thresholdBean.setIsMinDriveringSpeed(THRESHOLD_ISDRIVERING_MIN_SPEED);
            thresholdBean.setMaxRange(16);
            thresholdBean.setStrategy(1);
            thresholdBean.setBigData(createDefault());

        } else { //使用正常阈值
            String thresholdJson = Session.getInstance(context).getThresholdConfInfo();
            // This stays true when the stored JSON is null or empty, or when parsing yields null,
            // so the defaults below apply in every one of those cases.
            boolean useDefaults = true;
            if (thresholdJson != null && !thresholdJson.isEmpty()) {
                // 解析失败时保留新建的阈值对象并使用默认值
                ThresholdBean parsedBean = JsonParsingUtils.jsonToObjectByGson(thresholdJson, ThresholdBean.class);
                if (parsedBean != null) {
                    thresholdBean = parsedBean;
                    useDefaults = false;
                    // Only the ten fields checked from here on are backfilled; every other field
                    // keeps the parsed value. A stored zero cannot survive. For example, a
                    // rolloverAverageCount of 0 becomes 120, and a filterGpsSpeedMin of 0.0
                    // becomes 5.0.
                    if (thresholdBean.getFlipAngle() == 0.0f) {
                        // The demo flip-angle constant is used here. It holds 45, the same value
                        // as THRESHOLD_FLIP_ANGLE.
                        thresholdBean.setFlipAngle(THRESHOLD_DEMO_FLIP_ANGLE);
                    }
                    if (thresholdBean.getGpsFilterCollisionCount() == 0){
                        thresholdBean.setGpsFilterCollisionCount(10);
                    }
                    if (thresholdBean.getGpsFilterGpsSpeedMin() == 0.0f){
                        thresholdBean.setGpsFilterGpsSpeedMin(1.389f);
                    }
                    if (thresholdBean.getRolloverFirstBaseCount() == 0){
                        thresholdBean.setRolloverFirstBaseCount(60);
                    }
                    if (thresholdBean.getRolloverAverageCount() == 0){
                        thresholdBean.setRolloverAverageCount(120);
                    }
                    if (thresholdBean.getRolloverBaseGapTotal() == 0){
                        thresholdBean.setRolloverBaseGapTotal(30);
                    }
                    if (thresholdBean.getFilterStartCheckGps() == 0){
                        thresholdBean.setFilterStartCheckGps(10);
                    }
                    if (thresholdBean.getFilterEndCheckGps() == 0){
                        thresholdBean.setFilterEndCheckGps(30);
                    }
                    if (thresholdBean.getFilterCheckGpsTimeLen() == 0){
                        thresholdBean.setFilterCheckGpsTimeLen(10);
                    }
                    if (thresholdBean.getFilterGpsSpeedMin() == 0.0f){
                        thresholdBean.setFilterGpsSpeedMin(5.0f);
                    }
                }
            }
            // Normal-mode defaults: demo-labelled U-turn and brake values, the 16G collision and
            // delta levels, maxRange 16 and strategy 1. The GPS-filter and rollover values match
            // the backfill values above. An empty stored string, for instance, ends up here.
            if (useDefaults) {
                thresholdBean.setStoreDemo(THRESHOLD_STORE_DEMO);
                thresholdBean.setuAcceler(THRESHOLD_ACCELER);
                thresholdBean.setuDeceler(THRESHOLD_DECELER);
                thresholdBean.setuTurnSpeedMax30(THRESHOLD_UTURN_30KM_SPEED);
                thresholdBean.setuTurnSpeedMax40(THRESHOLD_UTURN_40KM_SPEED);
                thresholdBean.setuTurnSpeedMax50(THRESHOLD_UTURN_50KM_SPEED);
                thresholdBean.setuTurnSpeedMax60(THRESHOLD_UTURN_60KM_SPEED);
                thresholdBean.setFlipAngle(THRESHOLD_FLIP_ANGLE);
                thresholdBean.setFlipAngleDelayTime(THRESHOLD_FLIP_DELAY_TIME);
                thresholdBean.setCollision_Level_1(COLLISION_16G_LEVEL1);
                thresholdBean.setCollision_Level_2(COLLISION_16G_LEVEL2);
                thresholdBean.setCollision_Level_3(COLLISION_16G_LEVEL3);
                thresholdBean.setDalta_collision_Level_1(DALTA_COLLISION_16G_LEVEL1);
                thresholdBean.setDalta_collision_Level_2(DALTA_COLLISION_16G_LEVEL2);
                thresholdBean.setDalta_collision_Level_3(DALTA_COLLISION_16G_LEVEL3);
                thresholdBean.setIsMinDriveringSpeed(THRESHOLD_ISDRIVERING_MIN_SPEED);
                thresholdBean.setMaxRange(16);
                thresholdBean.setStrategy(1);
                // createDefault builds a new object on every call, so separate threshold beans
                // never share algorithm settings.
                thresholdBean.setBigData(createDefault());
                thresholdBean.setGpsFilterCollisionCount(10);
                thresholdBean.setGpsFilterGpsSpeedMin(1.389f);
                thresholdBean.setRolloverFirstBaseCount(60);
                thresholdBean.setRolloverAverageCount(120);
                thresholdBean.setRolloverBaseGapTotal(30);
                thresholdBean.setFilterStartCheckGps(10);
                thresholdBean.setFilterEndCheckGps(30);
                thresholdBean.setFilterCheckGpsTimeLen(10);
                thresholdBean.setFilterGpsSpeedMin(5.0f);
            }
        }
    }

    public static ThresholdBean getThresholdBean() {
        return thresholdBean;
    }

    /**
     * 外部动态设置threshold
     *
     * @param thresholdBean
     */
    public static void setThresholdBean(Context mContext, ThresholdBean thresholdBean) {
        // A non-null bean is installed as given, with none of the zero-field backfilling
        // initThreshold does, and it forces normal mode.
        if (null != thresholdBean) {
            isDemoModel = 0;
            CRAConstant.thresholdBean = thresholdBean;
            // The whole bean is serialized with Gson only for this log line. The result is not
            // stored.
            CDSLogUtils.i("CRAConstant", "---[动态设置碰撞阈值]：collision = " + new Gson().toJson(thresholdBean));
        } else {
            // A null bean reloads the normal configuration from Session, with the same parse,
            // backfill or default steps as initThreshold with mode 0.
            initThreshold(mContext, 0);
        }
    }

    /**
     * Builds the default big-data algorithm settings: enabled, with overall probability 0.60. It
     * also attaches one 2G-range and one 16G-range config filled from the fixed values below.
     */
    private static BigDataAlgorithmBean createDefault() {
        BigDataAlgorithmBean bigDataAlgorithmBean = new BigDataAlgorithmBean();
        bigDataAlgorithmBean.setWork(true);
        bigDataAlgorithmBean.setProbability(0.60);
        MaxRange2GConfigBean rangeConfig = new MaxRange2GConfigBean();
        rangeConfig.setPeak(3.055);
        rangeConfig.setDelta_g_before12_mean_rate01(0.077);
        rangeConfig.setProbability01(0.0);
        rangeConfig.setDelta_g_after12_mean_rate01(0.156);
        rangeConfig.setProbability02(0.058);
        rangeConfig.setProbability03(0.0);
        rangeConfig.setDelta_g_after12_mean_rate02(0.344);
        rangeConfig.setDelta_g_before1_rate01(0.513);
        rangeConfig.setDelta_g_before2_rate01(0.355);
        rangeConfig.setProbability04(0.7743);
        rangeConfig.setProbability05(0.0);
        rangeConfig.setProbability06(0.0);
        rangeConfig.setDelta_g_before12_mean_rate02(0.274);
        rangeConfig.setDelta_g_before12_mean_rate03(0.273);
        rangeConfig.setProbability07(0.2753);
        rangeConfig.setProbability08(0.95);
        rangeConfig.setProbability09(0.95);
        // The 2G config is attached only after all its fields are set, so the returned bean never
        // holds a partly filled range config.
        bigDataAlgorithmBean.setRange2GConfig(rangeConfig);

        MaxRange16GConfigBean range16GConfig = new MaxRange16GConfigBean();
        range16GConfig.setPeak01(4.343);
        range16GConfig.setDelta_g_before2_rate(0.903);
        range16GConfig.setDelta_g_before12_mean_rate(0.680);
        range16GConfig.setProbability01(0.0);
        range16GConfig.setDelta_g_before1_rate(0.416);
        range16GConfig.setProbability02(0.0);
        range16GConfig.setProbability03(0.67);
        range16GConfig.setProbability04(1.0);
        range16GConfig.setProbability05(1.0);
        // The 16G config is attached the same way, and the finished bean is returned to both
        // initThreshold paths.
        bigDataAlgorithmBean.setRange16GConfig(range16GConfig);

        return bigDataAlgorithmBean;
    }
}
