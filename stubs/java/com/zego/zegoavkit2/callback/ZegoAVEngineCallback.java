package com.zego.zegoavkit2.callback;

/**
 * Stand-in for the Zego call SDK's engine callback: the engine starts with a room login and stops
 * with the logout.
 */
public interface ZegoAVEngineCallback {
    void onAVEngineStart();

    void onAVEngineStop();
}
