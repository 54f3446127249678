/*
 * Registers a DynamicBroadcastReceiver at runtime for a fixed set of actions: the minute time
 * tick, a recording action, test and push actions, and an advertise test action. Each call
 * registers a new receiver instance, so calling it twice delivers every matching broadcast twice.
 */
package com.synedex.assistantnew.os;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.synedex.assistantnew.receiver.DynamicBroadcastReceiver;

public class AndroidOSCompat {
    public static void registerDynamicBroadcastReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.ecar.rec");
        // ACTION_TIME_TICK fires every minute and reaches only receivers registered in code, as
        // this one is.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction("action_test_take_photo");
        filter.addAction("action_test_take_video");
        filter.addAction("action_test_boot_check");
        filter.addAction("action_push_suspension_1");
        filter.addAction("action_push_suspension_2");
        filter.addAction(DynamicBroadcastReceiver.ACTION_TEST_ADVERTISE);
        context.registerReceiver(new DynamicBroadcastReceiver(), filter);
    }
}
