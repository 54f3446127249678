/*
 * Observer contract: attach and detach listeners, broadcast data, release them, and replay data
 * held while none were attached.
 */
package com.synedex.assistantnew.data.push;

/**
 * 接口模式
 */
public interface SubjectPushDataInter {

    /**
     * 添加观察者
     * @param notityPushManager
     */
    void attachNotifyPushManager(NotityPushManager notityPushManager);

    void detachNotifyPushManager(NotityPushManager notityPushManager);

    void notifyPushData(Object object);

    void onRelease();

    void checkCachePushMsg();

}
