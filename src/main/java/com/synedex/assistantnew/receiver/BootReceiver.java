/*
 * Handles the boot-completed broadcast. It records the boot time, then starts BootService with
 * extras that mark this receiver as the origin, and then stores an ACC state of 1 in shared
 * preferences. Any other action is only logged.
 */
package com.synedex.assistantnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.main.MainProcessApplication;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.utils.SharePreferenceTools;

/**
 * 开机启动广播接收器
 */

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = BootReceiver.class.getSimpleName();
    private static final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SOSLogUtil.e(TAG, "BootReceiver onReceive getAction=" + action);
        if (ACTION_BOOT.equals(action)) {
            MainProcessApplication.setBootTime();
            //启动一个 Service 处理开机流程
            Intent bootServiceIntent = new Intent(context, BootService.class);
            // Two extras mark the origin: the boolean bootReceiver flag and the KEY_FROM value.
            // The test boot path in DynamicBroadcastReceiver sets only the boolean flag.
            bootServiceIntent.putExtra("bootReceiver", true);
            bootServiceIntent.putExtra(BootService.KEY_FROM, BootService.FROM_BOOT_RECEIVER);
            bootServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(bootServiceIntent);
            SOSLogUtil.e(TAG, "开机程序自动启动.....");
            SharePreferenceTools sharePreferenceTools = new SharePreferenceTools(context);
            // The ACC state is saved only inside this boot branch, after the service start has
            // been requested.
            sharePreferenceTools.saveAccState(1);
        }
    }

}
