/*
 * Declares how ACC status is passed in through receiveAcc and how callers register or unregister
 * to hear of completion; on is 1 and off is 0.
 */
package com.synedex.cds.service;

public interface ReceiveAcc {
    int ACC_STATE_ON = 1;
    int ACC_STATE_OFF = 0;

    /**
     * Acc完成后的事件回调通知接口.
     * 与注册是配套调用
     */
    interface AccCompleted {
        void onAccCompleted(ReceiveAcc receiveAcc,int status);
    }

    /**
     * 注册Acc完成的回调
     * @param accCompleted
     */
    void registerAccCompleted(AccCompleted accCompleted);

    /**
     * 注销Acc完成的回调
     * @param accCompleted
     */
    void unregisterAccCompleted(AccCompleted accCompleted);

    void receiveAcc(int status);
}
