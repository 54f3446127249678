/*
 * Sets the contract for controlling a navigation app: starting and exiting it, asking whether the
 * app or guidance is running or in the foreground, and registering callbacks. getStatus returns
 * one of the consecutive STATUS values. Listener2.onEvent delivers EVENT values, and each of those
 * is a distinct single bit. Separate listeners report status and guidance changes and an integer
 * speed.
 */
package com.galmero.common;

import android.content.Context;

public interface INaviSdk {

    static final String TAG = "MapSdk";

    // 由 getStatus() 返回的状态值
    static final int STATUS_STARTED = 0;
    static final int STATUS_EXITED = 1;
    static final int STATUS_NAVI_STARTED = 2;
    static final int STATUS_NAVI_EXITED = 3;

    // 通过 Listener2.onEvent 传递的事件值
    static final int EVENT_APP_START = 0x1;
    static final int EVENT_APP_EXIT = 0x2;
    static final int EVENT_NAVI_START = 0x4;
    static final int EVENT_NAVI_EXIT = 0x8;
    static final int EVENT_FOREGROUND = 0x10;
    static final int EVENT_BACKGROUND = 0x20;

    int getStatus();

    void start();

    void exit();

    void setListener(Listener listener);

    void setListener2(Listener2 listener);

    void setSpeedListener(SpeedListener listener);

    boolean isAppRunning();

    void init(Context context);

    void destroy();

    boolean isNaviRunning();

    boolean isForeground();

    public static interface Listener {

        public void onStatusChanged(INaviSdk sdk, int newStatus);

        public void onGuideInfoChanged(INaviSdk sdk, int type,
                                       String segmentRoadName, int dist, int interval, int direction);
    }

    public static interface Listener2 {
        void onEvent(INaviSdk sdk, int event);
    }

    public static interface SpeedListener {
        public void onSpeed(int speed);
    }
}
