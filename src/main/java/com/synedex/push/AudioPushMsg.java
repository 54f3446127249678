/*
 * Plays a pushed audio clip. parse uses the inherited isNewProtocol check to pick a format. The
 * new format is JSON whose content.obj.audioUrl holds the URL, and in the old format the whole
 * payload is the URL. execute plays audioUrl with a fresh EcarAudioPlayer only when no call is
 * running and a URL was found.
 */
package com.synedex.push;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.data.local.bean.push.audio.PushAudioBean;
import com.synedex.assistantnew.data.local.bean.push.audio.PushAudioContentBean;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.assistantnew.video.audio.EcarAudioPlayer;
import com.synedex.common.utils.JsonParsingUtils;

/**
 * 函数描述：音频推送实现类
 */
public class AudioPushMsg extends PushMsg {
    private String audioUrl = null;

    public AudioPushMsg(Context context) {
        super(context);
    }

    @Override
    public void parse(String serialize) {
        if (isNewProtocol(serialize)) {
            parseNewProtocol(serialize);
        } else {
            parseOldProtocol(serialize);
        }
    }

    private void parseNewProtocol(String serialize) {
        try {
            // A malformed payload, a null result or a missing obj raises an exception that is
            // caught below, which leaves audioUrl null, so execute plays nothing.
            PushAudioBean data = JsonParsingUtils.jsonToObjectByGson(serialize, PushAudioBean.class);
            PushAudioContentBean contentBean = data.getContent();
            if (contentBean != null) {
                audioUrl = contentBean.getObj().getAudioUrl();
            } else {
                SOSLogUtil.e("TcpPushHelper", "推送的音频内容为空！");
            }
        } catch (Exception e) {
            SOSLogUtil.e("TcpPushHelper", "【音频】格式有误");
            e.printStackTrace();
        }
    }

    private void parseOldProtocol(String serialize) {
        // No validation is done here; an empty payload is filtered later by the TextUtils check in
        // execute.
        audioUrl = serialize;
    }

    @Override
    public void execute() {
        if (!CallUtils.isCallRunning(context) && !TextUtils.isEmpty(audioUrl)) {
            new EcarAudioPlayer(context).startPlayAudio(true, audioUrl);
        }
    }


}
