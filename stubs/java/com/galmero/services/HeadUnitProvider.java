package com.galmero.services;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.galmero.parcel.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the head unit's shared-variable and preference providers
 * (content://com.galmero.services.provider.sharedvar and .preferences), which belong to the head
 * unit. call("set", key, {value, value_type}) keeps the value and announces the key on the
 * message bus of HeadUnitServices (202 SharedVarChanged, 201 SettingsChanged); call("get", key, ..)
 * answers the bundle that was set, or an empty one for an unknown key. register() installs one
 * under each authority.
 */
public class HeadUnitProvider extends ContentProvider {
    private static final String TAG = "HeadUnitProvider";

    public static final String SHARED_VAR = "com.galmero.services.provider.sharedvar";
    public static final String PREFERENCES = "com.galmero.services.provider.preferences";

    private final Map<String, Bundle> values = new HashMap<>();
    private final int changedMessage;

    private HeadUnitProvider(int changedMessage) {
        this.changedMessage = changedMessage;
    }

    /**
     * Under Robolectric, registers the providers with its ContentResolver; on a device the head
     * unit has them.
     */
    public static synchronized void register(Context context) {
        install(context, SHARED_VAR, new HeadUnitProvider(202));
        install(context, PREFERENCES, new HeadUnitProvider(201));
    }

    private static void install(Context context, String authority, HeadUnitProvider provider) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        provider.attachInfo(context, info);
        try {
            Class.forName("org.robolectric.shadows.ShadowContentResolver")
                    .getMethod("registerProviderInternal", String.class, ContentProvider.class)
                    .invoke(null, authority, provider);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "not under Robolectric: " + authority + " is the head unit's");
        } catch (Exception e) {
            throw new IllegalStateException("cannot register " + authority, e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String key, Bundle extras) {
        if ("set".equals(method)) {
            synchronized (values) {
                values.put(key, new Bundle(extras));
            }
            announce(key);
            return null;
        }
        if ("get".equals(method)) {
            synchronized (values) {
                Bundle value = values.get(key);
                return value == null ? new Bundle() : new Bundle(value);
            }
        }
        return null;
    }

    private void announce(String key) {
        try {
            IDroidService droid = IDroidService.Stub.asInterface(ServiceManager.getService("reglink.droid"));
            IMessageService messages = droid == null ? null : IMessageService.Stub.asInterface(droid.getService("Message"));
            if (messages != null) {
                messages.sendMessage(Message.obtain(changedMessage, key));
            }
        } catch (RemoteException e) {
            Log.w(TAG, "cannot announce " + key + ": " + e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
