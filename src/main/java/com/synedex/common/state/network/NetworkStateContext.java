/*
 * Singleton holding the current network state and its listeners. onNetworkStateChanged picks the
 * connected or disconnected state object and, only when that differs from the current one, stores
 * it and runs its change handling. The disconnected state then calls back into
 * notifyNetworkDisconnected here. A new listener hears the current state at once, before it is
 * added. Every method synchronizes on the singleton.
 */
package com.synedex.common.state.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateContext {

	public static final String TAG = "NetworkState";

	private static final NetworkStateContext NETWORK_STATE_CONTEXT = new NetworkStateContext();
	private final List<NetStateChangedListener> netStateListeners = new ArrayList<NetStateChangedListener>();

	private final NetworkState connectedState = new NetworkConnected();
	private final NetworkState disconnectedState = new NetworkDisconnected();

    /**
     * Null until the first report, so the first call always goes through. For example, an initial
     * false notifies listeners of disconnection.
     */
    private NetworkState currentState;

	private NetworkStateContext() {
	}

	public static NetworkStateContext getInstance() {
		return NETWORK_STATE_CONTEXT;
	}

	public synchronized void onNetworkStateChanged(boolean isConnected) {
		NetworkState toStateNetworkState = null;
		if (isConnected) {
			toStateNetworkState = connectedState;
		} else {
			toStateNetworkState = disconnectedState;
    }
    if (currentState == toStateNetworkState) {
      Log.d(TAG, "网络状态未变化, 忽略");
      return;
    }
    currentState = toStateNetworkState;
		toStateNetworkState.onNetworkStateChanged();
	}

	public synchronized void registerNetStateChangeListener(NetStateChangedListener netStateChangeListener) {
		if (netStateListeners.contains(netStateChangeListener)) {
			return;
		}
    // A null state means no change has been reported yet, so nothing is replayed to the new
    // listener.
    if (null != currentState) {
      currentState.notifyObserver(netStateChangeListener);
    }
		netStateListeners.add(netStateChangeListener);
	}

	public synchronized void unregisterNetStateChangeListener(NetStateChangedListener netStateChangeListener) {
		netStateListeners.remove(netStateChangeListener);
	}

	synchronized List<NetStateChangedListener> getNetStateListeners() {
		return netStateListeners;
	}

	synchronized void notifyNetworkConnected() {
		// Loops over a copy so a listener that unregisters during its callback cannot break the
		// iteration.
		for (NetStateChangedListener netStateListener : new ArrayList<NetStateChangedListener>(netStateListeners)) {
			netStateListener.onConnected();
		}
	}

	synchronized void notifyNetworkDisconnected() {
		for (NetStateChangedListener netStateListener : new ArrayList<NetStateChangedListener>(netStateListeners)) {
			netStateListener.onDisconnected();
		}
	}

	public interface NetStateChangedListener {

		void onDisconnected();

		void onConnected();

	}
}
