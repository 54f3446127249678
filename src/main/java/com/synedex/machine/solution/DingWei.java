/*
 * Translates six broadcast actions into the inherited ACC and reverse-gear callbacks, and always
 * navigates through a DefaultNavigation built with 2. Callers can query the static ACTIONS set
 * through actionCanBeHandled before passing an intent to onReceiveBroadcast, so the set must list
 * every action the dispatch handles.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.machine.Manufactors;
import com.synedex.machine.navigation.DefaultNavigation;
import com.synedex.machine.navigation.NavigationStrategy;

import java.util.HashSet;
import java.util.Set;

/**
 * 鼎微:
 *
 *     com.unisound.intent.action.ACC_ON / DO_WAKEUP:  ACC on
 *     com.unisound.intent.action.ACC_OFF / DO_SLEEP:  ACC off
 *     com.unisound.intent.action.DO_MUTE:  进入倒车
 *     com.unisound.intent.action.DO_UNMUTE:  退出倒车
 */
public class DingWei extends SolutionPartner {

    private static final String YZS_ACC_ON = "com.unisound.intent.action.ACC_ON";
    private static final String YZS_ACC_OFF = "com.unisound.intent.action.ACC_OFF";
    private static final String YZS_DO_SLEEP = "com.unisound.intent.action.DO_SLEEP";
    private static final String YZS_DO_WAKEUP = "com.unisound.intent.action.DO_WAKEUP";
    private static final String ENTER_REVERSE = "com.unisound.intent.action.DO_MUTE";
    private static final String EXIT_REVERSE = "com.unisound.intent.action.DO_UNMUTE";

    /**
     * Filled once in the static block and only read afterwards. Membership is exact,
     * case-sensitive string equality.
     */
    private static final Set<String> ACTIONS = new HashSet<>();

    static {
        ACTIONS.add(YZS_ACC_OFF);
        ACTIONS.add(YZS_ACC_ON);
        ACTIONS.add(YZS_DO_SLEEP);
        ACTIONS.add(YZS_DO_WAKEUP);
        ACTIONS.add(ENTER_REVERSE);
        ACTIONS.add(EXIT_REVERSE);
    }

    /**
     * A null action returns false, since a HashSet allows a null lookup and this set holds no
     * null.
     */
    public static boolean actionCanBeHandled(String action) {
        return ACTIONS.contains(action);
    }

    DingWei(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {
        String action = intent.getAction();
        // Two actions map to each ACC state, so a wakeup and an ACC-on both call onReceiveAccOn.
        // TextUtils.equals makes a null action match nothing, so such an intent is ignored.
        if (TextUtils.equals(YZS_ACC_ON, action) || TextUtils.equals(YZS_DO_WAKEUP, action)) {
            SOSLogUtil.e("SolutionPartner", "鼎微ACC_ON广播：" + action);
            onReceiveAccOn();
        } else if (TextUtils.equals(YZS_ACC_OFF, action) || TextUtils.equals(YZS_DO_SLEEP, action)) {
            SOSLogUtil.e("SolutionPartner", "鼎微ACC_OFF广播：" + action);
            onReceiveAccOff();
        } else if (TextUtils.equals(ENTER_REVERSE, action)) {
            reverseCar(true);
        } else if (TextUtils.equals(EXIT_REVERSE, action)) {
            reverseCar(false);
        }
    }

    @Override
    public NavigationStrategy getNavigation() {
        return new DefaultNavigation(2);
    }

}
