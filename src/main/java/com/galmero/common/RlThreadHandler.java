/*
 * Runs work on dedicated looper threads: either one lazily started thread shared by the whole
 * process, or a fresh thread for each newHandler call. Each thread is started before its Handler
 * is built, because getLooper waits for a started thread's looper.
 */
package com.galmero.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class RlThreadHandler extends HandlerThread {
	private static Handler staticHandler;
	private static RlThreadHandler sharedInstance;
	private Handler.Callback callback;
	private Handler cachedHandler;

	private RlThreadHandler() {
		super("UiWorkHandler");
	}

	/**
	 * Synchronized on the class, so concurrent first callers get one thread and one Handler. Later
	 * calls return the cached Handler.
	 */
	synchronized public static Handler getSharedHandler() {
		if (staticHandler == null) {
			if (sharedInstance == null) {
				sharedInstance = new RlThreadHandler();
				sharedInstance.start();
			}
			staticHandler = new Handler(sharedInstance.getLooper());
		}
		return staticHandler;
	}

	synchronized public static Looper getSharedLooper() {
		return getSharedHandler().getLooper();
	}

	public Handler getHandler() {
		if (cachedHandler == null) {
			if (callback != null) {
				cachedHandler = new Handler(getLooper(), callback);
			} else {
				cachedHandler = new Handler(getLooper());
			}
		}
		return cachedHandler;
	}

	/**
	 * Must run before the first getHandler call, since the Handler is cached with whatever
	 * callback was set at that moment.
	 */
	void setCallback(Handler.Callback value) {
		callback = value;
	}

	public static Handler newHandler(Handler.Callback callback) {
		RlThreadHandler rlThreadHandler = new RlThreadHandler();
		rlThreadHandler.setCallback(callback);
		rlThreadHandler.start();
		return rlThreadHandler.getHandler();
	}

	public static Handler newHandler() {
		return newHandler(null);
	}
}
