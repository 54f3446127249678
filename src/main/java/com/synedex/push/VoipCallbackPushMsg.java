/*
 * Opens the call-back activity when the VoIP call-back push arrives. No content is parsed.
 */
package com.synedex.push;

import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.video.SendCallBackActivity;

public class VoipCallbackPushMsg extends PushMsg {

    public VoipCallbackPushMsg(Context context) {
        super(context);
    }

    @Override
    public void execute() {
        Intent intent = new Intent(context, SendCallBackActivity.class);
        // The context passed in is the application rather than an activity, so the new-task flag
        // is needed to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
