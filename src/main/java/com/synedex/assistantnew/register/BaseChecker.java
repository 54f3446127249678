/*
 * Base for IChecker implementations that drives the floating view: unregister hides it, and
 * registered shows or hides it from CheckUtil's permission, but only while ACC is on.
 */
package com.synedex.assistantnew.register;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.widget.floatview.FloatViewManager;
import com.synedex.machine.acc.AccStateContext;

public abstract class BaseChecker implements IChecker {

    public void unregister() {
        FloatViewManager.getInstance().hideView(false);
    }

    public void registered() {
        FloatViewManager floatViewManager = FloatViewManager.getInstance();
        boolean accOn = AccStateContext.getInstance().isAccOn();
        // With ACC off it returns at once, so the view keeps whatever state it had.
        if (!accOn) {
            return;
        }
        if (CheckUtil.getInstance().canShowFloatView()) {
            floatViewManager.showView("自检完成已注册且允许弹出悬浮窗");
        } else {
            SOSLogUtil.d("FloatViewManager", "自检完成已注册且不允许弹出悬浮窗");
            floatViewManager.hideView(true);
        }
    }
}
