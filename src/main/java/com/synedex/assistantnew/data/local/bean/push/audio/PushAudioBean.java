package com.synedex.assistantnew.data.local.bean.push.audio;

/**
 * 音频推送：{"content":{"obj":{"audioUrl":"...","createdDate":0}}}
 */
public class PushAudioBean {
    private PushAudioContentBean content;

    public PushAudioContentBean getContent() {
        return content;
    }
}
