/*
 * Implements the engine-off state of the ACC state machine held by AccStateContext. On entry it
 * tells the CDS layer that ACC is off, cancels photo uploads, releases the database, clears the
 * registration flag, rearms an alarm if the partner needs one, and stops BootService. It also
 * schedules an app exit one minute later unless the partner keeps the app running. Only on a boot
 * event does it also report the event, take an ACC-off photo and hide the floating window. While
 * off, it answers shake events with throttled capture shots.
 */
package com.synedex.machine.acc;

import android.content.Intent;
import android.os.Handler;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.video.constants.Constants;
import com.synedex.assistantnew.widget.floatview.FloatTailHelper;
import com.synedex.assistantnew.widget.floatview.FloatViewManager;
import com.synedex.cds.EcarCdsManager;
import com.synedex.common.utils.HandlerUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.db.DataHelper;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.utils.Const;
import com.synedex.machine.iot.IOTEventeControl;
import com.synedex.machine.solution.SolutionPartner;
import com.synedex.machine.solution.SolutionPartnerFactory;

/**
 * ACC off时的相关事件
 */
class AccOff extends AccState {

    AccOff() {
    }

    /**
     * The off timestamp belongs to this instance, while the last accepted shake time is static and
     * shared by every instance.
     */
    private volatile long acc_off_time = 0;
    private static volatile long last_quake_time = 0;

    /**
     * Two minutes, or 120000 ms, after ACC goes off, during which shakes are ignored.
     */
    private static final long IGNORE_SHAKE_TIME = 2 * 60 * 1000;

    @Override
    public void onAccStateChanged(boolean isBoot) {
        SOSLogUtil.d("AccState", "ACC状态切换到 : " + desc());
        BaseApplication appContext = BaseApplication.getInstance();
        EcarCdsManager.setAccState(AccState.ACC_OFF_STATE);

        //取消所有拍照上传任务
        TakeManager takeManager = TakeManager.getInstance();
        takeManager.cancel(AccState.ACC_OFF_STATE, Const.UploadCancelCode.UPLOAD_TMP_CANCEL_WHEN_OFF,
                Const.UploadCancelCode.getCancelReason(Const.UploadCancelCode.UPLOAD_TMP_CANCEL_WHEN_OFF));
        // 停止数据库
        DataHelper.getInstance().release();

        // 恢复状态
        BaseApplication.getInstance().isRegisterOkFlag = false;

        SolutionPartner partner = SolutionPartnerFactory.getSolutionPartner(appContext);

        AccStateContext accStateContext = AccStateContext.getInstance();
        if (partner.needAlarm()) {
            SOSLogUtil.d("AccState", "ACC_OFF, 需要启动定时器");
            // Cancelling first leaves at most one pending alarm when ACC goes off repeatedly.
            accStateContext.stopAlarm();    // 先把之前的cancel 然后重新设置
            accStateContext.startAlarm(appContext);
        } else {
            SOSLogUtil.d("AccState", "ACC_OFF, 不需要启动定时器");
        }

        // The time is recorded whether or not this is a boot event, so the two-minute shake quiet
        // period follows every switch to off.
        this.acc_off_time = System.currentTimeMillis();

        Handler handler = accStateContext.getHandler();

        // 关闭BootService
        appContext.stopService(new Intent(appContext, BootService.class));

        // 延时一分钟退出应用
        if (!partner.keepApplication()) {
            SOSLogUtil.d("AccState", partner.getManufactor().getName() + "需要退出应用");
            // AccOn removes this same runnable from the handler, so turning ACC on within the
            // minute cancels the exit.
            HandlerUtil.sendLatestRunnable(handler, accStateContext.getExitAppRunnable(), 60 * 1000);
        }

        if (isBoot) {
            // One session id ties the IOT event report and the ACC-off capture together.
            String sessionId = Constants.getCallNo();

            IOTEventeControl.getInstance().notifyAccEvente(AccState.ACC_OFF_STATE, 0, sessionId);

            // 已注册才抓拍
            if (CheckUtil.getInstance().isRegister("AccState")) {
                takeManager.receiveAccOffTake(sessionId);
            } else {
                SOSLogUtil.d("AccState", "ACC_OFF, 未注册, 不抓拍");
            }

            // 释放并隐藏悬浮窗
            FloatTailHelper.INSTANCE.release();
            FloatViewManager.getInstance().hideView(true);

        }
    }

    @Override
    public void onReceiveShake() {
        // For example, a shake 90 s after ACC off is ignored. A shake at 150 s goes ahead only if
        // more than 10 s have passed since the last accepted shake.
        long intervalTime = System.currentTimeMillis() - acc_off_time;
        if (intervalTime < IGNORE_SHAKE_TIME) {
            SOSLogUtil.d("AccState", "忽略震动抓拍 : " + intervalTime + " ms");
        } else {
            long curTime = System.currentTimeMillis();
            if (curTime - last_quake_time < 10 * 1000) {
                return;
            }
            // The time is stamped before the registration check, so a shake on an unregistered
            // device still starts the 10-second window.
            last_quake_time = curTime;
            if (CheckUtil.getInstance().isRegister("AccState")) {
                SOSLogUtil.e("AccState", "震动提醒");
                // Uploads are re-enabled before the capture so that the shake photo can be sent.
                Bridge.getInstance().setUploadEnable(true, 0,
                        "收到震动提醒, 恢复上传");
                String sessionId = Constants.getCallNo();

                // 抓拍
                TakeManager takeManager = TakeManager.getInstance();
                takeManager.receiveShakeTake(sessionId);
            } else {
                SOSLogUtil.d("AccState", "震动, 未注册, 不抓拍");
            }
        }
    }

    @Override
    public String desc() {
        return "熄火状态";
    }

}
