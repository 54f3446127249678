package com.synedex.helper.bridge;

/**
 * desc   : 对取消的封装
 */

public interface Cancel {
    /**
     * Cancels work belonging to one take session.
     */
    void cancel(String sessionId, int cancelCode, String reason);

    /**
     * Cancels work by drive type rather than by session.
     */
    void cancel(int driveType, int cancelCode, String reason);
}
