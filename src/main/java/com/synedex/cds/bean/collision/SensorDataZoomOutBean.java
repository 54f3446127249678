package com.synedex.cds.bean.collision;

/**
 * 放大100倍的加速度向量(整数运算): 各轴值、模值平方与夹角
 */
public class SensorDataZoomOutBean {

    private long x;
    private long y;
    private long z;
    private long normSquare;
    private int angle;

    public long getX() {
        return x;
    }

    public void setX(long x) {
        this.x = x;
    }

    public long getY() {
        return y;
    }

    public void setY(long y) {
        this.y = y;
    }

    public long getZ() {
        return z;
    }

    public void setZ(long z) {
        this.z = z;
    }

    public long getNormSquare() {
        return normSquare;
    }

    public void setNormSquare(long normSquare) {
        this.normSquare = normSquare;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
