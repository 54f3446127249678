/*
 * Reacts to a car-added push by reporting an app data event and sending the system-wide
 * "com.android.ecar.change_car" broadcast; it reads no payload.
 */
package com.synedex.push;

import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.data.remote.AppDataEvent;

/**
 * 函数描述：添加爱车推送实现类
 */
public class ChangeCarPushMsg extends PushMsg {
    public ChangeCarPushMsg(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        AppDataEvent.upEvent("用户添加爱车信息");
        Intent intent = new Intent("com.android.ecar.change_car");
        context.sendBroadcast(intent);
    }

}
