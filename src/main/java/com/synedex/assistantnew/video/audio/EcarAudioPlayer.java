/*
 * Plays prompt audio for a video-call flow: a file path, a bundled welcome sound, or a waiting
 * sound that hands over to a repeating queue sound. Each start call runs initAudio, which can take
 * transient focus on the voice-call stream, switch to in-call mode and make the voice-call volume
 * audible, and then creates a fresh AudioPlayerIMP. The start call then loads the source and sets
 * a listener whose completion handler decides what follows. stopPlayAudio frees the player and,
 * when asked, restores normal mode and gives focus back. The focus listener pauses and resumes the
 * current player.
 */
package com.synedex.assistantnew.video.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.synedex.assistantnew.log.SOSLogUtil;

import java.io.IOException;

public class EcarAudioPlayer {
    private static final String TAG = "Media/ECarAudioPlayer";
    private static final String waitforservice = "waitforservice.wav";// 等待服务时，播放音乐
    private static final String queuenusic = "queuenusic.mp3";// 排队许久，播放音乐
    private static final String welcomeVideo = "welcomeVideo.wav";//视频电话之前，播放音频
    /**
     * Replaced on every start call and nulled by stopPlayAudio; the focus listener and the
     * completion handlers act on whichever instance is current.
     */
    private AudioPlayerIMP audioPlayerImp;
    Context context;

    /**
     * Set only when a start call asked for focus; stopPlayAudio undoes the mode and focus only
     * while it is non-null.
     */
    private AudioManager audioManager;

    public EcarAudioPlayer(Context context) {
        this.context = context;
    }

    private final AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A transient loss pauses the player. A permanent loss is only logged, so playback
            // carries on. Regaining focus resumes through restore, which skips a player that is
            // already playing.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (audioPlayerImp != null) {
                    audioPlayerImp.pause();
                }
                SOSLogUtil.e(TAG, "-----onAudioFocusChange Pause playback----");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                SOSLogUtil.e(TAG, "-----onAudioFocusChange AUDIOFOCUS_LOSS----");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (audioPlayerImp != null) {
                    audioPlayerImp.restore();
                }
                SOSLogUtil.e(TAG, "-----onAudioFocusChange Resume playback or Raise it back to normal----");
            }
        }

    };

    /**
     * Plays a file path once and frees the player when it ends.
     */
    public void startPlayAudio(final boolean requestAudioFucas, String path) {
        initAudio(context, requestAudioFucas);
        audioPlayerImp.setPlayerSrc(path);
        audioPlayerImp.setAudioPlayerListener(new AudioPlayerListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Gives back the focus and in-call mode that this play took.
                stopPlayAudio(requestAudioFucas);
            }

            // A failed play also reaches onCompletion after this, because AudioPlayerIMP's error
            // listener returns false.
            @Override
            public void onError(MediaPlayer mp, int what, int extra) {
                SOSLogUtil.e(TAG, "--- 播放等待音错误：what = " + what + ",extra = " + extra);
            }
        });

    }

    /**
     * 播放欢迎音频
     *
     * @param requestAudioFucas
     */
    public void startPlayWelComeAudio(final boolean requestAudioFucas) {
        initAudio(context, requestAudioFucas);
        setPlaySrc(context, welcomeVideo);
        audioPlayerImp.setAudioPlayerListener(new AudioPlayerListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Passing false frees only the player, so any focus and in-call mode taken for the
                // welcome sound stay in effect until a later stopPlayAudio(true).
                stopPlayAudio(false);
            }

            @Override
            public void onError(MediaPlayer mp, int what, int extra) {
                SOSLogUtil.e(TAG, "--- 播放等待音错误：what = " + what + ",extra = " + extra);

            }
        });
    }

    /**
     * 开始视频等待的时候开始播放音频
     *
     * @param requestAudioFucas
     */
    public void startPlayAudio(final boolean requestAudioFucas) {
        initAudio(context, requestAudioFucas);
        setPlaySrc(context, waitforservice);
        audioPlayerImp.setAudioPlayerListener(new AudioPlayerListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // This listener is not replaced, so each time the queue sound finishes it is
                // loaded again: the waiting sound plays once, then the queue sound repeats on the
                // same reset player until stopPlayAudio.
                setPlaySrc(context, queuenusic);
            }

            @Override
            public void onError(MediaPlayer mp, int what, int extra) {
                SOSLogUtil.e(TAG, "--- 播放等待音错误：what = " + what + ",extra = " + extra);
            }
        });
    }

    /**
     * 停止播放音频
     */
    public void stopPlayAudio(boolean abandonFocus) {
        // Only abandonFocus true restores MODE_NORMAL and abandons focus. Otherwise only the
        // player is released.
        if (audioManager != null && abandonFocus) {
            SOSLogUtil.e(TAG, "-----释放焦点----setMode(AudioManager.MODE_NORMAL)");

            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.abandonAudioFocus(afChangeListener);
            // Clearing it makes a repeated call skip this block, so normal mode is restored and
            // focus abandoned once per request.
            audioManager = null;
        }
        if (audioPlayerImp != null) {
            SOSLogUtil.e(TAG, "-----释放audioPlayerImp----");
            audioPlayerImp.release();
            audioPlayerImp = null;
        }
    }


    private void initAudio(Context context, boolean requestAudioFucas) {
        if (requestAudioFucas) {
            SOSLogUtil.e(TAG, "-----onAudioFocusChange 申请焦点----");
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
            // The result of the focus request is only logged below; the in-call mode and volume
            // are changed whether or not focus was granted.
            int result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL); // 一个特定的流类型的音量
            SOSLogUtil.d(TAG, "当前音量大小：" + volume);
            // A muted voice-call stream is raised to half its maximum with integer division, so a
            // maximum of 5 gives 2; any other level is written back unchanged. Flag 0 asks for no
            // volume UI.
            if (volume == 0) {
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                SOSLogUtil.d(TAG, "可以设置的最大音量：" + maxVolume);
                volume = maxVolume / 2;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                SOSLogUtil.e(TAG, "-----onAudioFocusChange 申请焦点成功----");
            } else {
                SOSLogUtil.e(TAG, "-----onAudioFocusChange 申请焦点失败----");
            }
        }
        // Created whether or not focus was requested, so every start call begins with a new
        // player.
        audioPlayerImp = new AudioPlayerIMP(context);
    }

    /**
     * @param path myFile.mp3
     */
    private void setPlaySrc(Context context, String path) {
        // Does nothing when no player exists, such as after stopPlayAudio.
        if (audioPlayerImp == null) return;
        AssetFileDescriptor mPlaySrcAFD = null;
        try {
            // The name is resolved against the app's bundled assets, not the file system.
            // MediaPlayer allows the descriptor to be closed once setDataSource returns, so
            // closing it right after loading is allowed even while preparation is still pending.
            mPlaySrcAFD = context.getAssets().openFd(path);
            audioPlayerImp.setPlayerSrc(mPlaySrcAFD);
            mPlaySrcAFD.close();
        } catch (Exception e) {
            SOSLogUtil.e(TAG, "设置音频路径出错:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (mPlaySrcAFD != null) {
                try {
                    mPlaySrcAFD.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
