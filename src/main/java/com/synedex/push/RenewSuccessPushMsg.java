/*
 * Handles the renewal-success push by recording an event, broadcasting the
 * com.android.ecar.change_vip action and logging the receipt. It parses no content.
 */
package com.synedex.push;

import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;

public class RenewSuccessPushMsg extends PushMsg {

    public RenewSuccessPushMsg(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        AppDataEvent.upEvent("扫码到公众号续费页面");//扫码到公众号续费页面
        Intent i = new Intent("com.android.ecar.change_vip");
        context.sendBroadcast(i);
        SOSLogUtil.e("melier", "收到推送的消息：----续费成功！");
    }

}
