/*
 * Turns three broadcast actions into ACC on, ACC off and shake callbacks, supplies its own
 * installer, and answers ACC queries from the acc_status global setting. A wakeup broadcast counts
 * as a shake only when its reason extra equals zqc.gsensor; otherwise it is only logged.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.machine.Manufactors;
import com.synedex.update.installer.Installer;
import com.synedex.update.installer.QiChengInstaller;

import java.util.HashSet;
import java.util.Set;

/**
 * 启程：
 *      acc_connect   : ACC ON
 *      acc_disconnect: ACC OFF
 *      com.zqc.action.system_wakeup : 唤醒提醒，reason 为 zqc.gsensor 时视为震动
 */
public class QiCheng extends SolutionPartner {

    /**
     * The action strings are repeated literally in onReceiveBroadcast, so a change here needs the
     * same change there.
     */
    private static final Set<String> ACTIONS = new HashSet<>();

    static {
        ACTIONS.add("com.zqc.action.system_wakeup");
        ACTIONS.add("acc_disconnect");
        ACTIONS.add("acc_connect");
    }

    public static boolean actionCanBeHandled(String action) {
        return ACTIONS.contains(action);
    }

    QiCheng(Context context, Manufactors manufactor) {
        super(context, manufactor);
    }

    @Override
    public Installer initInstaller() {
        return new QiChengInstaller();
    }

    @Override
    public int queryAccState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Android 4.2 以前没有 Settings.Global
            return super.queryAccState();
        }

        // A missing setting reads as 0, and only exactly 1 maps to ACC on: an acc_status of 2 or
        // -1 both yield 0.
        return Settings.Global.getInt(context.getContentResolver(), "acc_status", 0) == 1 ? 1 : 0;
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals("acc_connect", action)) {
            SOSLogUtil.e("SolutionPartner", "启程ACC_ON广播：" + action);
            onReceiveAccOn();
        } else if (TextUtils.equals("acc_disconnect", action)) {
            SOSLogUtil.e("SolutionPartner", "启程ACC_OFF广播：" + action);
            onReceiveAccOff();
        } else if (TextUtils.equals("com.zqc.action.system_wakeup", action)) {
            // The extra key is spelled wakeup_reson and must match the sender exactly. A missing
            // extra yields null, which the equals check below treats as no shake.
            String wakeupReason = intent.getStringExtra("wakeup_reson");
            SOSLogUtil.e("SolutionPartner", "收到启程WakeUp提醒广播 action = " + action + ", reason = " + wakeupReason);
            if ("zqc.gsensor".equals(wakeupReason)) {
                onReceiveShake();
            }
        }
    }

}
