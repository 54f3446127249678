package com.zego.zegoavkit2.entity;

/**
 * Stand-in for the Zego call SDK's audio frame type, named by ZegoLiveCallback_jni.onAudioPrep2.
 */
public class ZegoAudioFrame {
}
