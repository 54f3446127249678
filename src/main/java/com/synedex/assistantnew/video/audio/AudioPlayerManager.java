/*
 * Playback controls: load a path or asset-descriptor source, resume, pause, and free the player.
 */
package com.synedex.assistantnew.video.audio;

import android.content.res.AssetFileDescriptor;

public interface AudioPlayerManager {
    void setPlayerSrc(String path);

    void setPlayerSrc(AssetFileDescriptor mPlaySrcAFD);

    void restore();

    void pause();

    void release();
}
