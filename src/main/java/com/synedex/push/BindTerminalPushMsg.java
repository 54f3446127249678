/*
 * Reacts to a device-binding-success push by logging it and reporting an app data event; it reads
 * no payload and overrides only execute.
 */
package com.synedex.push;

import android.content.Context;

import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;

/**
 * 函数描述：绑定设备推送实现类
 */
public class BindTerminalPushMsg extends PushMsg {
    public BindTerminalPushMsg(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        // 设备绑定成功
        SOSLogUtil.e("TcpPushHelper", "收到设备绑定成功的消息");
        AppDataEvent.upEvent("绑定设备成功");
    }

}
