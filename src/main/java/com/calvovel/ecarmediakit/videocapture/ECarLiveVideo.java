/*
 * Contract pairing a start call with a stop call for live video; implementers supply both.
 */
package com.calvovel.ecarmediakit.videocapture;

public interface ECarLiveVideo {
    void startLiveVideo();
    void stopLiveVideo();
}
