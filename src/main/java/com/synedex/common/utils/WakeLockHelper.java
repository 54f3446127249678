/*
 * Holds partial wake locks keyed by caller strings, each with a timeout. acquireWakeLock creates
 * and acquires a non-reference-counted lock for a new key, stores it in the shared map and posts a
 * delayed main-thread message that releases it when the time runs out. releaseWakeLock cancels
 * that message, removes the map entry and releases the lock if it is still held. Both methods are
 * synchronized on the class, so acquire and release calls do not interleave.
 */
package com.synedex.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WakeLockHelper {
    private static final String EXTRA_WAKE_KEY = "wake_key";
    private static final int MSG_WAKE_UP_TIME_OUT = 300;
    /**
     * Default timeout of 150000 ms, which is two and a half minutes.
     */
    private static final int WAKE_UP_TIME = 150000;
    private static final String TAG = "WakeLockHelper";
    private static final Map<String, PowerManager.WakeLock> wakeLockMap = new ConcurrentHashMap<>();

    public static boolean isWakeLockAcquired() {
        // True while any key still has a stored lock.
        return wakeLockMap != null && wakeLockMap.size() > 0;
    }

    /**
     * 设置保持唤醒锁
     *
     * @param context 上下文
     * @param wakeKey 保持唤醒锁的KEY
     * @param reason  保持唤醒的原因
     */
    public static void acquireWakeLock(Context context, String wakeKey, String reason) {
        acquireWakeLock(context, wakeKey, reason, WAKE_UP_TIME);
    }

    /**
     * 设置保持唤醒锁
     *
     * @param context 上下文
     * @param wakeKey 保持唤醒锁的KEY
     * @param reason  保持唤醒的原因
     * @param time    保持唤醒时长
     */
    public static synchronized void acquireWakeLock(Context context, String wakeKey, String reason, long time) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);

        if (pm == null) {
            return;
        }

        PowerManager.WakeLock wakeLock = wakeLockMap.get(wakeKey);
        // A key that already holds a lock is left unchanged, and its timeout is not extended.
        if (wakeLock != null) {
            return;
        }
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, reason);
        try {
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(time);
        } catch (Exception e) {
            // A failed acquire stores nothing and schedules no timeout.
            wakeLock = null;
            e.printStackTrace();
        }

        if (wakeLock != null) {
            wakeLockMap.put(wakeKey, wakeLock);
            Message message = handler.obtainMessage();
            message.what = MSG_WAKE_UP_TIME_OUT;
            // The interned key is stored as obj so releaseWakeLock can cancel this message. The handler
            // reads the key from the bundle.
            message.obj = wakeKey.intern();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_WAKE_KEY, wakeKey);
            message.setData(bundle);
            handler.sendMessageDelayed(message, time);
        }
    }

    /**
     * 释放该KEY的唤醒锁，若没有也不会报错
     *
     * @param wakeKey 唤醒锁的KEY
     */
    public static synchronized void releaseWakeLock(String wakeKey) {
        // removeMessages matches obj by identity, and interning makes this key the same object as
        // the one that was posted.
        handler.removeMessages(MSG_WAKE_UP_TIME_OUT, wakeKey.intern());

        PowerManager.WakeLock wakeLock = wakeLockMap.get(wakeKey);
        if (wakeLock == null) {
            return;
        }
        // The entry is removed before the release, so a release that throws still clears the key.
        wakeLockMap.remove(wakeKey);

        try {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果时间到了没有释放，就自动释放锁
     */
    private static final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main looper and releases the lock for the key saved in the bundle,
            // through the same synchronized path as a manual release.
            if (msg.what == MSG_WAKE_UP_TIME_OUT) {
                Bundle bundle = msg.getData();
                String key = bundle.getString(EXTRA_WAKE_KEY);
                releaseWakeLock(key);
            }
            return false;
        }
    });

    private static void print(String prefix, String msg) {
    }
}
