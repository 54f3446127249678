/*
 * Base for network states: a state change runs the state's own work first, then notifies every
 * observer; subclasses supply both steps plus single-listener notification.
 */
package com.synedex.common.state.network;

public abstract class NetworkState {

	void onNetworkStateChanged() {
		doSelf();
		notifyObservers();
	}

	/**
	 * 网络状态发生了变化之后要执行的操作
	 */
	protected abstract void doSelf();

	/**
	 * 网络状态发生变化之后通知指定的观察者
	 */
	protected abstract void notifyObserver(NetworkStateContext.NetStateChangedListener netStateListener);

	/**
	 * 网络状态发生变化之后,通知所有的观察者
	 */
	protected abstract void notifyObservers();
}
