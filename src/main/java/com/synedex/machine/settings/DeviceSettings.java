/*
 * Device controls for audio recording and collision sensitivity, plus the TAG used in the
 * implementations' logs.
 */
package com.synedex.machine.settings;

public interface DeviceSettings {

    String TAG = "DeviceSettings";

    /**
     * 设置录音开关
     */
    void setAudioEnabled(boolean audioEnabled);

    /**
     * 设置震动灵敏度
     */
    void setCollisionLevel(int collisionLevel);

}
