/*
 * Handles command broadcasts sent within the process. Each receipt is logged and answered at once
 * with a response broadcast, before any filtering, so the sender gets a reply even when the
 * command is then ignored. Commands are processed only when the float-view setting allows it: the
 * check result's suspension value when a check result exists, otherwise the EcarConf float-view
 * flag. A front-state command updates the main application's process state map with the process
 * name and its foreground flag.
 */
package com.synedex.assistantnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.main.MainProcessApplication;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.EcarConf;

/***
 * 进程内部的广播接收器，用于同步CMD
 */
public class InnerReceiver extends BroadcastReceiver {
    private static final String TAG = "InnerReceiver";

    /**
     * Action and extra key that senders use to deliver a command string to this receiver.
     */
    public static final String ACTION_ECAR_INNER = "action_ecar_inner";
    public static final String KEY_ECAR_INNER_CMD = "extra_ecar_inner_cmd";

    /*** 同步前台进程信息 */
    public static final String CMD_FRONT = "cmd_front";
    /** 前台进程的名字 */
    public static final String EXTRA_PROCESS_NAME = "extra_process_name";
    /** 进程是否处于前台 */
    public static final String EXTRA_FRONT_STATE = "extra_front_state";

    /*** 同步设置float-img */
    public static final String CMD_FLOAT_IMG = "cmd_float_img";
    /** float-img普通状态图片 */
    public static final String EXTRA_FLOAT_IMG_NORMAL = "extra_float_img_normal";
    public static final String EXTRA_FLOAT_IMG_PRESSED = "extra_float_img_pressed";

    /**
     * Action of the reply sent for every received broadcast.
     */
    public static final String ACTION_ECAR_INNER_RSP = "action_ecar_inner_rsp";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String cmd = intent.getStringExtra(KEY_ECAR_INNER_CMD);
        // Logged before the float-view gate, so ignored commands still appear here.
        SOSLogUtil.e(TAG, "action = " + action + ", cmd = " + cmd);

        //发送rsp广播
        sendRspBroadcast(context);

        //检查自检结果中返回的悬浮窗配置
        CheckBean checkBean = CheckUtil.getInstance().getCheckBean();
        // Without a check result, processing continues only when EcarConf reports the float view
        // as "0"; any other value, null included, ends handling.
        if(checkBean == null){
            if(!"0".equals(EcarConf.getInstance().isFloatView())) return;
        }else{
            if(checkBean.getSuspension() == null) return; //未返回悬浮球控制，直接return，不画悬浮球
        }
        SOSLogUtil.e(TAG, "inner " + cmd);

        if (CMD_FRONT.equals(cmd)) {
            String process = intent.getStringExtra(EXTRA_PROCESS_NAME);
            // A missing state extra is treated as not in the foreground.
            boolean isForeground = intent.getBooleanExtra(EXTRA_FRONT_STATE, false);

            BaseApplication baseApplication
                    = (BaseApplication) context.getApplicationContext();
            MainProcessApplication mainProcessApplication = baseApplication.getMainApp();
            // When the application has no main-process app object, the state update is dropped.
            if (mainProcessApplication != null) {
                mainProcessApplication.updateStateMap(process, isForeground);
            }

        } else if (CMD_FLOAT_IMG.equals(cmd)) {
            String floatImgNormal = intent.getStringExtra(EXTRA_FLOAT_IMG_NORMAL);
            String floatImgPressed = intent.getStringExtra(EXTRA_FLOAT_IMG_PRESSED);

            BaseApplication baseApplication
                    = (BaseApplication) context.getApplicationContext();
            MainProcessApplication mainProcessApplication = baseApplication.getMainApp();
        }
    }

    /**
     * Sent through context.sendBroadcast with no extras, so it is a system broadcast rather than a
     * LocalBroadcastManager one.
     */
    private void sendRspBroadcast(Context context) {
        Intent rsp = new Intent(ACTION_ECAR_INNER_RSP);
        context.sendBroadcast(rsp);
    }
}
