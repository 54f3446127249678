/*
 * Shows toasts through one shared static android.widget.Toast built on the application context, so
 * a new message replaces the current one instead of queuing behind it. The first call creates the
 * toast with its text and duration, and later calls update the text and duration on that same
 * instance before show().
 */
package com.galmero.common;

import android.content.Context;

public class Toast {
	
	private static android.widget.Toast mToast = null;
	
	public static void longToast(Context mContext, String text){
		if ( mToast == null )
			mToast = android.widget.Toast.makeText( mContext.getApplicationContext(), text, android.widget.Toast.LENGTH_LONG);
		else {
			mToast.setText(text);
			mToast.setDuration(android.widget.Toast.LENGTH_LONG);
		}
		
		// E.g. shortToast("a") followed by longToast("b") shows "b" on the same toast with the
		// long duration.
		mToast.show();
	}
	
	public static void shortToast(Context mContext, String text){
		if ( mToast == null )
			mToast = android.widget.Toast.makeText( mContext.getApplicationContext(), text, android.widget.Toast.LENGTH_SHORT);
		else {
			mToast.setDuration(android.widget.Toast.LENGTH_SHORT);
			mToast.setText(text);
		}
		
		mToast.show();
	}

	public static void longToast(Context mContext, int resId){
		if ( mToast == null )
			mToast = android.widget.Toast.makeText( mContext.getApplicationContext(), resId, android.widget.Toast.LENGTH_LONG);
		else {
			mToast.setDuration(android.widget.Toast.LENGTH_LONG);		
			mToast.setText(resId);
		}
		
		mToast.show();
	}
	
	public static void shortToast(Context mContext, int resId){
		if ( mToast == null )
			mToast = android.widget.Toast.makeText( mContext.getApplicationContext(), resId, android.widget.Toast.LENGTH_SHORT);
		else {
			mToast.setDuration(android.widget.Toast.LENGTH_SHORT);
			mToast.setText(resId);
		}
		
		mToast.show();
	}
}
