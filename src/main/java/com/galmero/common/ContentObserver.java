package com.galmero.common;

import java.util.HashSet;

/**
 * Observer of shared variables and preferences, keyed by name. SharedVar and Preferences call
 * dispatchOnChange for each changed key that containsKey accepts; the callback runs at once on
 * the calling thread. The String twin of Messenger.MessageCallback.
 */
public class ContentObserver {
    private final HashSet<String> observeKeys = new HashSet<>();
    private final Runnable callback;

    public ContentObserver(Runnable callback) {
        this.callback = callback;
    }

    public void setKey(String key) {
        synchronized (observeKeys) {
            observeKeys.add(key);
        }
    }

    public void setKey(String[] keys) {
        if (keys == null)
            return;
        synchronized (observeKeys) {
            for (String key : keys) {
                observeKeys.add(key);
            }
        }
    }

    public boolean containsKey(String key) {
        synchronized (observeKeys) {
            return observeKeys.contains(key);
        }
    }

    public void dispatchOnChange(String key) {
        if (callback != null)
            callback.run();
    }
}
