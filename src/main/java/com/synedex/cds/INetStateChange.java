/*
 * Callback contract for reporting whether a network connection is up.
 */
package com.synedex.cds;

public  interface INetStateChange {
	
	public void onNetStateChanged(boolean connected);

}
