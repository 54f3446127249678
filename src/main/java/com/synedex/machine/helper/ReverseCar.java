/*
 * Process-wide singleton that hides the floating window when the reversing screen opens and shows
 * it again when that screen closes, delegating both to FloatViewManager.
 */
package com.synedex.machine.helper;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.widget.floatview.FloatViewManager;

public class ReverseCar {

    private static final String TAG = "ReverseCar";

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final ReverseCar reverseCar = new ReverseCar();

    private ReverseCar() {
    }

    public static ReverseCar getInstance() {
        return reverseCar;
    }

    /**
     * 进入倒车界面, 隐藏悬浮窗
     */
    public void enterReverse() {
        SOSLogUtil.d(TAG, "进入倒车界面, 隐藏悬浮窗");
        FloatViewManager.getInstance().hideView(true);
    }

    /**
     * 退出倒车界面, 显示悬浮窗
     */
    public void exitReverse() {
        FloatViewManager.getInstance().showView("退出倒车界面, 显示悬浮窗");
    }

}
