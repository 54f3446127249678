/*
 * Reads and writes the platform's hidden system property store by reflection. init looks up
 * android.os.SystemProperties and its get, getInt and set methods and keeps them in static fields;
 * each public call runs init first and then invokes the cached method. Any failure is logged, and
 * the getters return the caller's default.
 */
package com.synedex.helper.utils;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {
    private static final String TAG = "appManProperties";

    /**
     * A non-null mClassType marks init as done, so later calls do no further lookups.
     */
    private static Class<?> mClassType = null;
    private static Method mGetMethod = null;
    private static Method mGetIntMethod = null;
    private static Method mSetMethod = null;

    /**
     * get property, reflex be called here
     *
     * @param key          property name
     * @param defaultValue default value
     */
    public static String get(String key, String defaultValue) {
        String ret = defaultValue;
        init();
        try {
            // The target methods are static, so invoke ignores the class object passed as
            // receiver. On any exception, ret keeps defaultValue.
            ret = (String) mGetMethod.invoke(mClassType, new Object[]{key, defaultValue});
        } catch (Exception e) {
            Log.e(TAG, "SystemProperties get:", e);
        }
        return ret;
    }

    public static int getInt(String key, int defaultValue) {
        int ret = defaultValue;
        init();
        try {
            // A null result or an exception leaves ret at the default, so getInt(key, 5) returns 5
            // in either case.
            Integer value = (Integer) mGetIntMethod.invoke(mClassType, new Object[]{key, defaultValue});
            if (value != null) {
                ret = value.intValue();
            }
        } catch (Exception e) {
            Log.e(TAG, "SystemProperties getInt:", e);
        }
        return ret;
    }

    /**
     * set property, reflex be called here
     *
     * @param key   property name
     * @param value property value
     */
    public static void set(String key, String value) {
        init();
        try {
            // Failures are only logged; the caller gets no signal that the property was not
            // written.
            mSetMethod.invoke(mClassType, new Object[]{key, value});
        } catch (Exception e) {
            Log.e(TAG, "SystemProperties set:", e);
        }
    }

    private static void init() {
        try {
            if (mClassType == null) {
                // get the class of systemproperties
                mClassType = Class.forName("android.os.SystemProperties");
                // get the get, getInt and set methods
                mGetMethod = mClassType.getDeclaredMethod("get",
                        new Class[]{String.class, String.class});
                mGetIntMethod = mClassType.getDeclaredMethod("getInt",
                        new Class[]{String.class, int.class});
                mSetMethod = mClassType.getDeclaredMethod("set",
                        new Class[]{String.class, String.class});
            }
        } catch (Exception e) {
            Log.e(TAG, "SystemProperties error:", e);
        }
    }
}
