/*
 * Device settings that log each requested audio or collision change and apply none of them.
 */
package com.synedex.machine.settings;

import com.synedex.assistantnew.log.SOSLogUtil;

public class EcarDeviceSettings implements DeviceSettings {

    @Override
    public void setAudioEnabled(boolean audioEnabled) {
        SOSLogUtil.d(TAG, (audioEnabled ? "打开" : "关闭") + "录音, 默认忽略");

        // do nothing
    }

    @Override
    public void setCollisionLevel(int collisionLevel) {
        // Any level, including an out-of-range value, is accepted and only logged.
        SOSLogUtil.d(TAG, "设置灵敏度为 : " + collisionLevel + ", 默认忽略");

        // do nothing
    }

}
