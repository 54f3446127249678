/*
 * Content observer that reacts to each change by running the overridable onMessageChange hook and
 * then the listener given at construction. Registering and unregistering go through the stored
 * context, and any exception there is logged rather than thrown.
 */
package com.galmero.appad;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.galmero.common.ReglinkLog;

public class AppAdObserver extends ContentObserver {
	private Context mContext;
	private OnMessageChangeListener onMessageChangeListener;
	public static final String TAG = AppAdObserver.class.getSimpleName();

	/**
	 * Creates a content observer.
	 * 
	 * @param handler
	 *            The handler to run {@link #onChange} on, or null if none.
	 */
	public AppAdObserver(Handler handler, Context context,
			OnMessageChangeListener onMessageChangeListener) {
		super(handler);
		this.mContext = context;
		this.onMessageChangeListener = onMessageChangeListener;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// The hook runs before the listener; its base body is empty, so only subclasses add work
		// here.
		onMessageChange();
		// The listener is called without a null check, so it must be non-null before changes
		// arrive.
		onMessageChangeListener.onMessageChange();
		ReglinkLog.d(TAG, "onChangeAppAd");
	}

	public void onMessageChange() {

	};

	public interface OnMessageChangeListener {
		void onMessageChange();
	}

	public void registerObserver(Uri uri) {
		try {
			// With no context, registering does nothing.
			if (mContext == null) {
				return;
			}
			// Passing true means changes to URIs below the given one also trigger onChange.
			mContext.getContentResolver().registerContentObserver(uri, true,
					this);
		} catch (Exception e) {
			Log.d(TAG, "registerReceiver :: " + e.getMessage());
		}
	}

	public void unregisterObserver() {
		try {
			if (mContext == null) {
				return;
			}
			mContext.getContentResolver().unregisterContentObserver(this);
		} catch (Exception e) {
			Log.d(TAG, "registerReceiver :: " + e.getMessage());
		}
	}
}
