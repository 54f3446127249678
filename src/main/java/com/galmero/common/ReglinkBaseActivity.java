/*
 * Base Activity that owns three helpers, for shared variables, preferences and messaging, and
 * forwards each lifecycle callback to them, so subclasses get observer and message registration
 * without lifecycle code of their own. The helpers are built in the constructor with the activity
 * itself. They are driven after each superclass call in a fixed order: sharedVar, preferences,
 * messenger.
 */
package com.galmero.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.galmero.parcel.Message;

/**
 * 带helper类的Activity
 * 在基类中统一回调ON状态事件, 各模块以注册回调的方式减少Activity中的代码
 */
public class ReglinkBaseActivity extends Activity {
    private SharedVar sharedVar;
    private Preferences preferences;
    private Messenger messenger;

    /**
     * Runs before the framework attaches a base context, so the helpers can only hold this for
     * later use; Preferences, for one, stores it weakly and reads the package name only when it
     * subscribes.
     */
    public ReglinkBaseActivity(){
        super();

        sharedVar = new SharedVar(this);
        preferences = new Preferences(this);
        messenger = new Messenger(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 请勿新增Override

        sharedVar.onCreate();
        preferences.onCreate();
        messenger.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 请勿新增Override

        sharedVar.onResume();
        preferences.onResume();
        messenger.onResume();
    }

    /**
     * Pausing unsubscribes Preferences from settings broadcasts, so preferences observers
     * registered here get no callbacks until onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // 请勿新增Override

        sharedVar.onPause();
        preferences.onPause();
        messenger.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 请勿新增Override

        sharedVar.onDestroy();
        preferences.onDestroy();
        messenger.onDestroy();
    }

    /**
     * Runnable overloads wrap the callback in a new ContentObserver that the caller never sees, so
     * such registrations cannot be removed one by one through this class.
     */
    public void registerSharedVarObserver(String key, Runnable callback){
        sharedVar.registerContentObserver(key, new ContentObserver(callback));
    }

    public void registerSharedVarObserver(String[] keys, Runnable callback){
        sharedVar.registerContentObserver(keys, new ContentObserver(callback));
    }

    public void registerSharedVarObserver(String key, ContentObserver callback){
        sharedVar.registerContentObserver(key, callback);
    }

    public void registerSharedVarObserver(String[] keys, ContentObserver callback){
        sharedVar.registerContentObserver(keys, callback);
    }

    /**
     * Registering a preferences observer subscribes to settings broadcasts at once, even before
     * onResume.
     */
    public void registerPreferencesObserver(String key, Runnable callback){
        preferences.registerContentObserver(key, new ContentObserver(callback));
    }

    public void registerPreferencesObserver(String[] keys, Runnable callback){
        preferences.registerContentObserver(keys, new ContentObserver(callback));
    }

    public void registerPreferencesObserver(String key, ContentObserver callback){
        preferences.registerContentObserver(key, callback);
    }

    public void registerPreferencesObserver(String[] keys, ContentObserver callback){
        preferences.registerContentObserver(keys, callback);
    }

    /**
     * Messaging calls are forwarded unchanged to the Messenger helper.
     */
    public void sendEmptyMessage(int what){
        messenger.sendEmptyMessage(what);
    }

    public void sendEmptyMessageDelayed(int what, int delay){
        messenger.sendEmptyMessageDelayed(what, delay);
    }

    public void sendMessage(Message msg){
        messenger.sendMessage(msg);
    }

    public void sendMessageDelayed(Message msg, int delay){
        messenger.sendMessageDelayed(msg, delay);
    }

    public void sendMessageSync(Message msg){
        messenger.sendMessageSync(msg);
    }

    public void registerMessageCallback(int what, Handler handler, int deliverMessage){
        messenger.registerMessageCallback(what, handler, deliverMessage);
    }

    public void registerMessageCallback(int what, Handler handler, Runnable runnable){
        messenger.registerMessageCallback(what, handler, runnable);
    }

    public void registerMessageCallback(int what, Runnable runnable){
        messenger.registerMessageCallback(what, runnable);
    }
}
