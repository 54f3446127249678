/*
 * Debounces work on an Android Handler: each call drops any pending copy of the same Runnable or
 * message code before posting it again, so only the latest request runs.
 */
package com.synedex.common.utils;

import android.os.Handler;

public class HandlerUtil {
    /**
     * 提交最近一次的runnable
     */
    public static void sendLatestRunnable(Handler handler, Runnable run, long delayMillis) {
        // Removal matches the Runnable by identity, so callers must pass the same instance each
        // time; a delay of zero or less posts at once.
        handler.removeCallbacks(run);
        if (delayMillis <= 0) {
            handler.post(run);
        } else {
            handler.postDelayed(run, delayMillis);
        }
    }

    /**
     * 提交最近一次的message
     */
    public static void sendLatestEmptyMessage(Handler handler, int what) {
        sendLatestEmptyMessage(handler, what, 0);
    }

    /**
     * 提交最近一次的message
     */
    public static void sendLatestEmptyMessage(Handler handler, int what, long delayMillis) {
        handler.removeMessages(what);
        if (delayMillis <= 0) {
            handler.sendEmptyMessage(what);
        } else {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

}
