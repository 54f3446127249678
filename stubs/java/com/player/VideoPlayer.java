/*
 * Stand-in for the com.player video player view, which no registry serves here. A plain stand-in: a
 * FrameLayout that hands the URL to Android's own VideoView, lays the controller (cover and title) over
 * it until the video is ready, and tells its completion listener when playback ends. It has no full
 * screen mode. start() makes it the player that VideoPlayerManager suspends, resumes and releases.
 */
package com.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

public class VideoPlayer extends FrameLayout {

    public interface OnCompletionListener {
        void onCompletion();
    }

    private final VideoView videoView;
    private TxVideoPlayerController controller;
    private boolean suspended;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (controller != null) {
                    controller.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * headers go with the request for a network URL; null sends none.
     */
    public void setUp(String url, Map<String, String> headers) {
        videoView.setVideoURI(Uri.parse(url), headers);
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void seekTo(long position) {
        videoView.seekTo((int) position);
    }

    public void start() {
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
        suspended = false;
        videoView.start();
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    /**
     * Returns whether it left full screen: never, as it has none.
     */
    public boolean exitFullScreen() {
        return false;
    }

    void suspend() {
        if (videoView.isPlaying()) {
            videoView.pause();
            suspended = true;
        }
    }

    void resume() {
        if (suspended) {
            suspended = false;
            videoView.start();
        }
    }

    void release() {
        videoView.stopPlayback();
    }
}
