/*
 * Connects an app component to a message service found through ServiceManager, so it can send
 * messages and run observers when a message with a registered key arrives. onResume registers a
 * binder callback with the service and subscribes it to all messages. onPause and onDestroy
 * unregister it, and onDestroy also drops every observer. Incoming messages go from Callback to
 * onDroidMessage, which drops any what value missing from whiteList and dispatches the rest to
 * each observer that holds that key. Registration state is guarded by locker, and the observer
 * list and whiteList by their own monitors.
 */
package com.galmero.common;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.SparseIntArray;

import com.galmero.parcel.Message;
import com.galmero.services.IDroidService;
import com.galmero.services.IMessageCallback;
import com.galmero.services.IMessageClient;
import com.galmero.services.IMessageService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Messenger {
	private IMessageClient messageClient;
	private IMessageService messageService;
	/**
	 * Held weakly so the Messenger does not keep the Context alive. Once the Context is collected,
	 * registerMessageCallback refuses to register.
	 */
	private WeakReference<Context> context;
	private Object locker = new Object();

	private ArrayList<MessageCallback> observers = new ArrayList<MessageCallback>();
	private Callback callback;

	public Messenger(Context context) {
		this.context = new WeakReference<Context>(context);
		checkMessageService();
	}

	/**
	 * Looks the service up again on every call and overwrites messageService only when the droid
	 * service is found. A RemoteException leaves the previous value in place.
	 */
	private void checkMessageService() {
		try {
			IDroidService ds = ServiceManager.getDroidService();
			if (ds != null) {
				messageService = IMessageService.Stub.asInterface(ds
						.getService("Message"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private Context getContext() {
		return context.get();
	}

	private boolean isContextAvailable() {
		return getContext() != null;
	}

	/**
	 * Static and holding only a weak reference back, so the stub kept by the remote service does
	 * not keep the Messenger alive. Messages that arrive after the Messenger is collected are
	 * dropped.
	 */
	private static class Callback extends IMessageCallback.Stub {
		private final WeakReference<Messenger> messengerRef;

		Callback(Messenger messenger) {
			messengerRef = new WeakReference<Messenger>(messenger);
		}

		@Override
		public void handleMessage(Message msg) throws RemoteException {
			Messenger m = messengerRef.get();
			if (m != null)
				m.onDroidMessage(msg);
		}

	};

	/**
	 * Returns true at once if a client is already registered. Otherwise it needs a live Context
	 * and a reachable service. It registers the single shared callback, names the client after the
	 * package name plus "-Messenger", and subscribes it to any message. On any failure it returns
	 * false with messageClient still null, so a later call retries.
	 */
	boolean registerMessageCallback() {
		if (!isContextAvailable())
			return false;

		synchronized (locker) {
			if (callback == null)
				callback = new Callback(this);
			if (messageClient == null) {
				try {
					checkMessageService();
					if (messageService == null)
						return false;
					messageClient = messageService.registerCallback(callback);
					if (messageClient == null)
						return false;
					messageClient.setId(getContext().getPackageName() + "-Messenger");
					messageClient.subscribeAny(true);
					return true;
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				}
			} else
				return true;
		}
	}

	/**
	 * messageClient is cleared even when the remote call fails, so the next
	 * registerMessageCallback registers again. The Callback instance is kept for reuse.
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
		}
	}

	public void onCreate() {
	}

	public void onResume() {
		registerMessageCallback();
	}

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
	 * Keys mapped to 1 are the ones some observer asked for. onDroidMessage checks this before
	 * scanning observers. Nothing here removes entries, not even onDestroy.
	 */
	private SparseIntArray whiteList = new SparseIntArray();

	private void addWhiteMsg(int... msgs) {
		synchronized (whiteList) {
			for (int msg : msgs)
				whiteList.append(msg, 1);
		}
	}

	/**
	 * Each overload first makes sure the service callback is registered, then whitelists the key
	 * and appends a new observer. Registering the same key twice therefore adds two observers, and
	 * both fire.
	 */
	public void registerMessageCallback(int key, Handler handler,
			int deliverMessage) {
		onResume();
		addWhiteMsg(key);
		synchronized (observers) {
			MessageCallback ob = new MessageCallback(handler, deliverMessage);
			ob.setKey(key);
			observers.add(ob);
		}
	}

	public void registerMessageCallback(int key, Handler handler,
			Runnable runnable) {
		onResume();
		addWhiteMsg(key);
		synchronized (observers) {
			MessageCallback ob = new MessageCallback(handler, runnable);
			ob.setKey(key);
			observers.add(ob);
		}
	}

	public void registerMessageCallback(int key, Runnable runnable) {
		onResume();
		addWhiteMsg(key);
		synchronized (observers) {
			MessageCallback ob = new MessageCallback(runnable);
			ob.setKey(key);
			observers.add(ob);
		}
	}

	/**
	 * The delivery path is chosen at dispatch time. A handler with a runnable posts the runnable;
	 * a handler alone gets an empty message whose what is deliverMessage. A runnable alone runs on
	 * the calling thread, which for incoming messages is the binder thread.
	 */
	public static class MessageCallback {
		private SparseIntArray observeKeys;
		private Handler handler;
		private int deliverMessage;
		private Runnable runnable;

		public MessageCallback(Handler handler, Runnable runnable) {
			this.handler = handler;
			this.runnable = runnable;
		}

		public MessageCallback(Runnable runnable) {
			this(null, runnable);
		}

		public MessageCallback(Handler handler, int deliverMessage) {
			this.handler = handler;
			this.deliverMessage = deliverMessage;
		}

		public void setKey(int key) {
			if (observeKeys == null)
				observeKeys = new SparseIntArray();
			observeKeys.append(key, 1);
		}

		public void setKey(int[] keys) {
			if (observeKeys == null)
				observeKeys = new SparseIntArray();
			if (keys == null)
				return;
			for (int key : keys) {
				observeKeys.append(key, 1);
			}
		}

		public boolean containsKey(int key) {
			if (observeKeys == null)
				return false;
			// The default of -1 separates absent keys from the marker value 1 stored by setKey.
			return observeKeys.get(key, -1) == 1;
		}

		public void dispatchMessageCallback(int msg) {
			if (handler != null) {
				if (runnable != null)
					handler.post(runnable);
				else
					handler.sendEmptyMessage(deliverMessage);
			} else if (runnable != null)
				runnable.run();
		}
	}

	/**
	 * Runs on the binder thread that called Callback. Example: with observers for keys 5 and 7, a
	 * message whose what is 5 passes the whitelist and dispatches only the key-5 observer. A
	 * message whose what is 9 returns at the whitelist check.
	 */
	private void onDroidMessage(Message msg) {
		synchronized (whiteList) {
			if (whiteList.get(msg.what(), -1) != 1)
				return;
		}
		synchronized (observers) {
			for (MessageCallback observer : observers) {
				if (observer != null && observer.containsKey(msg.what()))
					observer.dispatchMessageCallback(msg.what());
			}
		}
	}

	/**
	 * Every send method re-resolves the service first and does nothing when it is unavailable.
	 * Remote failures are only printed.
	 */
	public void sendEmptyMessage(int what) {
		checkMessageService();
		if (messageService != null) {
			try {
				messageService.sendEmptyMessage(what);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendEmptyMessageDelayed(int what, int delay) {
		checkMessageService();
		if (messageService != null) {
			try {
				messageService.sendEmptyMessageDelayed(what, delay);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendMessage(Message msg) {
		checkMessageService();
		if (messageService != null) {
			try {
				messageService.sendMessage(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendMessageDelayed(Message msg, int delay) {
		checkMessageService();
		if (messageService != null) {
			try {
				messageService.sendMessageDelayed(msg, delay);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendMessageSync(Message msg) {
		checkMessageService();
		if (messageService != null) {
			try {
				messageService.sendMessageSync(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
