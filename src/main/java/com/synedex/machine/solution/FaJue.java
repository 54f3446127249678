/*
 * Reacts to a single broadcast action, the g-sensor alert, by calling the inherited
 * onReceiveShake; every other action, including null, is ignored.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.common.machine.Manufactors;

import java.util.HashSet;
import java.util.Set;

public class FaJue extends SolutionPartner {

    public static final String ACTION_GSENSOR_ALERT = "com.discovery.action.GSENSOR_ALERT"; //法钜检测到车身震动

    /**
     * Holds only the one action. A new action must be added here and in onReceiveBroadcast
     * together.
     */
    private static final Set<String> ACTIONS = new HashSet<>();

    static {
        ACTIONS.add(ACTION_GSENSOR_ALERT);
    }

    /**
     * Lets callers filter intents before dispatch; it is true only for ACTION_GSENSOR_ALERT.
     */
    public static boolean actionCanBeHandled(String action) {
        return ACTIONS.contains(action);
    }

    public FaJue(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, ACTION_GSENSOR_ALERT)) {
            onReceiveShake();
        }
    }

}
