package com.synedex.helper.upload.priority;

/**
 * 上传优先级
 */
public interface UploadPriority {
    // 数值越小优先级越高
    int priority_0 = 0;  // 最高优先级：微信
    int priority_1 = 1;  // 次高优先级：碰撞
    int priority_2 = 2;  // ACC 上下电
    int priority_3 = 3;  // 速度突变触发抓拍
    int priority_4 = 4;  // 震动检测触发抓拍
    int priority_5 = 5;  // TSP、语音
    int priority_6 = 6;  // 离线GPS
    int priority_7 = 7;  // 离线
    int priority_8 = 8;  // LOG
    /**
     * This is the count of levels 0..8, not a level itself. AccFilterUploadChainItem treats any
     * priority at or above it as offline data.
     */
    int priority_size = 9;  // priority 总个数

    int priority_wechat();

    int priority_collision();

    int priority_acc();

    int priority_speed_dramatic_change();

    int priority_quake();

    int priority_tsp();

    int priority_voice();

    int priority_offline_gps();

    int priority_offline();

    int priority_log();
}
