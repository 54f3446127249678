/*
 * Derives ACC state from two broadcasts: an explicit boolean state change, and a launcher notice
 * that can only switch ACC on. It supplies RuiJieInstaller as its installer. actionCanBeHandled
 * exposes the two accepted actions so intents can be filtered before dispatch.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.machine.Manufactors;
import com.synedex.update.installer.Installer;
import com.synedex.update.installer.RuiJieInstaller;

import java.util.HashSet;
import java.util.Set;

/**
 * 锐捷：
 *      com.galmero.action.acc_state_changed : extra acc 为 ACC 状态
 *      yunovo.accessibility.ACTION : extra packageName 为 com.galmero.launcher4 时视为 ACC ON
 */
public class RuiJie extends SolutionPartner {

    /**
     * onReceiveBroadcast compares against the same two literals, so they must stay identical in
     * both places.
     */
    private static final Set<String> ACTIONS = new HashSet<>();

    static {
        ACTIONS.add("com.galmero.action.acc_state_changed");
        ACTIONS.add("yunovo.accessibility.ACTION");
    }

    public static boolean actionCanBeHandled(String action) {
        return ACTIONS.contains(action);
    }

    RuiJie(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public Installer initInstaller() {
        return new RuiJieInstaller();
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals("com.galmero.action.acc_state_changed", action)) {
            // A broadcast without the acc extra reads as false and is handled as ACC off.
            boolean acc = intent.getBooleanExtra("acc", false);
            SOSLogUtil.e("SolutionPartner", "收到锐捷ACC广播, acc = " + acc);
            if (acc) {
                onReceiveAccOn();
            } else {
                onReceiveAccOff();
            }
        } else if ("yunovo.accessibility.ACTION".equals(action)) {
            // A missing packageName gives null, which fails the equals check, so the broadcast
            // changes nothing.
            String packageName = intent.getStringExtra("packageName");
            SOSLogUtil.e("SolutionPartner", "收到锐捷LAUNCHER广播, packageName = " + packageName);
            // Only com.galmero.launcher4 counts as ACC on. Other packages never trigger ACC off
            // here.
            if ("com.galmero.launcher4".equals(packageName)) {
                onReceiveAccOn();
            }
        }
    }

}
