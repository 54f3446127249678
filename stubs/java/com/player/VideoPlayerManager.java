/*
 * Stand-in for the com.player player manager, which no registry serves here: it holds the player
 * started last and suspends, resumes or releases it.
 */
package com.player;

public class VideoPlayerManager {

    private static VideoPlayerManager instance;

    private VideoPlayer currentVideoPlayer;

    public static synchronized VideoPlayerManager instance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    void setCurrentVideoPlayer(VideoPlayer videoPlayer) {
        if (currentVideoPlayer != null && currentVideoPlayer != videoPlayer) {
            currentVideoPlayer.release();
        }
        currentVideoPlayer = videoPlayer;
    }

    public void releaseVideoPlayer() {
        if (currentVideoPlayer != null) {
            currentVideoPlayer.release();
            currentVideoPlayer = null;
        }
    }

    public void suspendVideoPlayer() {
        if (currentVideoPlayer != null) {
            currentVideoPlayer.suspend();
        }
    }

    public void resumeVideoPlayer() {
        if (currentVideoPlayer != null) {
            currentVideoPlayer.resume();
        }
    }

    /**
     * Returns whether the back press was taken (to leave full screen); the stand-in player has none.
     */
    public boolean onBackPressd() {
        return currentVideoPlayer != null && currentVideoPlayer.exitFullScreen();
    }
}
