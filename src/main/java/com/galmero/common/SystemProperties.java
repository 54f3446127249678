/*
 * Reads and writes Android system properties by calling android.os.SystemProperties through
 * reflection. Its get, set and getBoolean methods are looked up once when the class loads, and
 * reads fall back to the caller's default when the lookup or the call fails. The SoC property is
 * also checked at load time; on rk3188, set() runs a setprop command through ReglinkNativeService
 * instead.
 */
package com.galmero.common;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProperties {
    private static final String TAG = "SystemProperties";

    static Class<?> SystemPropertiesClass = null;
    static Method getMethod = null;	
    static Method getBooleanMethod = null;	
    static Method setMethod = null;
    
	static boolean rk3188 = false;
    
    static {
        try {
            SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            getMethod = SystemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class, String.class});
            getMethod.setAccessible(true); // 保证了非公开方法被调用

            setMethod = SystemPropertiesClass.getDeclaredMethod("set", new Class[]{String.class, String.class});
            setMethod.setAccessible(true); // 保证了非公开方法被调用      
            
            getBooleanMethod = SystemPropertiesClass.getDeclaredMethod("getBoolean", new Class[]{String.class, boolean.class});
            getBooleanMethod.setAccessible(true); // 保证了非公开方法被调用
            
            // Must follow the getMethod assignment, since get() uses it. The default is the string
            // "null", so equals() still works when the read fails. An exception in any earlier
            // lookup skips this line and leaves rk3188 false.
            rk3188 = get("ro.rk.soc", "null").equals("rk3188");
        } catch (Exception e) {
            LogUtil.LOGE(TAG, e.toString());
        }
    }    
    
    public static String get(String key, String defValue) {
		if ( SystemPropertiesClass != null && getMethod != null ) {
			try {
				// The target methods are static, so the receiver passed to invoke() is ignored.
				return (String) getMethod.invoke(SystemPropertiesClass, key, defValue);
			} catch (IllegalAccessException e) {
				Log.e(TAG, e.toString());
			} catch (InvocationTargetException e) {
				Log.e(TAG, e.toString());
			}
		}
		
		return defValue;
    }

    public static void set(String key, String value) {
		if ( rk3188 ) {
			// Key and value are joined with spaces; e.g. set("a.b", "1") runs "setprop a.b 1".
			ReglinkNativeService.getInstance().su("setprop " + key + " " + value );
		}
		else if ( SystemPropertiesClass != null && setMethod != null ) {
			try {
				setMethod.invoke(SystemPropertiesClass, key, value);
			} catch (IllegalAccessException e) {
				Log.e(TAG, e.toString());
			} catch (InvocationTargetException e) {
				Log.e(TAG, e.toString());
			}
		}
    }    
    
    public static boolean getBoolean(String key, boolean defValue) {
		if ( SystemPropertiesClass != null && getMethod != null ) {
			try {
				return (Boolean) getBooleanMethod.invoke(SystemPropertiesClass, key, defValue);
			} catch (IllegalAccessException e) {
				Log.e(TAG, e.toString());
			} catch (InvocationTargetException e) {
				Log.e(TAG, e.toString());
			}
		}
		
		return defValue;
    }  
}
