/*
 * Stand-in for Baidu TTS's speech engine (com.baidu.tts.client), which no registry serves here. A plain
 * stand-in that speaks nothing: speak(text) logs the text and calls the listener on the main thread in
 * the engine's order, onSynthesizeStart, onSynthesizeFinish, onSpeechStart, onSpeechProgressChanged
 * (the text's length), onSpeechFinish; an empty text gets onError instead. Utterances are taken in turn.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";

    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "high_speed_network";

    public static final int ERROR_TEXT_EMPTY = -1;

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private int utterances;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public void setAppId(String appId) {
    }

    public void setApiKey(String apiKey, String secretKey) {
    }

    public int initTts(TtsMode mode) {
        Log.i(TAG, "initTts " + mode + " " + params);
        return 0;
    }

    /**
     * Returns 0: the text is taken, its callbacks follow on the main thread.
     */
    public synchronized int speak(final String text) {
        final String id = String.valueOf(utterances++);
        final SpeechSynthesizerListener l = listener;
        Log.i(TAG, "speak " + id + ": " + text);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (TextUtils.isEmpty(text)) {
                    l.onError(id, new SpeechError(ERROR_TEXT_EMPTY, "text is empty"));
                    return;
                }
                l.onSynthesizeStart(id);
                l.onSynthesizeFinish(id);
                l.onSpeechStart(id);
                l.onSpeechProgressChanged(id, text.length());
                l.onSpeechFinish(id);
            }
        });
        return 0;
    }

    /**
     * Nothing is being played between utterances, so there is nothing to hold.
     */
    public int pause() {
        return 0;
    }

    /**
     * Drops the utterances whose callbacks have not run yet.
     */
    public int stop() {
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void release() {
        stop();
        listener = null;
    }
}
