package com.synedex.assistantnew.video;

/**
 * CarMediaImp delivers every callback on the main thread. The onUpdateStatus status is 1 calling,
 * 2 waiting, 3 connecting or 4 connected.
 */
public interface CarMediaPlayListener {
    /**
     * 三方通知的呼叫状态更新
     */
    void onUpdatePhoneCallStatus(int code);

    /**
     * 播放开始回调
     *
     * @param coachName 坐席名称
     */
    void onPlaySuccess(String coachName);

    /**
     * 播放失败
     *
     * @param errMessage
     */
    void onPlayFailed(String errMessage);

    /**
     * 播放状态变换的回调
     *
     * @param status 播放的状态
     * @param desc
     */
    void onUpdateStatus(int status, String desc);

    /**
     * 通话时长回调，每秒一次
     * 时间格式如下：
     * 10s =》 00:00:10
     */

    void onPlayTime(String time);

    /**
     * 播放停止的接口回调
     */
    void onPlayStop();

}
