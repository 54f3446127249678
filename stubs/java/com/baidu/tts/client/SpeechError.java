/*
 * Stand-in for Baidu TTS's error (com.baidu.tts.client), which no registry serves here: a code and
 * what it means.
 */
package com.baidu.tts.client;

public class SpeechError {

    public final int code;
    public final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SpeechError(" + code + ", " + description + ")";
    }
}
