package com.synedex.helper.take;

public interface TakeScene {

    /**
     * 微信抓拍
     */
    void receiveWechatTakePhoto(String reason);
    void receiveWechatTakeVideo(String reason);

    /**
     * 监管平台抓拍
     */
    void receiveTspTakePhoto(String reason);
    void receiveTspTakeVideo(String reason);

    /**
     * 语音抓拍
     */
    void receiveVoiceTakePhoto(String reason);
    void receiveVoiceTakeVideo(String reason);

    /**
     * 震动抓拍  只录像不拍照
     */
    void receiveShakeTake(String reason);

    /**
     * 生命救援抓拍  拍照并录像
     */
    void receiveLifeRescueTake(String reason, String eventId);

    /**
     * alarm抓拍
     * @param reason 告警原因
     * @param eventId 事件ID
     * @param adasType 告警类型
     */
    void receiveCollisionTake(String reason, String eventId, int adasType);

    /**
     * 熄火抓拍
     */
    void receiveAccOffTake(String reason);

    /**
     * 点火抓拍
     */
    void receiveAccOnTake(String reason);

}
