/*
 * Detects collisions from block averages of compG and reports them to a CollisionEventListener.
 * Each group of five samples is averaged. Averages above 1.55 accumulate, and the first average at
 * or below that grades the accumulated peak against the three ThresholdBean levels. Every sample
 * is also kept in a rolling buffer of raw readings, which is serialized into real collision
 * events. The shared buffer is guarded by isCutting while it is serialized.
 */
package com.synedex.cds.acra.modle;

import com.synedex.cds.acra.constant.CRAConstant;
import com.synedex.cds.bean.ThresholdBean;
import com.synedex.cds.bean.collision.CollisionLevelBean;
import com.synedex.cds.bean.collision.DemoScenesBean;
import com.synedex.cds.bean.collision.RealScenesBean;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.common.utils.JsonParsingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description：碰撞检测算法，移动均值过滤算法实现的的碰撞检测，会涉及到一般性特征值 即：数据平滑和滤波平滑
 */
public class MovingAvgModel extends EcarAcraModel {
    private static final String TAG = "MovingAvgModel";

    /**
     * Fixed block of five compG values. The blocks do not overlap, because cursor wraps to 0 after
     * each average.
     */
    private final double[] gValue = new double[5];
    /**
     * Block averages above 1.55 since the last grading. They are cleared whenever a grading runs.
     */
    private final ArrayList<Double> collisionList;
    private int cursor;
    /**
     * Set only while itemList is being serialized, so cacheSensorData skips the sample during that
     * time.
     */
    private boolean isCutting;

    private CollisionEventListener eventListener;
    /**
     * Rolling buffer of [x, y, z, comG, time] rows, capped at CRAConstant.INTERCEPT_STEP. It is
     * not cleared after an event.
     */
    private final List<List<Double>> itemList;

    public MovingAvgModel() {
        collisionList = new ArrayList<>();
        itemList = new ArrayList<>();
    }

