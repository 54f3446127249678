/*
 * Phases of a download. getState turns a name string back into a phase, and IDLE is the fallback.
 */
package com.synedex.update.download;

import java.util.HashMap;
import java.util.Map;

public enum DownLoadState {

    IDLE, START, PROGRESS, FAILED, COMPLETED;

    private static final Map<String, DownLoadState> MAP = new HashMap<>();

    static {
        for (DownLoadState state : values()) {
            MAP.put(state.toString(), state);
        }
    }

    /**
     * Matching is case-sensitive: "FAILED" gives FAILED, but "failed" or null gives IDLE.
     */
    public static DownLoadState getState(String key) {
        return MAP.containsKey(key) ? MAP.get(key) : IDLE;
    }

}
