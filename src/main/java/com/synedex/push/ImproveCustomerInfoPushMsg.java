/*
 * Keeps the whole received message and, on execute, records an event and hands that message to the
 * push factory's listeners once more.
 */
package com.synedex.push;

import android.content.Context;

import com.synedex.assistantnew.data.push.MessagePushFactory;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.cds.bean.socket.receive.RecMessage;

public class ImproveCustomerInfoPushMsg extends PushMsg{

    private RecMessage msg;

    public ImproveCustomerInfoPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(RecMessage msg) {
        this.msg = msg;
    }

    @Override
    public void execute() {
        AppDataEvent.upEvent("更新用户信息");
        // This uses the message stored by parse, so parse must run first or null is passed on.
        MessagePushFactory.getInstant().notifyPushData(msg);
    }
}
