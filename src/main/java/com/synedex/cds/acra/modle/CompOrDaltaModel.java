/*
 * Detects collisions from a stream of accelerometer samples and reports each one to a
 * CollisionEventListener. The first sample is stored as a baseline. Once compG reaches 1.55, fifty
 * samples are collected, each holding its distance from the baseline and the change in that
 * distance since the previous sample. eventAnalysis then takes the peaks of these windows. It can
 * also gate the result through DecisionTreeAlgorithm before grading it against the ThresholdBean
 * levels. A graded event is sent as a demo event or as a real event carrying the window as JSON,
 * and then collection restarts.
 */
package com.synedex.cds.acra.modle;

import com.synedex.cds.acra.constant.CRAConstant;
import com.synedex.cds.bean.BigDataAlgorithmBean;
import com.synedex.cds.bean.ThresholdBean;
import com.synedex.cds.bean.collision.CollisionLevelBean;
import com.synedex.cds.bean.collision.DemoScenesBean;
import com.synedex.cds.bean.collision.FactorBean;
import com.synedex.cds.bean.collision.RealScenesBean;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.common.utils.JsonParsingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description：碰撞检测算法支持两种方式：第一种是通过当前合外力的最大值判断碰撞等级，第二种是通过两次外力差值的最大值判断碰撞等级
 */
public class CompOrDaltaModel extends EcarAcraModel {
    private static final String TAG = "CompOrDaltaModel";

    /**
     * Baseline distance of the previous collected sample. It only advances while collecting, so
     * the first difference of a window is taken against the last distance of the previous window,
     * or against 0 before any window.
     */
    private float previous_g;
    /**
     * Taken from the very first sample only and never reset, so every later distance is measured
     * from that one reading.
     */
    private float[] initValue;
    private boolean isInitialized = false;
    /**
     * Once set, samples keep being collected even after compG falls back below 1.55, until the
     * window is analysed.
     */
    private boolean isChecking;
    private CollisionEventListener eventListener;
    /**
     * The current window of at most 50 samples. It is read by both eventAnalysis and
     * operatorRealScsEvent before being cleared.
     */
    private ArrayList<FactorBean> factorList;
    /**
     * Scratch lists filled from factorList only during eventAnalysis and cleared after it.
     * daltaGValueList holds per-sample differences and daltaGList holds baseline distances.
     */
    private ArrayList<Float> compGValueList, daltaGValueList, daltaGList;

    private List<List<Double>> itemList;

