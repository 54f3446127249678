package com.synedex.helper.bridge;

/**
 * desc   : 对取消的封装
 */

public interface Cancel {
    /**
     * Cancels work belonging to one take session.
     */
    void cancel(String takeSessionId, int eventType, String from);

    /**
     * Cancels work by a reason code rather than by session.
     */
    void cancel(int reason, int eventType, String from);
}
