/*
 * Reacts to the data-plan opening push by recording an event and broadcasting the openSim_event
 * action. It needs no parsing.
 */
package com.synedex.push;

import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.data.remote.AppDataEvent;

public class OpenSimEventPushMsg extends PushMsg {

    public OpenSimEventPushMsg(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        AppDataEvent.upEvent("用户开通流量");//用户开通流量
        Intent i = new Intent("openSim_event");
        context.sendBroadcast(i);
    }

}
