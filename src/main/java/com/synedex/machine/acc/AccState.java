/*
 * Serves as the base for ACC states: it defines three state codes (-1 init, 0 off, 1 on), an entry
 * hook for each state, and a shake handler that only logs unless overridden.
 */
package com.synedex.machine.acc;

import com.synedex.assistantnew.log.SOSLogUtil;

public abstract class AccState {

    public static final int ACC_INIT_STATE = -1;
    public static final int ACC_OFF_STATE = 0;
    public static final int ACC_ON_STATE = 1;

    public abstract void onAccStateChanged(boolean isBoot);

    public void onReceiveShake() {
        SOSLogUtil.e("AccState", this.desc() + "下忽略震动");
    }

    public abstract String desc();

}
