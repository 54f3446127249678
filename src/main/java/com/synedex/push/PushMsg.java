/*
 * Base type for every push handler. TcpPushHelper builds one, calls parse and then execute, and
 * defers execute until a call ends when executeMustNotCalling returns true. The default
 * parse(RecMessage) extracts the content string and forwards it to parse(String) only when it is
 * non-empty. As a result, subclasses that override only the string form never see null or empty
 * input.
 */
package com.synedex.push;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.cds.bean.socket.receive.RecMessage;

public abstract class PushMsg {

    /**
     * The new protocol is recognised purely by the literal prefix {"content": with no whitespace
     * allowed.
     */
    public static boolean isNewProtocol(String json) {
        return json.startsWith("{\"content\":");
    }

    protected Context context;

    public PushMsg(Context context) {
        this.context = context;
    }

    /**
     * 该消息是否必须在非通话过程下执行的
     */
    public boolean executeMustNotCalling(){
        return false;
    }

    public void parse(RecMessage recMessage){
        String msg = "";
        try {
            // A null data field throws here and is caught, leaving msg empty so parse(String) is
            // skipped.
            msg = recMessage.data.content;
        } catch (Exception e){
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(msg)){
            parse(msg);
        }
    }

    public void parse(String message){}

    public abstract void execute();

}
