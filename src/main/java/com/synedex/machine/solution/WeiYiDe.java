/*
 * Partner that reacts to a single camera broadcast by entering or leaving reverse mode.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.machine.Manufactors;

import java.util.HashSet;
import java.util.Set;

public class WeiYiDe extends SolutionPartner {

    private static final String ACTION_REVERSE = "com.android.wwc2.camera";

    /**
     * Exposed through the static actionCanBeHandled, which the factory consults whichever partner
     * is active.
     */
    private static final Set<String> ACTIONS = new HashSet<String>();
    static {
        ACTIONS.add(ACTION_REVERSE);
    }

    public static boolean actionCanBeHandled(String action) {
        return ACTIONS.contains(action);
    }

    public WeiYiDe(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(ACTION_REVERSE, action)) {
            // A missing "camera" extra reads as false, so a broadcast without it exits reverse
            // mode.
            boolean reverse = intent.getBooleanExtra("camera", false);
            SOSLogUtil.d(TAG, reverse ? "进入倒车" : "退出倒车");
            reverseCar(reverse);
        }
    }
}
