/*
 * Abstract detector contract: implementations receive a listener, then take one accelerometer
 * sample per call.
 */
package com.synedex.cds.acra.modle;

/**
 * Description：对于碰撞检测抽象出来的模型
 */
public abstract class EcarAcraModel {

    public abstract void setEventListener(CollisionEventListener eventListener);

    public abstract void analysisCollisionEvent(float x, float y, float z, double compGValue);

}
