/*
 * Assigns each upload trigger one of the UploadPriority levels, from priority_0 for WeChat down to
 * priority_8 for logs, where a smaller value is uploaded first.
 */
package com.synedex.helper.upload.priority;

public class CommonUploadPriority implements UploadPriority {
    @Override
    public int priority_wechat() {
        return priority_0;
    }

    @Override
    public int priority_collision() {
        return priority_1;
    }

    @Override
    public int priority_acc() {
        return priority_2;
    }

    @Override
    public int priority_speed_dramatic_change() {
        return priority_3;
    }

    @Override
    public int priority_quake() {
        return priority_4;
    }

    @Override
    public int priority_tsp() {
        return priority_5;
    }

    /**
     * Voice shares priority_5 with TSP, so the two rank equally.
     */
    @Override
    public int priority_voice() {
        return priority_5;
    }

    /**
     * Offline GPS ranks above other offline data.
     */
    @Override
    public int priority_offline_gps() {
        return priority_6;
    }

    @Override
    public int priority_offline() {
        return priority_7;
    }

    @Override
    public int priority_log() {
        return priority_8;
    }
}
