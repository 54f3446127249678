/*
 * Builds simulated crash and driving events for testing. One factory method fills a CollisionBean
 * with a fixed GPS fix and the current threshold config. A numeric type code then selects either a
 * real-scene event (collision level, rollover or harsh driving) or a shop-demo scene. The bean is
 * logged as JSON and returned.
 */
package com.synedex.test.service;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.cds.acra.constant.CRAConstant;
import com.synedex.cds.bean.collision.CollisionBean;
import com.synedex.cds.bean.collision.CollisionLevelBean;
import com.synedex.cds.bean.collision.DemoScenesBean;
import com.synedex.cds.bean.collision.RealScenesBean;
import com.synedex.cds.bean.collision.RolloverBean;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.JsonParsingUtils;

public class Test_ACRA_Util {

    /**
     * 创建碰撞数据模拟
     *
     * @param type 1、一级碰撞
     *             2、二级碰撞
     *             3、三级碰撞
     *             4、侧翻
     *             5、急加速
     *             6、急减速
     *             7、急转弯
     *             8、门店演示-连续碰撞
     *             9、门店演示-碰撞
     *             10、门店演示-侧翻
     */
    public static CollisionBean createCollisonEvent(int type) {

        // Stays empty for any type outside 1–10, so the log line then shows "---[]" and the bean
        // carries only GPS and thresholds.
        String methodDescription = "";
        CollisionBean collisionBean = new CollisionBean();

        // Every generated event shares this one hard-coded position, speed and bearing, so only
        // the scene part differs between types.
        GpsBean gps = new GpsBean();
        gps.setLongitude(113.93172f);
        gps.setLatitude(22.55499f);
        gps.setAccuracy(3.7f);

        gps.setAltitude(0);
        gps.setBearing(88.06f);
        gps.setElapsedRealtimeNanos(0);
        gps.setProvider("gps");
        gps.setSatelliteCount(12);

        gps.setSpeed(12.06f);
        // The int literal is multiplied by a long literal, so the product is computed in long
        // arithmetic without int overflow, turning epoch seconds into milliseconds.
        gps.setTime(1496739614 * 1000l);
        collisionBean.setGps(gps);

        // Set before the switch so that every type, including unknown ones, carries the threshold
        // configuration.
        collisionBean.setThresholdConfig(CRAConstant.getThresholdBean());
        // No default branch: an unrecognised type leaves demo mode, real scenes and demo scenes at
        // the bean's own defaults.
        switch (type) {

            case 1:
                methodDescription = "一级碰撞";
                collisionBean.setDemoMode(false);
                RealScenesBean realScenesBean = new RealScenesBean();
                realScenesBean.setEventType(CRAConstant.TYPE_DRIVING_EVENT_COLLISION);

                // Level 1 gets the highest g-value here (88); levels 2 and 3 both use 60.
                CollisionLevelBean level1 = new CollisionLevelBean();
                level1.setgValue(88.0f);
                level1.setLevel(1);
                realScenesBean.setLevel(level1);
                collisionBean.setRealScenes(realScenesBean);
                break;
            case 2:
                methodDescription = "二级碰撞";
                collisionBean.setDemoMode(false);
                RealScenesBean realScenesBean1 = new RealScenesBean();
                realScenesBean1.setEventType(CRAConstant.TYPE_DRIVING_EVENT_COLLISION);

                CollisionLevelBean level2 = new CollisionLevelBean();
                level2.setgValue(60.0f);
                level2.setLevel(2);
                realScenesBean1.setLevel(level2);
                collisionBean.setRealScenes(realScenesBean1);
                break;
            case 3:
                methodDescription = "三级碰撞";
                collisionBean.setDemoMode(false);
                RealScenesBean realScenesBean3 = new RealScenesBean();
                realScenesBean3.setEventType(CRAConstant.TYPE_DRIVING_EVENT_COLLISION);

                CollisionLevelBean l3 = new CollisionLevelBean();
                // Differs from case 2 only in the level number; the g-value is the same 60.
                l3.setLevel(3);

                l3.setgValue(60.0f);
                realScenesBean3.setLevel(l3);
                collisionBean.setRealScenes(realScenesBean3);
                break;


            case 4:
                methodDescription = "侧翻";
                collisionBean.setDemoMode(false);
                RealScenesBean realSceneSide = new RealScenesBean();
                realSceneSide.setEventType(CRAConstant.TYPE_DRIVING_EVENT_FLIP);
                // Rollover scene with a 55-degree change angle and rollover type 0; no collision
                // level is attached.
                RolloverBean side = new RolloverBean();
                side.setChangeAngle(55f);///角度
                side.setRolloverType(0);
                realSceneSide.setRollover(side);
                collisionBean.setRealScenes(realSceneSide);

                break;
            // Cases 5–7 set only the event type, with no level or rollover detail.
            case 5:
                methodDescription = "急加速";
                collisionBean.setDemoMode(false);
                RealScenesBean jiasu = new RealScenesBean();
                jiasu.setEventType(CRAConstant.TYPE_DRIVING_EVENT_UACCELER);
                collisionBean.setRealScenes(jiasu);
                break;

            case 6:
                methodDescription = "急减速";
                collisionBean.setDemoMode(false);
                RealScenesBean jianSU = new RealScenesBean();
                jianSU.setEventType(CRAConstant.TYPE_DRIVING_EVENT_UDECELER);
                collisionBean.setRealScenes(jianSU);
                break;
            case 7:
                methodDescription = "急转弯";
                collisionBean.setDemoMode(false);
                RealScenesBean zhuanWang = new RealScenesBean();
                zhuanWang.setEventType(CRAConstant.TYPE_DRIVING_EVENT_UTURN);
                collisionBean.setRealScenes(zhuanWang);
                break;


            // Cases 8–10 switch to demo mode and fill demoScenes instead of realScenes; the
            // imitate codes are 2 for case 8, 1 for case 9 and 3 for case 10.
            case 8:
                methodDescription = "门店演示-连续碰撞";
                collisionBean.setDemoMode(true);
                DemoScenesBean lianxu = new DemoScenesBean();
                lianxu.setImitateEventType(2);
                collisionBean.setDemoScenes(lianxu);

                break;

            case 9:
                methodDescription = "门店演示-碰撞";
                collisionBean.setDemoMode(true);
                DemoScenesBean zhuangpeng = new DemoScenesBean();
                zhuangpeng.setImitateEventType(1);
                collisionBean.setDemoScenes(zhuangpeng);

                break;
            case 10:
                methodDescription = "门店演示-侧翻";
                collisionBean.setDemoMode(true);
                DemoScenesBean ceFan = new DemoScenesBean();
                ceFan.setImitateEventType(3);
                collisionBean.setDemoScenes(ceFan);
                break;

        }
        // Logged at error level under a fixed tag regardless of type, with the whole bean
        // serialised by FastJson.
        SOSLogUtil.e("wbb", "---[" + methodDescription + "]:" + JsonParsingUtils.objectToJsonForFastJson(collisionBean));
        return collisionBean;
    }
}
