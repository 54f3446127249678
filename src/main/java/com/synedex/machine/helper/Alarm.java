/*
 * Schedules and cancels a one-shot exact wake-up alarm that broadcasts ACTION_HEBU_ALARM_WAKE five
 * minutes after startAlarm runs, holding a timed wake lock only while scheduling. Both methods
 * build the same broadcast PendingIntent, so stopAlarm cancels whatever startAlarm last set.
 */
package com.synedex.machine.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.utils.DateUtil;
import com.synedex.common.utils.WakeLockHelper;

import java.util.Date;

public class Alarm {
    /**
     * 1000 * 60 * 5 = 300,000 ms, added to the current wall-clock time to get the trigger moment.
     */
    private static final int ALARM_INTERVAL = 1000 * 60 * 5; // 闹钟触发间隔
    /**
     * 30,000 ms upper bound on the wake lock; the finally block normally releases it much sooner.
     */
    private static final int WAKE_UP_TIME = 1000 * 30; // 唤醒时间
    public static final String ACTION_HEBU_ALARM_WAKE = "com.hebu.alarmwake";

    public void startAlarm(Context context) {
        SOSLogUtil.d("AccState", "startAlarm()");
        String tag = DateUtil.getDateFormat().format(new Date());
        try {
            WakeLockHelper.acquireWakeLock(context, tag, "startAlarm_" + tag, WAKE_UP_TIME);
            // Request code 0, flags 0 and the same action must match stopAlarm's call, or cancel
            // would not find this PendingIntent.
            PendingIntent pintent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_HEBU_ALARM_WAKE), 0);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm != null) {
                // setExact fires once; a repeating cycle needs startAlarm called again, and each
                // call replaces the alarm pending for this PendingIntent.
                alarm.setExact(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + ALARM_INTERVAL, pintent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e("AccState", "rtcWakeUp exception : " + e.getMessage());
        } finally {
            WakeLockHelper.releaseWakeLock(tag);
        }
    }

    public void stopAlarm() {
        SOSLogUtil.d("AccState", "stopAlarm()");
        try {
            // Uses the application context rather than a caller's, so it can run without one being
            // passed in.
            Context context = BaseApplication.getInstance();
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm == null) return;
            PendingIntent pintent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_HEBU_ALARM_WAKE), 0);
            alarm.cancel(pintent);
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e("AccState", "stopAlarm() exception : " + e.getMessage());
        }
    }

}
