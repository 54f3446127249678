/*
 * Wraps one Android MediaPlayer behind the AudioPlayerManager calls and forwards its completion
 * and error events to a single replaceable AudioPlayerListener. The constructor builds the player,
 * routes it to the voice-call stream and wires three internal listeners. Each setPlayerSrc call
 * resets the player, loads a source and prepares it asynchronously, and the prepared callback then
 * starts playback. restore and pause act on that same player. release frees it and nulls the
 * field, after which the source, restore and pause calls do nothing.
 */
package com.synedex.assistantnew.video.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import com.synedex.assistantnew.log.SOSLogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AudioPlayerIMP implements AudioPlayerManager {
    public static final String TAG = "Media/AudioPlayerImp";
    /**
     * Null only after release; every playback method checks it before use.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Read when each callback fires, so replacing it sends later completion and error events to
     * the new listener.
     */
    private AudioPlayerListener playerListener;

    final MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (playerListener != null) {
                playerListener.onCompletion(mp);
            }
        }
    };

    public void setAudioPlayerListener(AudioPlayerListener listener) {
        this.playerListener = listener;
    }

    final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (playerListener != null) {
                playerListener.onError(mp, what, extra);
            }
            // Returning false tells MediaPlayer the error was not handled, so it goes on to call
            // the completion listener as well; a caller's onError is normally followed by its
            // onCompletion.
            return false;
        }
    };
    //准备好后启动播放
    final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                if (mp != null) {
                    mp.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public AudioPlayerIMP(Context mContext) {
        mMediaPlayer = getMediaPlayer(mContext);
        // The stream type has to be set before the player is prepared, so it is set here once,
        // ahead of any source.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mMediaPlayer.setOnCompletionListener(completeListener);
        mMediaPlayer.setOnErrorListener(errorListener);
        mMediaPlayer.setOnPreparedListener(preparedListener);
    }

    /**
     * 设置播放音乐的路径
     *
     * @param path 音乐路径
     */
    @Override
    public void setPlayerSrc(String path) {
        try {
            if (mMediaPlayer != null) {
                // reset returns the player to the idle state, which setDataSource requires, from
                // whatever state the previous source left it in; preparation then finishes
                // asynchronously and preparedListener starts playback.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置播放音乐的路径
     */
    @Override
    public void setPlayerSrc(AssetFileDescriptor fd) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                // Passing the offset and length makes the player read only the asset's own bytes
                // within the file that contains it.
                mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 恢复播放
     */
    @Override
    public void restore() {
        try {
            // Starts only when not already playing; calls made in a state MediaPlayer does not
            // allow are caught and printed.
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        if (mMediaPlayer != null) {
            try {
                // stop can throw in states that disallow it, such as idle after reset; catching it
                // here lets reset and release still run.
                mMediaPlayer.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            // Nulling the field turns every later playback call on this instance into a no-op
            // instead of touching a released player.
            mMediaPlayer = null;
        }
    }


    private MediaPlayer getMediaPlayer(Context context) {
        // Below KITKAT a plain player is returned. From KITKAT on, a SubtitleController is built
        // by reflection with a null time provider and listener, its private mHandler is set to a
        // Handler bound to the calling thread, and it is attached through setSubtitleAnchor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return new MediaPlayer();
        } else {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
                Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
                Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
                Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

                Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});

                Object subtitleInstance = constructor.newInstance(context, null, null);

                Field f = cSubtitleController.getDeclaredField("mHandler");

                f.setAccessible(true);
                try {
                    f.set(subtitleInstance, new Handler());
                } catch (IllegalAccessException e) {
                    // If the field cannot be written, the player is returned without a controller;
                    // finally still restores the accessible flag.
                    return mediaPlayer;
                } finally {
                    f.setAccessible(false);
                }

                Method setsubtitleanchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);

                setsubtitleanchor.invoke(mediaPlayer, subtitleInstance, null);
            } catch (Exception e) {
                // Any reflection failure, or new Handler() throwing on a thread with no Looper,
                // ends here; it is only logged and the player is returned without the controller
                // attached.
                SOSLogUtil.d(TAG, "getMediaPlayer crash ,exception = " + e);
            }

            return mediaPlayer;
        }
    }
}
