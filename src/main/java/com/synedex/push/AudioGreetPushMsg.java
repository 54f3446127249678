/*
 * Speaks a pushed greeting: parse keeps the payload text unchanged, and execute passes it to
 * MachineTTS unless a call is running or the text is empty.
 */
package com.synedex.push;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.video.CallUtils;

/**
 * 函数描述：设置问候语的实现类
 */
public class AudioGreetPushMsg extends PushMsg {
    private String ttsContent;

    public AudioGreetPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(String serialize) {
        ttsContent = serialize;
    }

    @Override
    public void execute() {
        if (!CallUtils.isCallRunning(context) && !TextUtils.isEmpty(ttsContent)) {
            MachineTTS.getInstance().speak(ttsContent);
        }
    }

}
