/*
 * Runs work on one shared background thread. A single HandlerThread is started at class load, and
 * every Handler made here uses its Looper. All tasks posted through this class therefore run one
 * at a time, in posting order. The three-argument runOnIoThread variants chain a follow-up onto a
 * caller's Handler once the background task finishes.
 */
package com.galmero.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class IoHandler {
    private static HandlerThread sIoHandlerThread = new HandlerThread("IoHandlerThread");
    private static Handler H;

    static {
        sIoHandlerThread.start();
        H = new Handler(sIoHandlerThread.getLooper());
    }

    public static Looper getLooper() {
        return sIoHandlerThread.getLooper();
    }

    public static Handler newHandler(Handler.Callback callback) {
        return new Handler(getLooper(), callback);
    }

    public static Handler newHandler() {
        return new Handler(getLooper());
    }

    public static void runOnIoThread(Runnable r) {
        H.post(r);
    }

    public static void runOnIoThread(final Runnable runnable, final Handler uiH, final Runnable runOnUi) {
        // Null arguments are rejected on the caller's thread, before anything is posted.
        if (runnable == null || uiH == null || runOnUi == null) {
            throw new NullPointerException("参数不能有NULL");
        }
        H.post(new Runnable() {
            @Override
            public void run() {
                // The follow-up is posted only after runnable returns. If runnable throws, uiH
                // never receives runOnUi.
                runnable.run();
                uiH.post(runOnUi);
            }
        });
    }

    public static void runOnIoThread(final Runnable runnable, final Handler uiH, final int sendToUiHandler) {
        if (runnable == null || uiH == null) {
            throw new NullPointerException("参数不能有NULL");
        }
        H.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                uiH.sendEmptyMessage(sendToUiHandler);
            }
        });
    }

}
