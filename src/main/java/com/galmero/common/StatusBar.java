/*
 * Two status bar helpers share static state here. disable() calls the platform's
 * StatusBarManager.disable(int) through reflection to switch off parts of the status bar.
 * setStatusBarTintColor() makes the window's status and navigation bars translucent and colors the
 * status bar through SystemBarTintManager. That tint view is kept in a static field, and
 * setTitle() reads it later, so setTitle() has effect only after a tint has been set on API 19 or
 * higher.
 */
package com.galmero.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Method;

public class StatusBar{

	/**
	 * Bit flags for the what argument of disable(); they combine with OR, so passing both gives
	 * 0x00600000.
	 */
	public static final int STATUS_BAR_DISABLE_BACK = 0x00400000;
	public static final int STATUS_BAR_DISABLE_HOME = 0x00200000;

    static Object statusBarService = null;
	static Class<?> statusbarManager = null;
    static Method disableMethod = null;
    static {
        try {
        	statusbarManager = Class.forName("android.app.StatusBarManager");
        	disableMethod = statusbarManager.getMethod("disable", int.class);
        	disableMethod.setAccessible(true); // 保证了非公开方法被调用
        } catch (Exception e) {
            LogUtil.LOGE("StatusBar", e.toString());
        }
    }	
	
    public static void disable(Context context, int what) {
        try {
        	LogUtil.LOGD("disable", "what:"+what);
        	
        	// The service object is cached in a static field after the first non-null lookup, so
        	// the context matters only on that call.
        	if ( statusBarService == null )
        		statusBarService = context.getSystemService("statusbar");
        	        	
        	// If the static block failed to find the Method, or no service was returned, the call
        	// is only logged and skipped.
        	if ( statusBarService == null || disableMethod == null ) {
        		LogUtil.LOGE("disable", "未知错误");
        		return;
        	}        	
        	
        	disableMethod = statusbarManager.getMethod("disable", int.class);
        	disableMethod.setAccessible(true); // 保证了非公开方法被调用
			disableMethod.invoke(statusBarService, what);
        } catch (Exception e) {
            LogUtil.LOGE("disable", e.toString());
        }    	
    }
	
	static SystemBarTintManager systemBarTintManager;
	// The tint view that systemBarTintManager adds to the decor view; the library keeps it private.
	static View statusBarTintView;
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static View setStatusBarTintColor(Activity activity,int color)
	{
		View statusBar = null;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			Window win = activity.getWindow();
			win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			win.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			
			ViewGroup decorView = (ViewGroup) win.getDecorView();
			// The child count is read before the manager is built, so it becomes the index of the
			// first child the manager adds; e.g. a decor view with 1 child gives index 1.
			int tintViewIndex = decorView.getChildCount();
			systemBarTintManager = new SystemBarTintManager(
					activity);
			systemBarTintManager.setStatusBarTintEnabled(true);
			systemBarTintManager.setStatusBarTintColor(color);

			@SuppressWarnings("deprecation")
			SystemBarTintManager.SystemBarConfig configInstance = systemBarTintManager
					.getConfig();
			int statusbarHeight = configInstance
					.getPixelInsetTop(false);
			
			// The status bar's tint view is the first view the manager adds.
			statusBar = statusBarTintView = decorView.getChildAt(tintViewIndex);
		}
		
		// Null below API 19, where no flags are set and no tint is added.
		return statusBar;
	}
	
	public static void setTitle(CharSequence title){
		View statusBar = statusBarTintView;
		// Nothing changes unless the stored tint view is a TextView, which also covers a null
		// field when no tint has been set yet.
		if(statusBar instanceof TextView){
			TextView statusText = (TextView)statusBar;
			statusText.setTextSize(22);
			statusText.setTextColor(Color.WHITE);
			statusText.setGravity(Gravity.CENTER);;
			statusText.setText(title);
		}
	}
}
