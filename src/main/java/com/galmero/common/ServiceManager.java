/*
 * Reaches the platform's hidden service registry through reflection and wraps one named binder as
 * the app's droid service interface. Each call looks the class and method up again. Any failure is
 * logged and becomes a null result, so callers must check for null.
 */
package com.galmero.common;

import android.os.IBinder;
import android.util.Log;

import com.galmero.services.IDroidService;

import java.lang.reflect.Method;

public class ServiceManager {

    private static final String TAG = "ServiceManager";

    public static IBinder getService(String name) {
        try {
            Class classType = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = classType.getMethod("getService", new Class[]{String.class});
            // The target method is static, so the invoke receiver is ignored and the throwaway
            // Object only fills the argument.
            return (IBinder) getServiceMethod.invoke(new Object(), new Object[]{name});
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public static IBinder checkService(String name) {
        try {
            Class classType = Class.forName("android.os.ServiceManager");
            Method checkServiceMethod = classType.getMethod("checkService", new Class[]{String.class});
            return (IBinder) checkServiceMethod.invoke(new Object(), new Object[]{name});
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public static IBinder addService(String name, IBinder service) {
        try {
            Class classType = Class.forName("android.os.ServiceManager");
            Method addMethod = classType.getMethod("addService", new Class[]{String.class, IBinder.class});
            return (IBinder) addMethod.invoke(new Object(), new Object[]{name, service});
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public static IDroidService getDroidService() {
        // A null binder means the name is not registered or the lookup failed. Otherwise
        // asInterface returns either a local object or a binder proxy.
        IBinder iBinder = getService("reglink.droid");
        if (iBinder != null) {
            return IDroidService.Stub.asInterface(iBinder);
        }
        return null;
    }
}