    @Override
    public void setEventListener(CollisionEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 合外力超过阈值后开始采集，采集满50条后进行识别：
     *     1.计算相对初始值的外力及两次外力差值
     *     2.记录最值，与阈值设定值进行比较，得到碰撞等级
     *     3.清空缓存列表，逻辑循环
     */
    @Override
    public void analysisCollisionEvent(float x, float y, float z, double compG) {
        float[] values = {x, y, z};

        // Created lazily on the first call, so analysis never sees null lists.
        if (null == compGValueList) compGValueList = new ArrayList<>();
        if (null == daltaGValueList) daltaGValueList = new ArrayList<>();
        if (null == daltaGList) daltaGList = new ArrayList<>();
        if (null == factorList) factorList = new ArrayList<>();

        if (!isInitialized) {
            initValue = new float[3];
            System.arraycopy(values, 0, initValue, 0, 3);
            isInitialized = true;
        }

        // Below 1.55 with no window open, the sample is dropped without touching previous_g.
        if (compG < 1.55f && !isChecking) {
            return;
        }
        isChecking = true;
        // Euclidean distance from the baseline. For example, a baseline of (0, 0, 9.8) and a
        // sample of (3, 4, 9.8) give 5.
        float currentUpdatedValue = (float) Math.sqrt((values[0] - initValue[0]) * (values[0] - initValue[0])
                + (values[1] - initValue[1]) * (values[1] - initValue[1])
                + (values[2] - initValue[2]) * (values[2] - initValue[2]));
        // Change in baseline distance since the previous collected sample. With a previous
        // distance of 5 and a current distance of 7 this gives 2.
        float currentUpdatedValueG = currentUpdatedValue - previous_g;
        FactorBean factorBean = new FactorBean();
        factorBean.setCompGValue((float) compG);
        factorBean.setDaltaGValue(currentUpdatedValueG);
        factorBean.setDaltaG(currentUpdatedValue);
        factorBean.setX(values[0]);
        factorBean.setY(values[1]);
        factorBean.setZ(values[2]);
        factorBean.setTime(System.currentTimeMillis());
        // Fifty samples are stored. The sample that arrives when the list is full triggers
        // analysis instead and is not stored itself.
        if (factorList.size() < 50) {
            factorList.add(factorBean);
        } else {
            eventAnalysis();
            factorList.clear();
            daltaGValueList.clear();
            daltaGList.clear();
            compGValueList.clear();
            isChecking = false;
        }
        // Runs for both stored samples and the analysing sample, so the next window's first
        // difference starts from here.
        previous_g = currentUpdatedValue;
    }


    /**
     * Takes the peaks of the collected window and grades it. Level 1 is tried first and the first
     * level whose compG or difference threshold is met wins.
     */
    private void eventAnalysis() {
        // 1.两次合外力中的最大值
        for (FactorBean factor : factorList) {
            if (factor != null) {
                compGValueList.add(factor.getCompGValue());
                daltaGValueList.add(factor.getDaltaGValue());
                daltaGList.add(factor.getDaltaG());
            }
        }
        // Each list holds the window's 50 entries, so Collections.max has values to work on.
        float daltaGMax = Collections.max(daltaGValueList);
        float daltaGMaxV = Collections.max(daltaGList);
        float compMax = Collections.max(compGValueList);


        ThresholdBean thresholdBean = CRAConstant.getThresholdBean();
        if (null != thresholdBean) {
            /**
             * 1、逻辑判断-->决策树1碰撞等级或者非碰撞
             * 2、大数据判断
             * 3、根据实际碰撞等级和大数据的结果进行比较
             */
            double d = 1.0;
            BigDataAlgorithmBean bigData = thresholdBean.getBigData();
            if (bigData != null && bigData.isWork()) {
                ArrayList<Float> list = new ArrayList<>();
                // indexOf finds the first occurrence of the peak distance. The loop copies the
                // five entries from two before to two after it and pads out-of-range slots with 0.
                // A peak at index 0 gives [0, 0, g0, g1, g2], and a peak at index 49 gives [g47,
                // g48, g49, 0, 0].
                int peakIndex = daltaGList.indexOf(daltaGMaxV);
                int size = daltaGList.size() - 1;
                for (int i = peakIndex - 2; i < peakIndex + 3; i++) {
                    if (i < 0) {
                        list.add(0F);
                    } else if (i > size) {
                        list.add(0F);
                    } else {
                        list.add(daltaGList.get(i));
                    }
                }
                // d starts at 1.0 and keeps that value whenever bigData is missing or not working.
                d = DecisionTreeAlgorithm.algorithm(thresholdBean.getMaxRange(), list.toArray(), bigData);
                CDSLogUtils.i(TAG, "决策树:isWork = true,特征点:" + list.toString() + ",结果：" + d);
            }

            // Any zero threshold stops grading. This check runs after the decision tree, so its
            // log line is still written.
            if (thresholdBean.getCollision_Level_1() == 0
                    || thresholdBean.getCollision_Level_2() == 0
                    || thresholdBean.getCollision_Level_3() == 0
                    || thresholdBean.getDalta_collision_Level_1() == 0
                    || thresholdBean.getDalta_collision_Level_2() == 0
                    || thresholdBean.getDalta_collision_Level_3() == 0) {
                CDSLogUtils.e(TAG, "---identifyCollisionEvent() 碰撞阈值未初始化！");
                return;
            }

            // The bar d must clear. It is 0.6 without bigData, otherwise the configured
            // probability. With bigData present but not working, d stays 1.0 and passes only if
            // that probability is below 1.
            double dPre = 0.6;
            if (bigData != null) {
                dPre = bigData.getProbability();
            }
            if (d > dPre) {
                // Comparisons use >=, and either the compG peak or the difference peak alone is
                // enough to reach a level.
                if (compMax >= thresholdBean.getCollision_Level_1() ||
                        daltaGMax >= thresholdBean.getDalta_collision_Level_1()) {
                    // Demo mode sends a bare demo bean with no level or sensor data, whatever
                    // level was matched.
                    if (CRAConstant.isDemoModel == 1) {
                        DemoScenesBean demoBean = new DemoScenesBean();
                        demoBean.setImitateEventType(1);
                        operatorDemoEvent(demoBean);
                    } else {
                        RealScenesBean realScenesBean = new RealScenesBean();
                        realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_COLLISION);
                        realScenesBean.setRollover(null);
                        CollisionLevelBean levelBean = new CollisionLevelBean();
                        levelBean.setgValue(compMax);
                        levelBean.setDaltagValue(daltaGMax);
                        levelBean.setLevel(1);
                        realScenesBean.setLevel(levelBean);
                        operatorRealScsEvent(realScenesBean);
                    }
                } else if (compMax >= thresholdBean.getCollision_Level_2() ||
                        daltaGMax >= thresholdBean.getDalta_collision_Level_2()) {
                    if (CRAConstant.isDemoModel == 1) {
                        DemoScenesBean demoBean = new DemoScenesBean();
                        demoBean.setImitateEventType(1);
                        operatorDemoEvent(demoBean);
                    } else {
                        RealScenesBean realScenesBean = new RealScenesBean();
                        realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_COLLISION);
                        realScenesBean.setRollover(null);
                        CollisionLevelBean levelBean = new CollisionLevelBean();
                        levelBean.setgValue(compMax);
                        levelBean.setDaltagValue(daltaGMax);
                        levelBean.setLevel(2);
                        realScenesBean.setLevel(levelBean);
                        operatorRealScsEvent(realScenesBean);
                    }
                } else if (compMax >= thresholdBean.getCollision_Level_3() ||
                        daltaGMax >= thresholdBean.getDalta_collision_Level_3()) {
                    if (CRAConstant.isDemoModel == 1) {
                        DemoScenesBean demoBean = new DemoScenesBean();
                        demoBean.setImitateEventType(1);
                        operatorDemoEvent(demoBean);
                    } else {
                        RealScenesBean realScenesBean = new RealScenesBean();
                        realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_COLLISION);
                        realScenesBean.setRollover(null);
                        CollisionLevelBean levelBean = new CollisionLevelBean();
                        levelBean.setgValue(compMax);
                        levelBean.setDaltagValue(daltaGMax);
                        levelBean.setLevel(3);
                        realScenesBean.setLevel(levelBean);
                        operatorRealScsEvent(realScenesBean);
                    }
                }
            }

        }
    }

    /**
     * 真实碰撞事件请求数据
     */
    private void operatorRealScsEvent(RealScenesBean bean) {
        // Without a listener nothing is serialized, and itemList is left untouched.
        if (eventListener != null) {
            if (null == itemList) {
                itemList = new ArrayList<>();
            } // 整个监听缓存列表

            // Each stored sample becomes [x, y, z, compG, time], with time cast to double.
            for (int i = 0; i < factorList.size(); i++) {
                FactorBean item = factorList.get(i);
                float x = item.getX();
                float y = item.getY();
                float z = item.getZ();
                float cmpG = item.getCompGValue();
                long time = item.getTime();

                List<Double> innerList = new ArrayList<>();
                innerList.add((double) x);
                innerList.add((double) y);
                innerList.add((double) z);
                innerList.add((double) cmpG);
                innerList.add((double) time);
                itemList.add(innerList);
            }

            // The window is wrapped in one more list before serialization, so the JSON is a list
            // holding a single list of 5-number rows.
            List<List<List<Double>>> catcheList = new ArrayList<>();
            catcheList.add(itemList); // 内存缓存最后一次截取的 传感器信息
            String json = JsonParsingUtils.toJson(catcheList);
            bean.setSensorData(json);
            // Cleared after serialization so the next event does not carry this window's rows.
            itemList.clear();
            catcheList.clear();
            if (eventListener != null) {
                eventListener.onCollisionEventChanged(true, null, bean);
            }
        }
    }


    /**
     * demo上报事件请求数据
     */
    private void operatorDemoEvent(DemoScenesBean bean) {
        // The demo bean is passed as the second argument, with the real-scene argument left null.
        if (eventListener != null) {
            eventListener.onCollisionEventChanged(true, bean, null);
        }
    }
}
