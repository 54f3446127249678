package com.synedex.assistantnew.utils.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 监听系统媒体音量的变化
 */
public class VolumeChangeObserver {
    private static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private final Context context;
    private final VoiceUtil voiceUtil;
    private VolumeChangeListener volumeChangeListener;
    private boolean registered = false;

    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
            if (streamType == AudioManager.STREAM_MUSIC && volumeChangeListener != null) {
                volumeChangeListener.onVolumeChanged(voiceUtil.getCurIndex());
            }
        }
    };

    public VolumeChangeObserver(Context context) {
        this.context = context.getApplicationContext();
        this.voiceUtil = new VoiceUtil(this.context);
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }

    public void registerReceiver() {
        if (!registered) {
            context.registerReceiver(volumeReceiver, new IntentFilter(ACTION_VOLUME_CHANGED));
            registered = true;
        }
    }

    public void unregisterReceiver() {
        if (registered) {
            context.unregisterReceiver(volumeReceiver);
            registered = false;
        }
    }
}
