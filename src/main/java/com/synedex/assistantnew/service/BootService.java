/*
 * Runs the startup self-check as a started service. Each start command reads whether the boot
 * receiver launched it. If no registration info is cached, it sets a first-startup marker in
 * preferences. It then starts CommService and hands the boot flag to a BootServiceChecker. The
 * checker's callback stops the service when the check ends, and onDestroy stops the checker so its
 * delayed work and any registration query are cancelled.
 */
package com.synedex.assistantnew.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckCallback;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.IChecker;
import com.synedex.assistantnew.utils.SharePreferenceTools;

/**
 * 开机自检service
 */
public class BootService extends Service {

    public static final String TAG = "BootService";

    /** 【From】Intent中自检来源标识 */
    public static final String KEY_FROM = "key_from";
    /** 【FROM】来自BootReceiver */
    public static final int FROM_BOOT_RECEIVER = 0;

    /**
     * One checker serves the service's whole lifetime, so repeated start commands reach the same
     * instance, and it ignores a new check while one is still running.
     */
    private final IChecker mBootChecker = new BootServiceChecker();

    /**
     * The three result flags are ignored: however the check ends, the service stops itself.
     */
    private final CheckCallback mCheckCallback = new CheckCallback() {
        @Override
        public void onCheckEnd(boolean goToHome, boolean needWait, boolean isRegister) {
            // 检查结束，停止服务
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SOSLogUtil.e(TAG, "---BootService onCreate()!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SOSLogUtil.e(TAG, "onStartCommand");
        boolean fromBootReceiver = false;
        if (intent != null) {
            // When the extra is absent this stays false, and the checker then treats the run as a
            // manual check that ends without any QR-code step.
            fromBootReceiver = intent.getBooleanExtra("bootReceiver", false); // BootReceiver
            SOSLogUtil.d(TAG, "fromBootReceiver = " + fromBootReceiver);
        }

        if (CheckUtil.getInstance().getRegisterInfoBean() == null) {
            // 做个标识，首次为true
            SharePreferenceTools shareTools = new SharePreferenceTools(BaseApplication.getInstance());
            // Runs only while CheckUtil holds no registration info, so an already registered
            // device does not have the marker set again.
            shareTools.isFristlyStuptInToApp(true);
        }

        startService(new Intent(this, CommService.class));
        mBootChecker.check(fromBootReceiver, mCheckCallback);
        // If the process is killed, the system does not recreate the service, so no check reruns
        // until something starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SOSLogUtil.e(TAG, "onDestroy.....");
        // Removes the checker's pending 40-second task and cancels a running registration query,
        // so no callback reaches a destroyed service.
        mBootChecker.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
