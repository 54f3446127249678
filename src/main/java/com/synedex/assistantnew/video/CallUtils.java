package com.synedex.assistantnew.video;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.video.widgets.LoadingActivity;
import com.synedex.listen.CallPhoneListen;

/**
 * 发起服务通话：打开 LoadingActivity，由它判断会员状态后进入通话或开通页面
 */
public class CallUtils {
    private static final String TAG = "CallUtils";
    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * 事件类型：1 一键通，2 陪驾宝，3 道路救援，4 生命救援，5 设置家，6 设置公司
     */
    public static class CallEvent {
        public static String getEventDsc(int event) {
            switch (event) {
                case 1:
                    return "一键通";
                case 2:
                    return "陪驾宝";
                case 3:
                    return "道路救援";
                case 4:
                    return "生命救援";
                case 5:
                    return "设置家";
                case 6:
                    return "设置公司";
                default:
                    return "";
            }
        }
    }

    /**
     * 用户主动发起的通话
     */
    public static void ActiveCall(Context context, int eventType) {
        Call(context, eventType, 1);
    }

    /**
     * @param callType 1 主动呼叫，2 回拨，0 其他
     */
    public static void Call(Context context, int eventType, int callType) {
        if (isCallRunning(context)) {
            SOSLogUtil.d(TAG, "正在通话, 忽略新的呼叫 eventType = " + eventType);
            return;
        }
        SOSLogUtil.d(TAG, "Call eventType = " + eventType + ", callType = " + callType);
        // 通话结束后按事件类型下发目的地（一键通、设置家、设置公司）
        CallPhoneListen callPhoneListen = CallPhoneListen.getInstance();
        callPhoneListen.setEventTpye(eventType);
        CarMediaImp.deleteMediaPlayListener(callPhoneListen);
        callPhoneListen.setCallPhoneListen();

        Intent intent = new Intent(context, LoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("eventType", eventType);
        intent.putExtra("callType", callType);
        context.startActivity(intent);
    }

    /**
     * 通话页面是否存在
     */
    public static boolean isCallRunning(Context context) {
        return BaseVideoActivity.isRunning();
    }

    /**
     * 当前（或最近一次）通话的编号
     */
    public static String getSessionID() {
        return CarMediaImp.getCallNo();
    }

    /**
     * 两次点击间隔不少于 1 秒时返回 true（可以响应）
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
