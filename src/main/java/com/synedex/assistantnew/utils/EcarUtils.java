package com.synedex.assistantnew.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.tts.proxy.MachineTTS;

/**
 * 页面上用到的小工具
 */
public class EcarUtils {

    /**
     * 设置页连续点击二维码后显示设备信息，供安装人员核对
     */
    public static void verify(Activity activity) {
        if (activity == null) {
            return;
        }
        EcarConf conf = EcarConf.getInstance();
        String info = "IMEI: " + SystemTools.getDeviceImeiNumber(activity)
                + "\nICCID: " + SystemTools.getIccidNumber(activity)
                + "\n终端号: " + CheckUtil.getInstance().getTerminalId()
                + "\n版本: " + SystemTools.getVersionName(activity)
                + "\nspCode: " + conf.getSpCode()
                + "\ndevice: " + conf.getDevice()
                + "\nbusinessCode: " + conf.getBusinessCode();
        new AlertDialog.Builder(activity)
                .setTitle("设备信息")
                .setMessage(info)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 在主线程显示文字, tts 为 true 时同时播报（播报也会显示文字）
     */
    public static void ttsAndToast(Activity activity, final String text, final boolean tts) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tts) {
                    MachineTTS.getInstance().speak(text);
                } else {
                    ToastUtil.showCustomToast(text);
                }
            }
        });
    }
}
