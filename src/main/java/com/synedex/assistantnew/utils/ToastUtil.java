/*
 * Shows long-duration toasts from any thread, using the application context from BaseApplication.
 * The show overloads go through private showToast methods, which display the toast at once on the
 * main thread and otherwise post it to a Handler bound to the main looper. showCustomToast instead
 * inflates a custom layout, centers it and runs on the calling thread.
 */
package com.synedex.assistantnew.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;

public class ToastUtil {
    /**
     * Bound to the main looper so toasts requested from background threads are created and shown
     * on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void show(final int strId) {
        showToast(BaseApplication.getInstance(), strId);
    }

    public static void show(final String content) {
        showToast(BaseApplication.getInstance(), content);
    }

    /**
     * Unlike show, this does not switch threads, so it should be called on the main thread.
     */
    public static void showCustomToast(String msg) {
        View view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.custom_toast_layout,null);
        TextView tv = (TextView) view.findViewById(R.id.toast_tv);
        tv.setText(msg);
        Toast toast = new Toast(BaseApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    private static void showToast(final Context ctx, final int strId) {
        // Uses the application context; if that is null, the toast is dropped silently.
        Context context = ctx.getApplicationContext();
        if (context == null) {
            return;
        }

        // Background callers are posted to the main thread because creating a toast on a thread
        // without a looper throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, strId, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(context, strId, Toast.LENGTH_LONG).show();
        }
    }

    private static void showToast(final Context ctx, final CharSequence text) {
        Context context = ctx.getApplicationContext();
        if (context == null) {
            return;
        }
        // Same thread handling as the resource-id overload, but with literal text.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
