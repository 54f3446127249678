/*
 * Sleeps the calling thread with SystemClock.sleep, which defers interrupts instead of throwing
 * InterruptedException.
 */
package com.galmero.common;

import android.os.SystemClock;

public final class ThreadUtil {
    public static void sleep(int ms){
    	SystemClock.sleep(ms);
    }
}
