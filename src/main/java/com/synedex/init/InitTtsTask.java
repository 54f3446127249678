/*
 * Initializes BDTtsImpl at startup only when the configured tts value is empty or "0". Any other
 * value, such as "1", skips initialization.
 */
package com.synedex.init;

import android.text.TextUtils;

import com.synedex.assistantnew.tts.BDTtsImpl;
import com.synedex.assistantnew.utils.EcarConf;

public class InitTtsTask extends InitTask {
    public InitTtsTask() {
        super("TTS初始化");
    }

    @Override
    public void execute() {
        String tts = EcarConf.getInstance().getTts();
        if (TextUtils.isEmpty(tts) || TextUtils.equals(tts, "0")) {
            BDTtsImpl.getInstance().init();
        }
    }
}
