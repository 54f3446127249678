/*
 * Handles vehicle-unit broadcasts. Commands carried inside one generic action trigger an
 * offline-GPS upload, a SIM info query or ACC on/off. Other actions the solution-partner factory
 * accepts go to the current partner, and an alarm action starts ACC alarm checks. Two app-launch
 * broadcasts may show a registration QR screen after a 3 s delay when the device is not
 * registered. One of them limits this to once per 5 minutes through a shared-preference timestamp.
 * An SOS broadcast places a call once the calling, network and registration checks pass.
 */
package com.synedex.assistantnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.QrCodeHalfScreenActivity;
import com.synedex.assistantnew.sim.SimUtils;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.common.utils.HandlerUtil;
import com.synedex.helper.utils.Const;
import com.synedex.machine.acc.AccStateContext;
import com.synedex.machine.iot.IOTFileControl;
import com.synedex.machine.solution.SolutionPartnerFactory;

/**
 * 车机对接
 */

public class ECarReceiver extends BroadcastReceiver {
    public static final String TAG = ECarReceiver.class.getSimpleName();


    //车机对接的包名 广播
    public static final String CURRENT_PACKAGENAME = "com.wwc2.framework.action.CURRENT_PACKAGENAME";
    //SOS广播 com.discovery.action.SOS
    public static final String ACTION_SOS = "com.discovery.action.SOS";
    //查询sim类型参数 字段
    private static final String CMD_QUERY_ECAR_SIM_INFO_FOR_SP = "EcarQuerySimInfo";

