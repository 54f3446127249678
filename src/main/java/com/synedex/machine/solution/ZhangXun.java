/*
 * Partner that turns its head unit's own broadcasts into base-class events. Two actions forward
 * ACC on and off to CommService, and four actions enter or leave reverse mode through ReverseCar.
 * The action set is also published statically for the factory, and navigation always uses a new
 * ZhangXunNavigation.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.NavigationStrategy;
import com.synedex.machine.navigation.ZhangXunNavigation;

import java.util.HashSet;
import java.util.Set;

public class ZhangXun extends SolutionPartner {

    public static final String ACTION_ZHANG_XUN_ACC_ON = "xy.android.acc.on";
    public static final String ACTION_ZHANG_XUN_ACC_OFF = "xy.android.acc.off";
    public static final String ACTION_BACKCAR_PREPARE_START = "android.backcar.action.PREPARE_START";
    public static final String ACTION_BACKCAR_IN = "xy.android.mcu.backcar.in";
    public static final String ACTION_BACKCAR_FINISH = "android.backcar.action.FINISH";
    public static final String ACTION_BACKCAR_OUT = "xy.android.mcu.backcar.out";


    /**
     * Must list every action that onReceiveBroadcast handles. An action handled below but missing
     * here makes actionCanBeHandled return false for it.
     */
    private static final Set<String> ACTIONS = new HashSet<String>();
    static {
        ACTIONS.add(ACTION_ZHANG_XUN_ACC_ON);
        ACTIONS.add(ACTION_ZHANG_XUN_ACC_OFF);
        ACTIONS.add(ACTION_BACKCAR_PREPARE_START);
        //bk 倒车
        ACTIONS.add(ACTION_BACKCAR_IN);
        //finish 退出倒车
        ACTIONS.add(ACTION_BACKCAR_FINISH);
        //obk 退出倒车
        ACTIONS.add(ACTION_BACKCAR_OUT);
    }

    public static boolean actionCanBeHandled(String action) {
        return ACTIONS.contains(action);
    }

    ZhangXun(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {
        // A null or unlisted action matches none of the branches, so the intent is ignored.
        String action = intent.getAction();
        if (TextUtils.equals(ACTION_ZHANG_XUN_ACC_ON, action)) {
            onReceiveAccOn();
        } else if (TextUtils.equals(ACTION_ZHANG_XUN_ACC_OFF, action)) {
            onReceiveAccOff();
        } else if (TextUtils.equals(ACTION_BACKCAR_PREPARE_START, action) ||
                TextUtils.equals(ACTION_BACKCAR_IN, action)) {
            // Two actions map to each reverse state. If the unit sends both, for example
            // PREPARE_START followed by backcar.in, one reversal calls reverseCar(true) twice, and
            // the exit pair can likewise call reverseCar(false) twice.
            SOSLogUtil.d(TAG, "进入倒车");
            reverseCar(true);
        } else if (TextUtils.equals(ACTION_BACKCAR_FINISH, action) ||
                TextUtils.equals(ACTION_BACKCAR_OUT, action)) {
            SOSLogUtil.d(TAG, "退出倒车");
            reverseCar(false);
        }
    }

    @Override
    public NavigationStrategy getNavigation() {
        return new ZhangXunNavigation();
    }

}
