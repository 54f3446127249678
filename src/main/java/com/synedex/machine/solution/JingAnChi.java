/*
 * Maps four broadcast actions to the inherited ACC and reverse-gear callbacks, and reports false
 * from both keepApplication and needAlarm.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.common.machine.Manufactors;

import java.util.HashSet;
import java.util.Set;

public class JingAnChi extends SolutionPartner {

    public static final String ACTION_AUTOCHIPS_POWER_ON = "autochips.intent.action.QB_POWERON";   //启动
    public static final String ACTION_AUTOCHIPS_POWER_OFF = "autochips.intent.action.QB_POWEROFF"; //熄火

    public static final String ACTION_COM_ECAR_ADV_SHOW = "com.synedex.adv.show";    // 退出倒车
    public static final String ACTION_COM_ECAR_ADV_HIDE = "com.synedex.adv.hide";    // 进入倒车

    /**
     * Lists the same four actions that onReceiveBroadcast dispatches. The two must stay in step,
     * or actionCanBeHandled will accept or reject the wrong intents.
     */
    private static final Set<String> ACTIONS = new HashSet<>();

    static {
        ACTIONS.add(ACTION_AUTOCHIPS_POWER_ON);
        ACTIONS.add(ACTION_AUTOCHIPS_POWER_OFF);

        ACTIONS.add(ACTION_COM_ECAR_ADV_SHOW);
        ACTIONS.add(ACTION_COM_ECAR_ADV_HIDE);

    }

    public static boolean actionCanBeHandled(String action) {
        return ACTIONS.contains(action);
    }

    public JingAnChi(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {
        String action = intent.getAction();
        // Each action is compared with TextUtils.equals, so a null action, or one outside the
        // four, falls through every branch and nothing is called.
        if (TextUtils.equals(action, ACTION_AUTOCHIPS_POWER_ON)) {
            onReceiveAccOn();
        } else if (TextUtils.equals(action, ACTION_AUTOCHIPS_POWER_OFF)) {
            onReceiveAccOff();
        } else if (TextUtils.equals(action, ACTION_COM_ECAR_ADV_SHOW)) {
            reverseCar(false);
        } else if (TextUtils.equals(action, ACTION_COM_ECAR_ADV_HIDE)) {
            reverseCar(true);
        }
    }

    @Override
    public boolean keepApplication() {
        return false;
    }

    @Override
    public boolean needAlarm() {
        return false;
    }
}
