/*
 * Wraps a single PushAudioObjBean under the field name obj.
 */
package com.synedex.assistantnew.data.local.bean.push.audio;

public class PushAudioContentBean {
    private PushAudioObjBean obj;

    public PushAudioObjBean getObj() {
        return obj;
    }

    public void setObj(PushAudioObjBean obj) {
        this.obj = obj;
    }
}
