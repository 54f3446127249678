/*
 * Speaks the text carried by a TTS-type push: parse copies ttsText and execute speaks it when it
 * is non-empty. Returning true from executeMustNotCalling makes TcpPushHelper hold it until any
 * running call ends.
 */
package com.synedex.push;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.cds.bean.socket.receive.RecMessage;

public class TtsPushMsg extends PushMsg{

    private String ttsText = null;

    public TtsPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(RecMessage msg) {
        try {
            // A null data field is caught here, leaving ttsText null so execute skips speaking.
            ttsText = msg.data.ttsText;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void execute() {
        if (!TextUtils.isEmpty(ttsText)) {
            MachineTTS.getInstance().speak(ttsText);
        }
    }

    @Override
    public boolean executeMustNotCalling() {
        return true;
    }
}
