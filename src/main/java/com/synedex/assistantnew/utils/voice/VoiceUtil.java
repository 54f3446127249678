package com.synedex.assistantnew.utils.voice;

import android.content.Context;
import android.media.AudioManager;

/**
 * 媒体音量：读取当前档位，按档位设置音量
 */
public class VoiceUtil {
    private final AudioManager audioManager;

    public VoiceUtil(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 当前媒体音量档位
     */
    public int getCurIndex() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 把媒体音量设为 level 档（限制在 0 到最大档之间），返回设置后的档位
     */
    public int volumeToValue(int level) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int index = Math.max(0, Math.min(level, max));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        return index;
    }
}