    @Override
    public void setEventListener(CollisionEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void analysisCollisionEvent(float x, float y, float z, double compGValue) {
        // cursor ranges from 0 to 4 on entry. Averaging only happens on every fifth call.
        gValue[cursor] = compGValue;
        cursor++;
        if (cursor == 5) {
            cursor = 0;
            double sum = 0d;
            for (double g : gValue) {
                sum += g;
            }

            // Example: compG values 1.0, 1.5, 2.0, 2.5 and 3.0 sum to 10, giving an average of
            // 2.0, which is above 1.55 and is stored.
            double avg = sum / 5d;
            if (avg > 1.55f) {
                collisionList.add(avg);
            } else {
                // Called for every block at or below 1.55. It does nothing when no high averages
                // have accumulated.
                identifyCollisionEvent(collisionList); // 均值回落后对缓存的均值列表进行碰撞事件判断
            }

        }
        // Runs after any event was reported, so the JSON for an event never includes the sample
        // that triggered it.
        cacheSensorData(x, y, z);
    }


    /**
     * 进行碰撞事件判断
     *
     * @param collisionList： 碰撞值列表，移动均值，5个一组
     */
    private void identifyCollisionEvent(ArrayList<Double> collisionList) {
        // A null or empty list ends the method, so calm blocks cost nothing.
        if (collisionList != null && collisionList.size() > 0) {
            // The list is emptied right after its peak is taken, so a later return on unset
            // thresholds still discards this burst.
            double max = Collections.max(collisionList); // 用最大值作为碰撞等级的判断标准
            collisionList.clear();
            ThresholdBean thresholdBean = CRAConstant.getThresholdBean();
            if (null != thresholdBean) {

                // Only the three compG levels are checked here, and any zero among them stops
                // grading.
                if (thresholdBean.getCollision_Level_1() == 0 || thresholdBean.getCollision_Level_2() == 0 || thresholdBean.getCollision_Level_3() == 0) {
                    CDSLogUtils.e(TAG, "---identifyCollisionEvent() 碰撞阈值未初始化！");
                    return;
                }

                // Strict > comparisons, tried from level 1 down. A peak equal to a threshold falls
                // to the next level, or to no event at all.
                if (max > thresholdBean.getCollision_Level_1()) {
                    if (CRAConstant.isDemoModel == 1) {
                        DemoScenesBean demoBean = new DemoScenesBean();
                        demoBean.setImitateEventType(1);
                        operatorDemoEvent(demoBean);
                    } else {
                        RealScenesBean realScenesBean = new RealScenesBean();
                        realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_COLLISION);
                        realScenesBean.setRollover(null);
                        CollisionLevelBean levelBean = new CollisionLevelBean();
                        levelBean.setgValue((float) max);
                        levelBean.setLevel(1);
                        realScenesBean.setLevel(levelBean);
                        operatorRealScsEvent(realScenesBean);
                    }
                } else if (max > thresholdBean.getCollision_Level_2()) {
                    if (CRAConstant.isDemoModel == 1) {
                        DemoScenesBean demoBean = new DemoScenesBean();
                        demoBean.setImitateEventType(1);
                        operatorDemoEvent(demoBean);
                    } else {
                        RealScenesBean realScenesBean = new RealScenesBean();
                        realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_COLLISION);
                        realScenesBean.setRollover(null);
                        CollisionLevelBean levelBean = new CollisionLevelBean();
                        levelBean.setgValue((float) max);
                        levelBean.setLevel(2);
                        realScenesBean.setLevel(levelBean);
                        operatorRealScsEvent(realScenesBean);
                    }
                } else if (max > thresholdBean.getCollision_Level_3()) {
                    if (CRAConstant.isDemoModel == 1) {
                        DemoScenesBean demoBean = new DemoScenesBean();
                        demoBean.setImitateEventType(1);
                        operatorDemoEvent(demoBean);
                    } else {
                        RealScenesBean realScenesBean = new RealScenesBean();
                        realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_COLLISION);
                        realScenesBean.setRollover(null);
                        CollisionLevelBean levelBean = new CollisionLevelBean();
                        levelBean.setgValue((float) max);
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
    private void operatorRealScsEvent(RealScenesBean scenesBean) {
        if (eventListener != null) {
            // Raised around serialization so cacheSensorData does not change itemList while it is
            // being read.
            isCutting = true;
            List<List<List<Double>>> catcheList = new ArrayList<>();
            // The whole rolling buffer is wrapped in one outer list, so the JSON is a list holding
            // a single list of rows.
            catcheList.add(itemList); // 内存缓存最后一次截取的 传感器信息
            String json = JsonParsingUtils.toJson(catcheList);
            isCutting = false;

            scenesBean.setSensorData(json);
            eventListener.onCollisionEventChanged(true, null, scenesBean);
        }
    }


    /**
     * demo上报事件请求数据
     */
    private void operatorDemoEvent(DemoScenesBean demoScenesBean) {
        if (eventListener != null) {
            eventListener.onCollisionEventChanged(true, demoScenesBean, null);
        }
    }

    /**
     * 缓存传感器信息数据、便于真实碰撞事件请求时提供传感器列表
     */
    private void cacheSensorData(float rxa, float rya, float rza) {

        // While serialization is in progress the sample is dropped from the buffer entirely, not
        // queued.
        if (isCutting) {
            CDSLogUtils.e(TAG, "cacheSensorData()正在处理异常驾驶中...");
            return;
        }
        // Magnitude of the raw sample minus 9.8. For example, (0, 0, 9.8) gives 0 and (3, 4, 0)
        // gives -4.8.
        double comG = Math.sqrt((rxa * rxa) + (rya * rya) + (rza * rza)) - 9.8;

        long currentTimeMillis = System.currentTimeMillis();
        List<Double> innerList = new ArrayList<>();
        innerList.add((double) rxa);
        innerList.add((double) rya);
        innerList.add((double) rza);
        innerList.add(comG);
        innerList.add((double) currentTimeMillis);

        // Removing the oldest row before adding keeps the size at or below INTERCEPT_STEP, with
        // rows in arrival order.
        if (itemList.size() >= CRAConstant.INTERCEPT_STEP) { // 足够的传感器采样结果，缓存移除最前端的数据
            itemList.remove(0);
        }
        itemList.add(innerList);
    }
}
