package com.synedex.assistantnew;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.synedex.assistantnew.os.AppLifecycleObserver;
import com.synedex.common.async.ThreadPoolManager;
import com.synedex.init.InitGSensorTask;
import com.synedex.init.InitStatServiceTask;
import com.synedex.init.InitTtsTask;

/**
 * The application of the main process: the manifest names it, and it starts what the program runs.
 */
public class BaseApplication extends Application {

    public static String TAG = "BaseApplication";

    private static BaseApplication instance;

    public BaseApplication() {
        // static initialisers (CheckUtil, FloatViewManager, AccStateContext) call getInstance() before onCreate
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleObserver.getInstance());
        ThreadPoolManager.newInstance().post(new InitGSensorTask(this));
        ThreadPoolManager.newInstance().post(new InitStatServiceTask());
        ThreadPoolManager.newInstance().post(new InitTtsTask());
    }
}
