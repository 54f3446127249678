/*
 * Disconnected network state: it does no work of its own and signals disconnection to every
 * registered listener, or to one newly registered listener.
 */
package com.synedex.common.state.network;

public class NetworkDisconnected extends NetworkState {

	@Override
	protected void doSelf() {
	}

	@Override
	protected void notifyObservers() {
		NetworkStateContext.getInstance().notifyNetworkDisconnected();
	}

	@Override
	protected void notifyObserver(NetworkStateContext.NetStateChangedListener netStateListener) {
		netStateListener.onDisconnected();
	}

}
