/*
 * Applies device settings through the pulian API. An audio change goes to the DVR and then
 * restarts recording through two broadcasts, and collision sensitivity is shifted from the pushed
 * value to a level from 0 to 2.
 */
package com.synedex.machine.settings;

import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.machine.solution.pulian.API;

/**
 * 普联
 */
public class PuLianDeviceSettings implements DeviceSettings {

    public static final String ACTION_EXTERNAL_STOP_RECORD = "com.car.ext.stoprec";
    public static final String ACTION_EXTERNAL_START_RECORD = "com.car.ext.startrec";

    private final API api;

    public PuLianDeviceSettings(Context context) {
        this.api = new API(context);
    }

    public API getApi() {
        return api;
    }

    @Override
    public void setAudioEnabled(boolean audioEnabled) {
        SOSLogUtil.d(TAG, "普联设置录音开关 : " + audioEnabled);
        // The broadcasts follow this API call, stop before start, so recording is restarted after
        // the audio setting changes.
        api.setDVRAudioEnable(-1, audioEnabled);

        Intent intentRecordStop = new Intent(ACTION_EXTERNAL_STOP_RECORD);
        Intent intentRecordStart = new Intent(ACTION_EXTERNAL_START_RECORD);
        BaseApplication.getInstance().sendBroadcast(intentRecordStop);
        BaseApplication.getInstance().sendBroadcast(intentRecordStart);
    }

    @Override
    public void setCollisionLevel(int pushValue) {
        // Pushed values 1 to 3 become levels 0 to 2; for example, 2 gives 1, while 0 gives -1 and
        // 4 gives 3, and those two are logged and ignored.
        int level = pushValue - 1;
        if(level >= 0 && level<=2){ // 0 - 2区间内
            SOSLogUtil.d(TAG, "普联设置震动灵敏度 : " + level);
            api.setCollisionSensitivity(level);
        } else {
            SOSLogUtil.d(TAG, "普联设置震动灵敏度, 参数有误, 忽略操作 : pushValue = " + pushValue + ", level = " + level);
        }
    }

}
