/*
 * Callbacks that report a session's published stream, its failure reason, and its stop.
 */
package com.calvovel.ecarmediakit.videocapture;

public interface ECarLiveVideoListener {

    void onSuccess(final String streamId, final String roomId);

    void onFailed(final String errorMsg);

    void onStop();

}
