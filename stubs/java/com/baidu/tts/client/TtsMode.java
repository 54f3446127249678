/*
 * Stand-in for Baidu TTS's engine modes (com.baidu.tts.client), which no registry serves here.
 */
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}
