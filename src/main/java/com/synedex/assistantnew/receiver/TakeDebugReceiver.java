/*
 * Debug receiver that logs the extras of camera snapshot commands and results, and runs manual
 * tests: navigation to a fixed point, a voice-triggered photo and TTS playback of a given string.
 * An action of "start" is matched but does nothing, and unknown actions are ignored.
 */
package com.synedex.assistantnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.take.TakeManager;
import com.synedex.machine.solution.SolutionPartnerFactory;

import java.util.Set;

public class TakeDebugReceiver extends BroadcastReceiver {
    private static final String TAG = "TakeDebugReceiver";
    public static final String TEST_TAKE_PHOTO = "test_take_photo";
    public static final String TEST_TTS = "test_tts";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // getExtras can be null; printBundle handles that case.
        Bundle bundle = intent.getExtras();
        // TextUtils.equals accepts null, so a broadcast without an action matches no branch.
        if (TextUtils.equals(action, "com.car.monitor")) {
            printBundle("发出抓拍图片命令", bundle);
        } else if (TextUtils.equals(action, "com.car.camera.snapshot")) {
            printBundle("发出抓拍视频命令", bundle);
        } else if (TextUtils.equals(action, "com.car.monitor.notify")) {
            printBundle("收到抓拍图片结果", bundle);
        } else if (TextUtils.equals(action, "com.car.camera.snapshot.callback")) {
            printBundle("收到抓拍视频结果", bundle);
        } else if (TextUtils.equals("test_start_map", action)) {
            SolutionPartnerFactory.startNavigation(context, 22.543471, 113.941133, "国人大厦");
        } else if (TextUtils.equals("start", action)) {
        } else if (TextUtils.equals(TEST_TAKE_PHOTO, action)) {
            // Passes the current time in milliseconds, as a string, to the take manager.
            TakeManager.getInstance().receiveVoiceTakePhoto(String.valueOf(System.currentTimeMillis()));
        } else if (TextUtils.equals(action, TEST_TTS)) {
            // The text comes from the "tts" extra, which may be null when absent.
            String tts = intent.getStringExtra("tts");
            SOSLogUtil.d("Take", "语音播报测试 : " + tts);
            MachineTTS.getInstance().speak(tts);
        }
    }

    /**
     * Logs the title followed by each value in square brackets, in key set order, without the
     * keys. Example: a bundle with values 1 and "x" gives "title[1][x]". A null bundle and one
     * with no keys are logged separately.
     */
    private void printBundle(String title, Bundle bundle) {
        if (bundle == null) {
            SOSLogUtil.d(TAG, title + " bundle is null");
            return;
        }
        Set<String> keySet = bundle.keySet();
        if (JavaClassUtil.isEmpty(keySet)) {
            SOSLogUtil.d(TAG, title + "bundle is empty");
            return;
        }
        StringBuilder strBud = new StringBuilder();
        strBud.append(title);
        for (String key : keySet) {
            strBud.append("[");
            strBud.append(bundle.get(key));
            strBud.append("]");
        }

        SOSLogUtil.d(TAG, strBud.toString());
    }
}
