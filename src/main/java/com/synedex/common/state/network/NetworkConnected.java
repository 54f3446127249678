package com.synedex.common.state.network;

/**
 * This state has no action of its own. It only sends onConnected to listeners.
 */
public class NetworkConnected extends NetworkState {

	@Override
	protected void doSelf() {
	}

	@Override
	protected void notifyObservers() {
		NetworkStateContext.getInstance().notifyNetworkConnected();
	}

	@Override
	protected void notifyObserver(NetworkStateContext.NetStateChangedListener netStateListener) {
		netStateListener.onConnected();
	}

}
