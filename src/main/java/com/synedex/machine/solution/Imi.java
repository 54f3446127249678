/*
 * Re-enables voice recognition one second after a TTS-complete broadcast that carries a tts extra,
 * by writing a setting through ImeContentResolver. The constructor creates the main-thread Handler
 * and the resolver once, and every broadcast and setting write reuses them.
 */
package com.synedex.machine.solution;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.machine.Manufactors;
import com.synedex.common.utils.AndroidUtils;
import com.synedex.machine.custom.ImeContentResolver;
import com.synedex.machine.settings.DeviceSettings;

import java.util.HashSet;
import java.util.Set;

public class Imi extends SolutionPartner {

    public static final String ACTION_TTS_COMPELETE = "ime.service.intent.action.ACTION_TTS_COMPELETE";

    private static final Set<String> ACTIONS = new HashSet<>();

    static {
        ACTIONS.add(ACTION_TTS_COMPELETE);
    }

    public static boolean actionCanBeHandled(String action) {
        return ACTIONS.contains(action);
    }

    private final ImeContentResolver resolver;
    private final Handler handler;

    Imi(Context context, Manufactors manufactor) {
        super(context, manufactor);
        // Bound to the main looper, so the delayed Runnable runs on the main thread whatever
        // thread delivered the broadcast.
        handler = new Handler(Looper.getMainLooper());
        resolver = new ImeContentResolver(this.context);
    }

    @Override
    public void onReceiveBroadcast(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, ACTION_TTS_COMPELETE)) {
            String ttsValue = intent.getStringExtra("tts");
            SOSLogUtil.e("TTS_COMPLETE", "tts_done: " + ttsValue + " at " + AndroidUtils.getProcessName(context));
            // TTS播放完成后延时1秒重新开启语音识别
            if (null != ttsValue) {
                // Only a non-null tts extra schedules the re-enable. Each such broadcast posts its
                // own Runnable and none is cancelled, so two completions within one second
                // re-enable twice.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVoiceRecognitionEnabled(true);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public DeviceSettings initDeviceSettings() {
        // Returns null rather than a DeviceSettings object for this partner.
        return null;
    }

    @Override
    public void setVoiceRecognitionEnabled(final boolean enabled) {
        try {
            // Stored as the string 1 or 0 under voice_recognition_enable. Any exception from the
            // resolver is printed and swallowed, so callers never see a failure.
            String enable = enabled ? "1" : "0";
            SOSLogUtil.e("TTS_COMPLETE", "setVoiceRecognitionEnabled : " + enable);
            resolver.updateSetting("voice_recognition_enable", enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
