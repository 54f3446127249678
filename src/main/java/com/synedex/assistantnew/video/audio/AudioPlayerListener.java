/*
 * Callbacks for the end of playback and for player errors.
 */
package com.synedex.assistantnew.video.audio;

import android.media.MediaPlayer;

public interface AudioPlayerListener {
    void onCompletion(MediaPlayer mp);

    void onError(MediaPlayer mp, int what, int extra);
}
