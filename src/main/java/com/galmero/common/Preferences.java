/*
 * Reads and writes typed settings through a content provider's call interface, and passes
 * settings-change broadcasts on to registered observers. The static put methods tag a Bundle with
 * a value type and send it as a "set" call. The static get methods send a "get" call carrying the
 * type tag and the default, then read the answer back; they fall back to the default when the call
 * fails or the key is absent. An instance holds its Context weakly and subscribes a binder
 * callback to the message service for the SettingsChanged broadcast while resumed. It then
 * dispatches each changed key to the observers whose keys include it, with subscription state
 * guarded by locker and the observer list by its own monitor.
 */
package com.galmero.common;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.galmero.parcel.Message;
import com.galmero.services.IMessageCallback;
import com.galmero.services.IMessageClient;
import com.galmero.services.IMessageService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Preferences {
    private static final String TAG = "Preferences";

    /**
     * Every get and put goes to this provider, with CallGetCmd or CallSetCmd as the method, the
     * key as the call argument and a Bundle as extras.
     */
    public static final Uri URI = Uri.parse("content://com.galmero.services.provider.preferences");
    public static final String CallSetCmd = "set";
    public static final String CallGetCmd = "get";
    /**
     * Keys inside the request and reply Bundles: KValueType holds a ValueType_ tag, KDefValue
     * holds the caller's default on get requests, and KValueInBundle holds the value on put
     * requests and in get replies.
     */
    public static final String KValueType = "value_type";
    public static final String KDefValue = "def_value";
    public static final String KValueInBundle = "value";

    /**
     * Type tags written under KValueType; each put method and buildDefValue overload writes the
     * tag that matches the Bundle accessor it uses.
     */
    public static final int ValueType_Int = 0;
    public static final int ValueType_String = 1;
    public static final int ValueType_Bool = 2;
    public static final int ValueType_Double = 3;
    public static final int ValueType_Bundle = 4;

    /**
     * Adds the type tag to the caller-built Bundle, which already carries the value under
     * KValueInBundle. Any exception from the call is logged and dropped, so a failed write is
     * invisible to the caller.
     */
    private static void putValue(ContentResolver contentResolver, String key, Bundle value, int type){
        value.putInt(KValueType, type);
        try {
            contentResolver.call(URI, CallSetCmd, key, value);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private static Bundle buildDefValue(int value){
        Bundle v = new Bundle();
        v.putInt(KValueType, ValueType_Int);
        v.putInt(KDefValue, value);
        return v;
    }
    private static Bundle buildDefValue(boolean value){
        Bundle v = new Bundle();
        v.putInt(KValueType, ValueType_Bool);
        v.putBoolean(KDefValue, value);
        return v;
    }
    private static Bundle buildDefValue(String value){
        Bundle v = new Bundle();
        v.putInt(KValueType, ValueType_String);
        v.putString(KDefValue, value);
        return v;
    }
    /**
     * Takes a boxed Double, so getDouble's primitive default reaches it through autoboxing, since
     * no overload accepts double directly; putDouble unboxes it again, so a null Double would
     * throw NullPointerException here.
     */
    private static Bundle buildDefValue(Double value){
        Bundle v = new Bundle();
        v.putInt(KValueType, ValueType_Double);
        v.putDouble(KDefValue, value);
        return v;
    }
    private static Bundle buildDefValue(Bundle value){
        Bundle v = new Bundle();
        v.putInt(KValueType, ValueType_Bundle);
        v.putBundle(KDefValue, value);
        return v;
    }

    /**
     * Returns the provider's reply Bundle, or null when the call throws; every getter treats null
     * as "use the default".
     */
    private static Bundle getValue(ContentResolver contentResolver, String key, Bundle value){
        try {
            return contentResolver.call(URI, CallGetCmd, key, value);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    public static void putInt(ContentResolver contentResolver, String key, int value){
        Bundle v = new Bundle();
        v.putInt(KValueInBundle, value);
        putValue(contentResolver, key, v, ValueType_Int);
    }
    public static void putString(ContentResolver contentResolver, String key, String value){
        Bundle v = new Bundle();
        v.putString(KValueInBundle, value);
        putValue(contentResolver, key, v, ValueType_String);
    }
    public static void putBoolean(ContentResolver contentResolver, String key, boolean value){
        Bundle v = new Bundle();
        v.putBoolean(KValueInBundle, value);
        putValue(contentResolver, key, v, ValueType_Bool);
    }
    public static void putDouble(ContentResolver contentResolver, String key, double value){
        Bundle v = new Bundle();
        v.putDouble(KValueInBundle, value);
        putValue(contentResolver, key, v, ValueType_Double);
    }
    public static void putBundle(ContentResolver contentResolver, String key, Bundle value){
        Bundle v = new Bundle();
        v.putBundle(KValueInBundle, value);
        putValue(contentResolver, key, v, ValueType_Bundle);
    }

    /**
     * Example: getInt(r, "volume", 5) sends {value_type=0, def_value=5}. If the reply is null or
     * lacks "value", 5 comes back; otherwise the stored int is returned.
     */
    public static int getInt(ContentResolver contentResolver, String key, int defValue){
        Bundle v = getValue(contentResolver, key, buildDefValue(defValue));
        if (null == v)
            return defValue;
        return v.getInt(KValueInBundle, defValue);
    }

    public static String getString(ContentResolver contentResolver, String key, String defValue){
        Bundle v = getValue(contentResolver, key, buildDefValue(defValue));
        if (null == v)
            return defValue;
        // Bundle.getString with a default returns that default both when the key is absent and
        // when it maps to null.
        return v.getString(KValueInBundle, defValue);
    }
    public static boolean getBoolean(ContentResolver contentResolver, String key, boolean defValue){
        Bundle v = getValue(contentResolver, key, buildDefValue(defValue));
        if (null == v)
            return defValue;
        return v.getBoolean(KValueInBundle, defValue);
    }
    public static double getDouble(ContentResolver contentResolver, String key, double defValue){
        Bundle v = getValue(contentResolver, key, buildDefValue(defValue));
        if (null == v)
            return defValue;
        return v.getDouble(KValueInBundle, defValue);
    }
    public static Bundle getBundle(ContentResolver contentResolver, String key){
        // Typed as Bundle so that buildDefValue resolves to the Bundle overload; a bare null
        // literal would be ambiguous among the String, Double and Bundle overloads.
        Bundle defValue = null;
        Bundle v = getValue(contentResolver, key, buildDefValue(defValue));
        if (null == v)
            return defValue;
        // With no default, a reply lacking the value yields null, the same as a failed call.
        return v.getBundle(KValueInBundle);
    }

    public static void putInt(Context context, String key, int value){
        Bundle v = new Bundle();
        v.putInt(KValueInBundle, value);
        putValue(context.getContentResolver(), key, v, ValueType_Int);
    }
    public static void putString(Context context, String key, String value){
        Bundle v = new Bundle();
        v.putString(KValueInBundle, value);
        putValue(context.getContentResolver(), key, v, ValueType_String);
    }
    public static void putBoolean(Context context, String key, boolean value){
        Bundle v = new Bundle();
        v.putBoolean(KValueInBundle, value);
        putValue(context.getContentResolver(), key, v, ValueType_Bool);
    }
    public static void putDouble(Context context, String key, double value){
        Bundle v = new Bundle();
        v.putDouble(KValueInBundle, value);
        putValue(context.getContentResolver(), key, v, ValueType_Double);
    }
    public static void putBundle(Context context, String key, Bundle value){
        Bundle v = new Bundle();
        v.putBundle(KValueInBundle, value);
        putValue(context.getContentResolver(), key, v, ValueType_Bundle);
    }
    public static int getInt(Context context, String key, int defValue){
        Bundle v = getValue(context.getContentResolver(), key, buildDefValue(defValue));
        if (null == v)
            return defValue;
        return v.getInt(KValueInBundle, defValue);
    }

    public static String getString(Context context, String key, String defValue){
        Bundle v = getValue(context.getContentResolver(), key, buildDefValue(defValue));
        if (null == v)
            return defValue;
        return v.getString(KValueInBundle, defValue);
    }
    public static boolean getBoolean(Context context, String key, boolean defValue){
        Bundle v = getValue(context.getContentResolver(), key, buildDefValue(defValue));
        if (null == v)
            return defValue;
        return v.getBoolean(KValueInBundle, defValue);
    }
    public static double getDouble(Context context, String key, double defValue){
        Bundle v = getValue(context.getContentResolver(), key, buildDefValue(defValue));
        if (null == v)
            return defValue;
        return v.getDouble(KValueInBundle, defValue);
    }
    public static Bundle getBundle(Context context, String key){
        Bundle defValue = null;
        Bundle v = getValue(context.getContentResolver(), key, buildDefValue(defValue));
        if (null == v)
            return defValue;
        return v.getBundle(KValueInBundle);
    }

    /**
     * Binder stub registered with the message service. It holds Preferences weakly, so the remote
     * registration alone does not keep the instance and its observers reachable, and messages that
     * arrive after collection are dropped.
     */
    private static class Callback extends IMessageCallback.Stub{
        private final WeakReference<Preferences> thiz;

        Callback(Preferences thiz){
            this.thiz = new WeakReference<>(thiz);
        }

        @Override
        public void handleMessage(Message msg) throws RemoteException {
            Preferences p = thiz.get();
            if (p != null)
                p.onDroidMessage(msg);
        }
    }

    public static final int SettingChangedId = 0;
    /**
     * Held weakly so this helper does not keep the passed-in Context alive; once it is collected,
     * registerMessageCallback refuses to subscribe.
     */
    private WeakReference<Context> context;
    private IMessageService messageService;
    private IMessageClient messageClient;
    private Callback callback;
    /**
     * Guards callback, messageService and messageClient; the observer list has its own monitor, so
     * dispatch does not contend with subscription changes.
     */
    private Object locker = new Object();
    private ArrayList<ContentObserver> observers = new ArrayList<>();

    public Preferences(Context context){
        this.context = new WeakReference<>(context);
    }

    private Context getContext(){
        return context.get();
    }

    private boolean isContextAvailable(){
        return getContext() != null;
    }

    /**
     * Returns true at once when a client is already registered. Otherwise it fetches the message
     * service, registers the single reused Callback, names the client and subscribes to settings
     * changes. Any missing piece returns false and leaves messageClient null, so the next call
     * retries from the lookup.
     */
    boolean registerMessageCallback(){
        if (!isContextAvailable())
            return false;
        synchronized (locker) {
            // Created once and reused, so unregisterMessageCallback hands the service the same
            // binder object it registered.
            if (callback == null)
                callback = new Callback(this);
            if (messageClient == null) {
                try {
                    if (ServiceManager.getDroidService() == null)
                        return false;
                    messageService = IMessageService.Stub.asInterface(ServiceManager.getDroidService().getService("Message"));
                    if (messageService == null)
                        return false;

                    messageClient = messageService.registerCallback(callback);
                    if (messageClient == null)
                        return false;
                    messageClient.setId(getContext().getPackageName() + "-PreferencesObserver");
                    // 201: 设置变更消息
                    messageClient.subscribe(new int[]{Common.Broadcast.SettingsChanged});
                    return true;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Clears both references even when the remote unregister fails, so the next
     * registerMessageCallback does a fresh registration; the Callback itself is kept for reuse.
     */
    void unregisterMessageCallback(){
        synchronized (locker) {
            if (messageClient != null && messageService != null) {
                try {
                    messageService.unregisterCallback(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            messageClient = null;
            messageService = null;
        }
    }

    public void onResume(){
        registerMessageCallback();
    }

    /**
     * While paused, no settings broadcasts are received, so observers miss changes made in that
     * window; onResume subscribes again but does not replay them.
     */
    public void onPause(){
        unregisterMessageCallback();
    }

    public void onCreate(){

    }

    /**
     * Drops every observer after unsubscribing. The instance can subscribe again via onResume or
     * registerContentObserver, but earlier observers must be registered anew.
     */
    public void onDestroy(){
        unregisterMessageCallback();
        synchronized (observers) {
            observers.clear();
        }
    }

    /**
     * Calls onResume first so the subscription exists even when registration happens before the
     * activity resumes. A null observer still triggers the subscription but is not stored, and the
     * same observer may be added more than once.
     */
    public void registerContentObserver(String key, ContentObserver observer){
        onResume();
        synchronized (observers) {
            if (observer != null) {
                observer.setKey(key);
                observers.add(observer);
            }
        }
    }

    public void registerContentObserver(String[] keys, ContentObserver observer){
        onResume();
        synchronized (observers) {
            if (observer != null) {
                observer.setKey(keys);
                observers.add(observer);
            }
        }
    }

    /**
     * Removes every occurrence by identity, walking from the end so removals do not shift entries
     * not yet visited: removing A from [A, B, A] visits index 2, 1, 0 and leaves [B].
     */
    public void unregisterContentObserver(ContentObserver observer){
        synchronized (observers) {
            if (observer != null) {
                for (int i = observers.size() - 1; i >= 0; i--) {
                    if (observers.get(i) == observer) {
                        observers.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Runs on the thread that delivers the binder callback. Only SettingsChanged with a non-null
     * key string is handled. Each stored observer whose keys include that key gets
     * dispatchOnChange while the list lock is held, so concurrent register and unregister calls
     * wait until dispatch finishes.
     */
    private void onDroidMessage(Message msg) throws RemoteException {
        switch (msg.what()){
            case Common.Broadcast.SettingsChanged:
                String key = msg.paramString();
                if (key != null){
                    synchronized (observers) {
                        for (ContentObserver observer : observers) {
                            if (observer != null && observer.containsKey(key)) {
                                observer.dispatchOnChange(key);
                            }
                        }
                    }
                }
                break;
        }
    }
}
