package com.synedex.assistantnew.data.push;

/**
 * 通知信息
 */
public interface NotityPushManager {

    /**
     * 通知订阅消息
     * @param object:发送内容
     */
    void notifyPushData(Object object);

}
