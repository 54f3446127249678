/*
 * A singleton lifecycle observer that turns onStart and onStop into foreground and background
 * notifications. Each of those two callbacks first stores the new state in a volatile flag, which
 * isForeground() returns, and then calls each registered listener's onForeground or onBackground.
 * The flag starts true, so callers see foreground until the first onStop. All other lifecycle
 * callbacks do nothing.
 */
package com.synedex.assistantnew.os;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;

public class AppLifecycleObserver implements DefaultLifecycleObserver {

    public static final String TAG = "AppLifecycleObserver";

    private static final AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver();

    private AppLifecycleObserver() {
    }

    public static AppLifecycleObserver getInstance() {
        return appLifecycleObserver;
    }

    private volatile boolean isForeground = true;

    /**
     * Keyed by the caller's object, so adding again with the same key replaces the earlier
     * listener and removal needs only the key; the call order follows the HashMap, not the order
     * of registration.
     */
    private final Map<Object, OnAppStatusChangedListener> mStatusListenerMap = new HashMap<>();

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        log("进入前台");
        notifyStatus(true);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        log("退到后台");
        notifyStatus(false);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
    }

    /**
     * The flag is written before listeners run, so a listener that calls isForeground() already
     * sees the new state.
     */
    private void notifyStatus(boolean isForeground) {
        this.isForeground = isForeground;
        postStatus(this.isForeground);
    }

    public boolean isForeground() {
        return isForeground;
    }

    public void addOnAppStatusChangedListener(Object object, OnAppStatusChangedListener listener) {
        mStatusListenerMap.put(object, listener);
    }

    public void removeOnAppStatusChangedListener(Object object) {
        mStatusListenerMap.remove(object);
    }

    private void postStatus(boolean isForeground) {
        if (mStatusListenerMap.isEmpty()) {
            return;
        }
        for (OnAppStatusChangedListener listener : mStatusListenerMap.values()) {
            if (listener == null) {
                return;
            }
            if (isForeground) {
                listener.onForeground();
            } else {
                listener.onBackground();
            }
        }
    }

    public interface OnAppStatusChangedListener {

        void onForeground();

        void onBackground();
    }

    private void log(String msg) {
    }
}
