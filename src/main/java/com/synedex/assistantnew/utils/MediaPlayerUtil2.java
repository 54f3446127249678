/*
 * Plays bundled asset sounds strictly one at a time from a first-in first-out queue of task types,
 * through one shared, lazily created MediaPlayer. receivePlayTask appends a task and calls play,
 * which pops the head, and playInner loads and prepares it; the prepared callback starts playback.
 * Completion or a load failure clears isPlaying, gives up audio focus and calls play again, which
 * chains through the queue. Once the queue is empty, play releases the player, and the next task
 * builds a new one. cancelPlayTask only drops tasks still waiting, so a sound already playing runs
 * to its end.
 */
package com.synedex.assistantnew.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Predicate;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.utils.JavaClassUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * @description 播放内置资源文件util
 */
public class MediaPlayerUtil2 {

    private static final String TAG = "MediaPlayerUtil";

    //欢迎视频
    public static final int PLAY_TASK_TYPE_WELCOME = 1;
    /**
     * Each type constant maps to one asset file in PlayTask; receivePlayTask silently ignores any
     * other value.
     */
    public static final int PLAY_TASK_TYPE_REGISTER = 2;
    public static final int PLAY_TASK_TYPE_POPUP_RING = 3;
    // 拍照播放背景音
    public static final int PLAY_TASK_TYPE_TAKE_PHOTO_BG = 4;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static MediaPlayerUtil2 instance;
    /**
     * True from the moment a task is popped until it completes or fails to load; while set, play
     * starts nothing new.
     */
    private volatile boolean isPlaying = false;

    private final Context context;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;

    /**
     * Focus changes are only logged, so a loss of focus neither pauses nor ducks the current
     * sound.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int audioFocusState) {
            switch (audioFocusState) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    SOSLogUtil.d(TAG, "audioFocusChanged : audiofocus_gain");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    SOSLogUtil.d(TAG, "audioFocusChanged : audiofocus_loss_transient_can_duck");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    SOSLogUtil.d(TAG, "audioFocusChanged : audiofocus_loss_transient");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    SOSLogUtil.d(TAG, "audioFocusChanged : audiofocus_loss");
                    break;
                default:
                    SOSLogUtil.d(TAG, "audioFocusChanged : unknown " + audioFocusState);
            }
        }
    };

    /**
     * The only place start() is called, so a sound begins only after prepare in playInner
     * succeeds.
     */
    private final MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "onPrepared()");
            mp.start();
        }
    };

    /**
     * Frees the playing slot before calling play, so the next queued task can start. With an empty
     * queue, that call releases the player instead.
     */
    private final MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            isPlaying = false;
            audioManager.abandonAudioFocus(audioFocusListener);
            play();
        }
    };

    /**
     * Tasks are added at the tail and popped from the head, so sounds play in the order they were
     * received.
     */
    private final LinkedList<PlayTask> waitingPlayTaskQueue = new LinkedList<>();

    private MediaPlayerUtil2(Context context) {
        // Keeps the application context, so the singleton holds no reference to a caller's
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static MediaPlayerUtil2 getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaPlayerUtil2.class) {
                if (instance == null) {
                    instance = new MediaPlayerUtil2(context);
                }
            }
        }
        return instance;
    }

    /**
     * 接收播放任务，加入任务队列
     *
     * @param type 播放文件类型
     */
    public synchronized void receivePlayTask(int type) {
        PlayTask playTask = new PlayTask(type);
        // Unknown types get an empty file name and are dropped here, before they reach the queue.
        if (TextUtils.isEmpty(playTask.getVoiceName())) {
            return;
        }
        waitingPlayTaskQueue.add(playTask);
        // If a sound is already playing, play returns at once and this task waits for the
        // completion callback.
        play();
    }

    /**
     * 取消播放任务，将等待播放队列中的任务移除
     *
     * @param type 播放文件类型
     */
    public synchronized void cancelPlayTask(final int type) {
        // Matches are collected first and removed afterwards, so the queue is not changed while it
        // is being searched.
        List<PlayTask> tasksOfType = JavaClassUtil.find(waitingPlayTaskQueue, new Predicate<PlayTask>() {
            @Override
            public boolean test(PlayTask t) {
                return t.getType() == type;
            }
        });
        waitingPlayTaskQueue.removeAll(tasksOfType);
    }

    /**
     * Synchronized because it is reached both from callers and from player callbacks, which all
     * touch the queue and isPlaying.
     */
    private synchronized void play() {
        if (isPlaying) {
            return;
        }

        // Releasing here sets mediaPlayer to null, which makes the next call take the creation
        // branch below.
        if (waitingPlayTaskQueue.isEmpty()) {
            // 释放资源
            release();
            return;
        }

        // Listeners and the AudioManager are set up only once per player instance.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(onPreparedListener);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // Set before loading, so the failure path in playInner has a flag to clear.
        isPlaying = true;
        playInner(waitingPlayTaskQueue.pop().getVoiceName());
    }

    private void playInner(String fileName) {
        // Requests transient focus for every file; the result is not checked, so playback goes
        // ahead even if the request is refused.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        try {
            // Reset returns a reused player to its idle state, which setDataSource requires.
            mediaPlayer.reset();
            AssetFileDescriptor afd = context.getAssets().openFd(fileName);
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The asset descriptor is closed whether or not setDataSource throws.
                afd.close();
            }
            // Synchronous prepare on the calling thread; the prepared listener then starts
            // playback.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            SOSLogUtil.e(TAG, "mediaPlayer.playInner() exception : " + e);
            StackTraceElement[] elements = e.getStackTrace();
            for (StackTraceElement stackTraceElement : elements) {
                SOSLogUtil.e(TAG, String.valueOf(stackTraceElement));
            }
            // Mirrors the completion callback, so one unreadable asset is skipped rather than
            // stalling the queue. Each failure pops one task, so the chain of retries ends when
            // the queue is empty.
            isPlaying = false;
            audioManager.abandonAudioFocus(audioFocusListener);
            play();
        }
    }

    /**
     * Stop and release share one try block, so an exception from stop is logged and skips release.
     * The reference is still cleared afterwards.
     */
    private void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                SOSLogUtil.e(TAG, "mediaPlayer.release exception : " + e);
            }
        }

        mediaPlayer = null;
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Fixes a task's asset file name from its type when the task is created; unknown types get an
     * empty name.
     */
    private static class PlayTask {
        private final int type;
        private final String voiceName;

        private PlayTask(int type) {
            this.type = type;
            switch (type) {
                case PLAY_TASK_TYPE_WELCOME:
                    this.voiceName = "welcomeVideo.wav";
                    break;
                case PLAY_TASK_TYPE_REGISTER:
                    this.voiceName = "register_code_tip.m4a";
                    break;
                case PLAY_TASK_TYPE_POPUP_RING:
                    this.voiceName = "popup_ring.mp3";
                    break;
                case PLAY_TASK_TYPE_TAKE_PHOTO_BG:
                    this.voiceName = "p92_voice_capture.mp3";
                    break;
                default:
                    this.voiceName = "";
            }
        }

        private int getType() {
            return type;
        }

        private String getVoiceName() {
            return voiceName;
        }
    }
}
