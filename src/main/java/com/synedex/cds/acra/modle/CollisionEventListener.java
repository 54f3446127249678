package com.synedex.cds.acra.modle;

import com.synedex.cds.bean.collision.DemoScenesBean;
import com.synedex.cds.bean.collision.RealScenesBean;

/**
 * Description：APP  碰撞检测事件监听事件
 */
public interface CollisionEventListener {
    /**
     * The models here always pass isCache as true and set exactly one of demoBean or scenesBean; the
     * other is null.
     */
    void onCollisionEventChanged(boolean isCache, DemoScenesBean demoBean, RealScenesBean scenesBean);

    void resetPosition(int delayMillis);

}
