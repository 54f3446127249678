package com.synedex.assistantnew.video;

import android.view.TextureView;

import com.calvovel.ecarmediakit.RescueType;

/**
 * Without play views, CarMediaImp makes an audio-only call. callType 2 selects callback rescue,
 * and anything else selects active rescue.
 */
public interface CarPlayManager {
    /**
     * 开始播放
     *
     * @param type 就是我们SDK中的RescueType
     */
    public void startMedia(RescueType type);

    /**
     * @param type
     * @param callType
     * @param cameraPlayView
     * @param cameraPlayViewSmall
     */
    public void startMedia(RescueType type, int callType, TextureView cameraPlayView, TextureView
            cameraPlayViewSmall);

    /**
     * 停止播放
     */
    public void stopMedia();


    /**
     * 向后台服务请求 三方通道接入
     */
    public void notificationPhoneCall();

    /**
     * 播放过程中 设置静音
     *
     * @param openVoice
     */
    public void setVoiceMute(boolean openVoice);

}
