/*
 * Posts work to the Android main thread from any thread through one static Handler bound to the
 * main Looper. The toast helpers wrap calls to the package's Toast class in such a post, so they
 * may be called off the main thread.
 */
package com.galmero.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    private static Handler H = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        H.post(r);
    }

    public static void postDelayed(Runnable r, int delayMillis) {
        H.postDelayed(r, delayMillis);
    }

    public static void shortToast(final Context context, final String txt) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.shortToast(context,txt);
            }
        });
    }
    public static void longToast(final Context context, final String txt) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.longToast(context,txt);
            }
        });
    }
}
