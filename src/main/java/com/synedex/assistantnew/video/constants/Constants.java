package com.synedex.assistantnew.video.constants;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.video.CallUtils;

import java.util.UUID;

/**
 * 通话与事件的编号
 */
public class Constants {

    /**
     * 为每个事件（点火、熄火、碰撞、侧翻、抓拍）生成新的编号，不会为空
     */
    public static String getCallNo() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 正在进行的通话的编号，没有通话时为 null
     */
    public static String getCurrentCallNo() {
        if (!CallUtils.isCallRunning(BaseApplication.getInstance())) {
            return null;
        }
        return CallUtils.getSessionID();
    }
}
