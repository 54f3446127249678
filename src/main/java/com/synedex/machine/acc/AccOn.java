/*
 * Implements the engine-on state. On entry it reloads device config, starts the database, cancels
 * pending vibration captures and re-enables uploads. It then saves the ON state, cancels the alarm
 * and the delayed exit queued by AccOff, replays saved mini-program settings to the device, and
 * starts CommService and BootService. On a boot event it also schedules, under one session id, an
 * IOT event report and a capture after 4 s and a threshold refresh after 10 s, and then
 * initialises the floating tail view.
 */
package com.synedex.machine.acc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.main.MainProcessApplication;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.service.CommService;
import com.synedex.assistantnew.utils.ConstantUtils;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.voice.VoiceUtil;
import com.synedex.assistantnew.video.constants.Constants;
import com.synedex.assistantnew.widget.floatview.FloatTailHelper;
import com.synedex.cds.EcarCdsManager;
import com.synedex.common.utils.HandlerUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.db.DataHelper;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.utils.Const;
import com.synedex.machine.iot.IOTEventeControl;
import com.synedex.machine.settings.DeviceSettingsProxy;

class AccOn extends AccState {

    AccOn() {
    }

    @Override
    public String desc() {
        return "点火状态";
    }

    @Override
    public void onAccStateChanged(boolean isBoot) {
        SOSLogUtil.d("AccState", "ACC状态切换到 : " + desc());
        BaseApplication appContext = BaseApplication.getInstance();
        EcarCdsManager.setAccState(AccState.ACC_ON_STATE);
        // 刷新硬件配置
        EcarConf.getInstance().loadDeviceConfig();
        // 启动数据库
        DataHelper.getInstance().init();
        //取消ACC_OFF 接下来操作
        TakeManager.getInstance().cancel(Const.DriveType.DRIVETYPE_VIBRATE, Const.UploadCancelCode.UPLOAD_TMP_CANCEL, "ACC_ON取消");
        Bridge.getInstance().setUploadEnable(true, 0, "ACC_ON, 恢复上传");
        SharePreferenceTools tools = new SharePreferenceTools(appContext);
        tools.saveAccState(AccState.ACC_ON_STATE);
        AccStateContext accStateContext = AccStateContext.getInstance();
        Handler handler = accStateContext.getHandler();
        //取消ALARM
        accStateContext.stopAlarm();
        //取消延时exitapp
        handler.removeCallbacks(accStateContext.getExitAppRunnable());
        //设置微信端默认配置
        initWechatSettingsValue();
        // 启动CommService
        appContext.startService(new Intent(appContext, CommService.class));
        SOSLogUtil.e("AccState", "ACC_ON启动自检");
        Intent bootIntent = new Intent(appContext, BootService.class);
        // The bootReceiver extra tells BootService that this start came from ACC on, which
        // triggers the self-check logged above.
        bootIntent.putExtra("bootReceiver", true);
        appContext.startService(bootIntent);

        if (isBoot) {

            String sessionId = Constants.getCallNo();

            // 上报消息
            HandlerUtil.sendLatestRunnable(handler, new NotifyEventRunnable(sessionId), 5000 - 1000);
            // A single field instance is reused, so it is always the same runnable object that is
            // posted after 10 s.
            HandlerUtil.sendLatestRunnable(handler, updateThresholdRunnable, 10 * 1000);
            // 仅在开机点火时抓拍
            HandlerUtil.sendLatestRunnable(handler, new TakeRunnable(sessionId), 5000 - 1000);

            FloatTailHelper.INSTANCE.init();

        }
    }

    /**
     * Refreshes the threshold config once with argument 0 after a boot-time ACC on.
     */
    private final Runnable updateThresholdRunnable = new Runnable() {
        @Override
        public void run() {
            // 开机的时候更新一次
            SOSLogUtil.d("AccState", "ConstantUtils.setThresholdConfig()");
            ConstantUtils.getInstance().setThresholdConfig(0);
        }
    };

    /**
     * The session id is captured at scheduling time, so a delayed report carries the id of the
     * boot that posted it.
     */
    private static class NotifyEventRunnable implements Runnable {
        private final String sessionId;

        private NotifyEventRunnable(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            IOTEventeControl.getInstance().notifyAccEvente(AccState.ACC_ON_STATE, 0, sessionId);
        }
    }

    /**
     * Runs the boot capture after the delay, but only once MainProcessApplication reports that the
     * boot time has passed.
     */
    private static class TakeRunnable implements Runnable {
        private final String sessionId;

        private TakeRunnable(String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            if (MainProcessApplication.isBootTimePassed()) {
                TakeManager.getInstance().receiveAccOnTake(sessionId);
            } else {
                // According to the log text, a capture requested within five minutes of boot is
                // skipped rather than retried.
                SOSLogUtil.d("AccState", "ACC_ON在Boot后五分钟以内, 不抓拍");
            }
        }
    }


    /**
     * Pushes the saved audio, collision and voice settings to the device each time ACC turns on.
     */
    public void initWechatSettingsValue() {
        initAudioEnable();
        initCollisionLevel();
        initVoiceIndex();
    }

    /**
     * 同步已保存的小程序声音开关
     */
    private void initAudioEnable() {
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(BaseApplication.getInstance());
        // If the key was never saved, the device keeps its own audio setting untouched.
        if (!sp.contains("sp_key_audio_enabled")) {
            return;
        }
        boolean enabled = sp.getBoolean("sp_key_audio_enabled", false);
        int value = enabled ? 1 : 0;
        SOSLogUtil.d("AccState", "initAudioEnabled(" + enabled + ")");
        DeviceSettingsProxy settingsProxy = DeviceSettingsProxy.getInstance();
        settingsProxy.setAudioEnabled(enabled);
        // The enable flag is sent as 1 or 0 with command 11, and -1 fills the unused third
        // argument.
        settingsProxy.updateSetUpCmd(11, value, -1);
    }

    /**
     * 同步已保存的小程序碰撞灵敏度
     */
    private void initCollisionLevel(){
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(BaseApplication.getInstance());
        if (!sp.contains("sp_key_collision_level")) {
            return;
        }
        // The default of 1 is never used, because the contains check above already ensures the key
        // exists.
        int value = sp.getInt("sp_key_collision_level", 1);
        SOSLogUtil.d("AccState", "initCollisionLevel(" + value + ")");
        DeviceSettingsProxy settingsProxy = DeviceSettingsProxy.getInstance();
        settingsProxy.setCollisionLevel(value);
        // Command 9 carries 1 as its second argument and the saved level as its third.
        settingsProxy.updateSetUpCmd(9, 1, value);
    }

    private void initVoiceIndex() {
        VoiceUtil voiceUtil = new VoiceUtil(BaseApplication.getInstance());
        int curIndex = voiceUtil.getCurIndex();
        SOSLogUtil.d("AccState", "initVoiceIndex(" + curIndex + ")");
        // Unlike the other two settings, the voice index is sent with command 10 without first
        // checking for a saved preference key.
        DeviceSettingsProxy.getInstance().updateSetUpCmd(10, 1, curIndex);
    }

}
