/*
 * Stores typed values in a shared content provider and lets a component hear when keys change. The
 * static put and get helpers send each value through ContentResolver.call, with the key as the
 * argument, a "value" entry, and a "value_type" tag naming the type. An instance keeps a list of
 * observers. While it is subscribed to the message service reached through the droid service, it
 * forwards each shared-variable-changed broadcast to the observers watching that key. The
 * subscription follows onResume, onPause and onDestroy, and registering an observer also
 * subscribes.
 */
package com.galmero.common;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.galmero.parcel.Message;
import com.galmero.services.IDroidService;
import com.galmero.services.IMessageCallback;
import com.galmero.services.IMessageClient;
import com.galmero.services.IMessageService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SharedVar {

	private static final String TAG = "SharedVar";

	////////////Callee function and key//////////
	public static final String CallSetCmd = "set";
	public static final String CallGetCmd = "get";
	public static final String KEY_LAMP = "car.lamp";
	public static final String KEY_ACC = "car.acc";
	public static final String KEY_PARK_BRAKE = "car.park_brake";
	public static final String KEY_GEAR = "car.gear";
	public static final String KEY_REVERSE = "car.reverse";

	public static final String KEY_BROADCAST_MSG = "broad.msg";

	////////////Value type//////////
	public static final int ValueType_Int = 0;
	public static final int ValueType_String = 1;
	public static final int ValueType_Bool = 2;
	public static final int ValueType_Double = 3;
	public static final int ValueType_Bundle = 4;

	////////////Key string//////////
	public static final String KValueType = "value_type";
	public static final String KValueInBundle = "value";

	public static final Uri URI = Uri.parse("content://com.galmero.services.provider.sharedvar");

	/**
	 * Adds the type tag into the given bundle itself. The public putters always pass a fresh
	 * bundle, so a caller's own data is not changed. A failed call is only logged, so the write is
	 * lost without any signal.
	 */
	private static void putValue(ContentResolver contentResolver, String key, Bundle value, int valueType) {
		value.putInt(KValueType, valueType);
		try {
			contentResolver.call(URI, CallSetCmd, key, value);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Sends only the type tag to the provider. Returns the provider's reply bundle, or null when
	 * the call throws.
	 */
	private static Bundle getValue(ContentResolver contentResolver, String key, int valueType) {
		Bundle value = new Bundle();
		value.putInt(KValueType, valueType);
		try {
			return contentResolver.call(URI, CallGetCmd, key, value);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	public static void putInt(ContentResolver contentResolver, String key, int value) {
		Bundle bundle = new Bundle();
		bundle.putInt(KValueInBundle, value);
		putValue(contentResolver, key, bundle, ValueType_Int);
	}

	public static void putString(ContentResolver contentResolver, String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(KValueInBundle, value);
		putValue(contentResolver, key, bundle, ValueType_String);
	}

	public static void putBoolean(ContentResolver contentResolver, String key, boolean value) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(KValueInBundle, value);
		putValue(contentResolver, key, bundle, ValueType_Bool);
	}

	public static void putDouble(ContentResolver contentResolver, String key, double value) {
		Bundle bundle = new Bundle();
		bundle.putDouble(KValueInBundle, value);
		putValue(contentResolver, key, bundle, ValueType_Double);
	}

	public static void putBundle(ContentResolver contentResolver, String key, Bundle value) {
		Bundle bundle = new Bundle();
		bundle.putBundle(KValueInBundle, value);
		putValue(contentResolver, key, bundle, ValueType_Bundle);
	}

	public static int getInt(ContentResolver contentResolver, String key, int defaultValue) {
		Bundle bundle = getValue(contentResolver, key, ValueType_Int);
		// Falls back to the default both when the call failed and when the reply has no int under
		// "value". For example, getInt(cr, KEY_GEAR, -1) with an unreachable provider returns -1.
		return bundle == null ? defaultValue : bundle.getInt(KValueInBundle, defaultValue);
	}

	public static String getString(ContentResolver contentResolver, String key, String defaultValue) {
		Bundle bundle = getValue(contentResolver, key, ValueType_String);
		// Bundle.getString with a default also returns the default when the stored mapping is
		// null.
		return bundle == null ? defaultValue : bundle.getString(KValueInBundle, defaultValue);
	}

	public static boolean getBoolean(ContentResolver contentResolver, String key, boolean defaultValue) {
		Bundle bundle = getValue(contentResolver, key, ValueType_Bool);
		return bundle == null ? defaultValue : bundle.getBoolean(KValueInBundle, defaultValue);
	}

	public static double getDouble(ContentResolver contentResolver, String key, double defaultValue) {
		Bundle bundle = getValue(contentResolver, key, ValueType_Double);
		return bundle == null ? defaultValue : bundle.getDouble(KValueInBundle, defaultValue);

	}

	public static Bundle getBundle(ContentResolver contentResolver, String key) {
		Bundle bundle = getValue(contentResolver, key, ValueType_Bundle);
		// Unlike the other getters there is no default: null stands for both a failed call and a
		// missing value.
		return bundle == null ? null : bundle.getBundle(KValueInBundle);
	}

	/**
	 * The Context overloads only fetch the content resolver and delegate to the overloads above.
	 */
	public static void putInt(Context context, String key, int value) {
		putInt(context.getContentResolver(), key, value);
	}

	public static void putString(Context context, String key, String value) {
		putString(context.getContentResolver(), key, value);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		putBoolean(context.getContentResolver(), key, value);
	}

	public static void putDouble(Context context, String key, double value) {
		putDouble(context.getContentResolver(), key, value);
	}

	public static void putBundle(Context context, String key, Bundle value) {
		putBundle(context.getContentResolver(), key, value);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getInt(context.getContentResolver(), key, defaultValue);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getString(context.getContentResolver(), key, defaultValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getBoolean(context.getContentResolver(), key, defaultValue);
	}

	public static double getDouble(Context context, String key, double defaultValue) {
		return getDouble(context.getContentResolver(), key, defaultValue);
	}

	public static Bundle getBundle(Context context, String key) {
		return getBundle(context.getContentResolver(), key);
	}

	////////////Observer////////////
	private static class Callback extends IMessageCallback.Stub {
		/**
		 * Holds the SharedVar weakly, so the registered binder stub does not keep it alive.
		 * Messages that arrive after it is collected are dropped.
		 */
		private final WeakReference<SharedVar> thiz;

		Callback(SharedVar sharedVar) {
			thiz = new WeakReference<>(sharedVar);
		}

		@Override
		public void handleMessage(Message message) throws RemoteException {
			SharedVar v = thiz.get();
			if (v != null) {
				v.onDroidMessage(message);
			}
		}
	}

	/**
	 * Guarded by locker. A non-null messageClient marks an active subscription.
	 */
	private IMessageService messageService;
	private Object locker = new Object();
	private IMessageClient messageClient;
	private Callback callback;

	/**
	 * Guarded by its own monitor. It may hold the same observer more than once.
	 */
	private ArrayList<ContentObserver> observers = new ArrayList<>();
	/**
	 * Weak, so an activity context is not retained. Registration gives up once the context is
	 * collected.
	 */
	private WeakReference<Context> context;

	public SharedVar(Context c) {
		context = new WeakReference<>(c);
	}

	private Context getContext() {
		return context.get();
	}

	private boolean isContextAvailable() {
		return getContext() != null;
	}

	/**
	 * Idempotent: with a client already registered it returns true at once. Otherwise it walks
	 * through the droid service, its "Message" sub-service, callback registration, the client id
	 * and the subscription, and returns false at the first missing piece. In that case
	 * messageService may stay set while messageClient is null, and the next call retries.
	 */
	boolean registerMessageCallback() {
		if (!isContextAvailable()) {
			return false;
		}
		synchronized (locker) {
			// One callback object is reused across re-registrations, so unregisterMessageCallback
			// passes the same stub the service was given.
			if (callback == null) {
				callback = new Callback(this);
			}
			if (messageClient == null) {
				try {
					IDroidService droidService = ServiceManager.getDroidService();
					if (droidService == null) {
						return false;
					}
					IBinder iBinder = droidService.getService("Message");
					messageService = IMessageService.Stub.asInterface(iBinder);
					if (messageService == null) {
						return false;
					}
					messageClient = messageService.registerCallback(callback);
					if (messageClient == null) {
						return false;
					}
					messageClient.setId(getContext().getPackageName() + "-SharedVarObserver");
					// shared value change notifications
					messageClient.subscribe(new int[]{Common.Broadcast.SharedVarChanged});
					return true;
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Unregisters only when a subscription exists, but always clears both fields so the next
	 * registerMessageCallback starts over. A RemoteException is logged and the fields are still
	 * cleared.
	 */
	void unregisterMessageCallback() {
		synchronized (locker) {
			if (messageClient != null && messageService != null) {
				try {
					messageService.unregisterCallback(callback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			messageClient = null;
			messageService = null;
		}
	}

	public void onCreate() {
	}

	public void onResume() {
		registerMessageCallback();
	}

	/**
	 * Observers stay in the list across a pause. They receive nothing until onResume subscribes
	 * again.
	 */
	public void onPause() {
		unregisterMessageCallback();
	}

	public void onDestroy() {
		unregisterMessageCallback();
		synchronized (observers) {
			observers.clear();
		}
	}

	/**
	 * Subscribes first, even when the observer is null. Duplicates are not checked, so adding the
	 * same observer twice makes it receive each change twice until it is unregistered.
	 */
	public void registerContentObserver(String key, ContentObserver observer) {
		onResume();
		synchronized (observers) {
			if (observer != null) {
				observer.setKey(key);
				observers.add(observer);
			}
		}
	}

	/**
	 * Works like the single-key form, but the observer matches any of the given keys.
	 */
	public void registerContentObserver(String[] keys, ContentObserver observer) {
		onResume();
		synchronized (observers) {
			if (observer != null) {
				observer.setKey(keys);
				observers.add(observer);
			}
		}
	}

	public void unregisterContentObserver(ContentObserver observer) {
		synchronized (observers) {
			if (observer != null) {
				// Walks backwards so that removing an element does not skip the next one. Every
				// copy of the observer, matched by identity, is removed.
				for (int i = observers.size() - 1; i >= 0; i--) {
					if (observers.get(i) == observer) {
						observers.remove(i);
					}
				}
			}
		}
	}

	/**
	 * Runs on the thread that delivers the binder callback. Observers are notified while the list
	 * lock is held and the list is walked with for-each, so dispatchOnChange must not add or
	 * remove observers.
	 */
	private void onDroidMessage(Message message) throws RemoteException {
		if (message.what() == Common.Broadcast.SharedVarChanged) {
			// The changed key arrives as the message's string parameter. A message without one is
			// ignored.
			String key = message.paramString();
			if (key != null) {
				synchronized (observers) {
					for (ContentObserver observer : observers) {
						if (observer != null && observer.containsKey(key)) {
							observer.dispatchOnChange(key);
						}
					}
				}
			}
		}
	}
}