    /**
     * This main-looper handler only carries the delayed QR runnables posted through HandlerUtil.
     * Its callback handles nothing and returns false, and posted runnables run without it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    });

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SOSLogUtil.e(TAG, "EcarReceiver.onReceive() action = " + action);
        // The command arrives as a string extra. A missing or unknown command matches no branch
        // and does nothing.
        if ("com.android.ecar.recv".equals(action)) {
            String cmd = intent.getStringExtra("ecarSendKey");
            SOSLogUtil.e(TAG, "EcarReceiver.onReceive() cmd = " + cmd);
            if ("upload_offlinegps".equals(cmd)) {
                long currentTimeMillis = System.currentTimeMillis();
                IOTFileControl.getInstance().upload(4, String.valueOf(currentTimeMillis), Const.FileType.OFFLINE_GPS);
            } else if (CMD_QUERY_ECAR_SIM_INFO_FOR_SP.equals(cmd)) {
                SOSLogUtil.d(TAG, "收到查询SIM卡信息广播");
                //查询最新的sim卡信息
                new SimUtils(context);
            } else if ("ACC_ON".equals(cmd)) {
                SolutionPartnerFactory.getSolutionPartner(context).onReceiveAccOn();
            } else if ("ACC_OFF".equals(cmd)) {
                SolutionPartnerFactory.getSolutionPartner(context).onReceiveAccOff();
            }
        } else if (SolutionPartnerFactory.actionCanBeHandled(action)) {
            SolutionPartnerFactory.getSolutionPartner(context).onReceiveBroadcast(intent);
        } else if (TextUtils.equals(action, "com.hebu.alarmwake")) {
            /**
             * ACC 开始闹钟检测
             */
            AccStateContext.getInstance().startAlarm(context.getApplicationContext());
        } else if ("com.syu.ms".equals(action)) {
            // A missing cmd.acc extra defaults to 0 and is treated as ACC off. Any non-zero value
            // is treated as ACC on.
            int state = intent.getIntExtra("cmd.acc", 0);
            if (state == 0) {
                SolutionPartnerFactory.getSolutionPartner(context).onReceiveAccOff();
            } else {
                SolutionPartnerFactory.getSolutionPartner(context).onReceiveAccOn();
            }
        } else if ("com.galmero.action.APP_CLICK".equals(action)) {
            String packageName = intent.getStringExtra("packageName");
            // Only two listed package names pass. After that, the business code must be "94" and
            // the sp code "76" before registration is checked.
            boolean packageIs = TextUtils.equals(packageName, "com.autonavi.amapauto") || TextUtils.equals(packageName, "cn.kuwo.kwmusiccar");
            if (!packageIs) {
                return;
            }
            EcarConf instance = EcarConf.getInstance();
            String businessCode = instance.getBusinessCode();
            String spCode = instance.getSpCode();
            boolean businessIs = TextUtils.equals(businessCode, "94") && TextUtils.equals(spCode, "76");
            if (!businessIs) {
                return;
            }
            CheckUtil checkUtil = CheckUtil.getInstance();
            boolean isEcarSim = checkUtil.isEcarSim();
            boolean isRegister = checkUtil.isRegister("客户甲广播");
            // The QR screen is posted only for an ecar SIM that is not registered. The true flag
            // makes the runnable record the show time when it runs.
            if (isEcarSim && !isRegister) {
                HandlerUtil.sendLatestRunnable(handler, new ShowQrCodeRunnable(true), 3 * 1000L);
            }
        } else if (TextUtils.equals(action, CURRENT_PACKAGENAME)) {
            String packagename = intent.getStringExtra("packagename");
            intent.getStringExtra("classname");
            boolean packageIs = TextUtils.equals(packagename, "cn.kuwo.kwmusiccar") || TextUtils.equals(packagename, "com.autonavi.amapauto");
            if (packageIs) {
                boolean isRegister = CheckUtil.getInstance().isRegister("客户乙广播");
                if (!isRegister) {
                    /**
                     * 间隔5分钟 以上才能弹 所以才再次加上时间间隔的保存
                     */
                    SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(context);
                    // With no stored time, the default 0 makes the interval equal to the full
                    // current epoch time, so the first show passes. Later, for example, 4 minutes
                    // since the last show gives 240 000 ms, which is below 300 000, so nothing is
                    // posted.
                    long lastShowTime = sharedPreferences.getLong("sp_weiyide_last_show_qrcode", 0L);
                    long intervalTime = System.currentTimeMillis() - lastShowTime;
                    if (intervalTime >= 5 * 60 * 1000) {
                        HandlerUtil.sendLatestRunnable(handler, new ShowQrCodeRunnable(true), 3 * 1000L);
                    }
                }
            }
        } else if (TextUtils.equals(action, ACTION_SOS)) {
            // The checks run in order: an active call, then network availability, then
            // registration. Each failing check returns before CallUtils.Call is reached.
            if (CallUtils.isCallRunning(context)) {
                SOSLogUtil.d(TAG, "正在拨号, 忽略新的拨号请求");
                return;
            }
            if (!SystemTools.isNetworkAvailable(BaseApplication.getInstance())) {
                SOSLogUtil.e(TAG, "当前网络不可用");
                MachineTTS.getInstance().speak("当前网络不可用");
                return;
            }
            boolean register = CheckUtil.getInstance().isRegister(action);
            if (!register) {
                SOSLogUtil.d(TAG, "未注册, 跳转到注册页面");
                // This runnable uses the default false flag, so it does not update the 5-minute
                // timestamp.
                HandlerUtil.sendLatestRunnable(handler, new ShowQrCodeRunnable(), 3 * 1000L);
                return;
            }
            CallUtils.Call(BaseApplication.getInstance(), 4, 0);
        }
    }

    /**
     * 显示二维码
     */
    private static class ShowQrCodeRunnable implements Runnable {

        /**
         * When true, run stores the current time under the key that the 5-minute check reads,
         * before opening the screen.
         */
        private boolean isWeiYiDe = false;


        public ShowQrCodeRunnable() {
        }

        public ShowQrCodeRunnable(boolean isWeiYiDe) {
            this.isWeiYiDe = isWeiYiDe;
        }

        @Override
        public void run() {
            // When this returns true, the runnable stops before writing the timestamp or starting
            // the activity.
            if (BaseApplication.topActivityAbortStartAnother("ECarReceiver.ShowQrCodeRunnable")) {
                return;
            }
            if (isWeiYiDe) {
                SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(BaseApplication.getInstance());
                sharedPreferences.edit().putLong("sp_weiyide_last_show_qrcode", System.currentTimeMillis()).apply();
            }
            Context applicationContext = BaseApplication.getInstance();
            Intent intent = new Intent();
            intent.setClass(applicationContext, QrCodeHalfScreenActivity.class);
            intent.putExtra("from", "ECarReceiver.showQrCodeRunnable");
            intent.putExtra("extra_qrcode_type", 0);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(intent);
        }
    }
}
