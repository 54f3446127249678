package com.synedex.cds.ubi.acquisit;

import com.synedex.common.bean.GpsBean;

/**
 * @描述: "行程开始", "行程结束", "急加速", "急减速"，事件监听
 */

public interface DriveListener {

    /**
     * 行程开始
     *
     * @param reason 触发原因
     */
    void startTravel(String reason);

    /**
     * 行程结束
     */
    void endTravel(String reason);

    /**
     * 急加速 或 急减速
     *
     * @param type    消息字符串
     * @param gps     位置信息
     * @param acc     加速度
     */
    void notifyEventInfo(String type, GpsBean gps, float acc);
}
