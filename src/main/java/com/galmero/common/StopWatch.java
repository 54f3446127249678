/*
 * Measures uptime in milliseconds from construction or the last reset, and logs it under a
 * caller-chosen tag.
 */
package com.galmero.common;

import android.os.SystemClock;

public class StopWatch {
	private static final String TAG = "elapsed";
	String tag = "";
	
	long begin;
	public StopWatch(String tag){
		this.tag = tag;
		this.begin = SystemClock.uptimeMillis();		
	}
	
	public void reset(String tag){
		this.tag = tag;
		this.begin = SystemClock.uptimeMillis();		
	}
	
	public void done(){
		long delta = elapsed();
		LogUtil.LOGI(TAG, tag +" 用时:" + delta );
	}

	public long elapsed(){
		return SystemClock.uptimeMillis() - this.begin;
	}
	
	public void doneAndReset(String tag){
		// Logs with the old tag before reset() overwrites it; e.g. started at 1000 ms and called
		// at 1250 ms, it logs 250 and restarts the count.
		long delta = SystemClock.uptimeMillis() - this.begin;
		LogUtil.LOGI(TAG, this.tag +" 用时:" + delta );
		reset( tag );
	}
}
