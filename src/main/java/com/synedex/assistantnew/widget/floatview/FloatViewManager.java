/*
 * Owns the app's single overlay floating window. A lazily created singleton adds a FloatingView to
 * the WindowManager and forwards tail configs to the view's FloatTailStateContext. It shows the
 * window when the app goes to the background and hides it in the foreground. showView refuses
 * unless CheckUtil's display flag, SIM check and registration check all pass and the window has
 * not been dismissed. An optional show time arms a handler message that collapses the tail when it
 * fires. A local receiver accepts two test actions that either show the window or run a sample
 * push message through FloatEntrancePushMsg.
 */
package com.synedex.assistantnew.widget.floatview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.os.AppLifecycleObserver;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.push.FloatEntrancePushMsg;

public class FloatViewManager {
    public static final String TAG = "FloatViewManager";
    /**
     * Set in the static block below, which runs on first use of the class and needs
     * BaseApplication's instance to exist by then.
     */
    private static final WindowManager mWindowManager;
    private static final WindowManager.LayoutParams LAYOUT_PARAMS;
    /**
     * Default for the test broadcasts' id extra; an id at or below it is ignored.
     */
    private static final int DEF_VIEW_TYPE = -1;

    /**
     * The only message code the handler acts on.
     */
    private static final int SHOW_TIMEOUT = 0;

    public static final String ACTION_1 = "test.floatView.type1";
    public static final String ACTION_2 = "test.floatView.type2";

    private final FloatingView mFloatView;
    private FVReceiver mFVReceiver;
    /**
     * True after showView made the window visible and false after hideView; addView does its work
     * only while this is false.
     */
    private boolean isShow = false;
    /**
     * Set once the view is added to the WindowManager; showView calls addView only while this is
     * false.
     */
    private boolean hasAddView = false;
    private final FloatTailStateContext mTailState;
    /**
     * Milliseconds before the tail is collapsed, with 0 meaning no timer. The value is kept across
     * calls, so a later showView(String) re-arms with it until the timeout resets it to 0.
     */
    private int showTime = 0;

    /**
     * Holder class: the instance is built on the first getInstance, and JVM class initialisation
     * runs that once even with concurrent callers.
     */
    private static class InnerInstance {
        private static final FloatViewManager FLOAT_VIEW_MANAGER = new FloatViewManager();
    }

    public static FloatViewManager getInstance() {
        return InnerInstance.FLOAT_VIEW_MANAGER;
    }

    static {
        mWindowManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 悬浮窗的位置
        params.x = width;
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the window
        // starts at the right edge, halfway down. For example, a 1080x2340 display gives x 1080
        // and y 1170.
        params.y = height / 2;
        // 悬浮窗的宽高
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 悬浮窗的大致位置
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // 悬浮窗类型
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays;
            // TYPE_SYSTEM_ALERT is used only below O.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        params.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input with the windows underneath, and NOT_TOUCH_MODAL passes
        // touches outside the window through to them.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        LAYOUT_PARAMS = params;
    }

    /**
     * Starts true, treating the app as in the background until the lifecycle observer says
     * otherwise. showView makes the view visible only while this is true.
     */
    private boolean mIsBackground = true;
    /**
     * The Handler binds to the Looper of the thread that creates the manager, so the timeout runs
     * on that thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_TIMEOUT) {
                // Only the tail is collapsed and the window stays. showTime returns to 0, so later
                // shows start no timer unless given a new time.
                closeTail();
                showTime = 0;
                return false;
            }
            return false;
        }
    });

    /**
     * The view and its state context are created before the tail listener is set, because the
     * listener writes to mTailState. addView then puts the window in place, hidden unless the
     * checks allow it.
     */
    public FloatViewManager() {
        SOSLogUtil.d(TAG, "FloatViewManager init");
        mFloatView = new FloatingView(BaseApplication.getInstance());
        mTailState = mFloatView.getStateContext();
        FloatTailHelper.INSTANCE.setFloatTailListener(floatTailConfig -> {
            SOSLogUtil.d(TAG, "尾巴有变化 : " + (floatTailConfig == null ? "关闭尾巴" : "更新内容"));
            mTailState.setTail(floatTailConfig);
        });
        addView();
        registerMyReceiver();
        AppLifecycleObserver.getInstance().addOnAppStatusChangedListener(this,
                new AppLifecycleObserver.OnAppStatusChangedListener() {
                    @Override
                    public void onForeground() {
                        SOSLogUtil.d("AppLifecycleObserver", "悬浮窗收到更新 onForeground");
                        // The flag is updated before each call because hideView and showView both
                        // read it. In the foreground a plain hideView acts, and in the background
                        // showView may display the window.
                        mIsBackground = false;
                        hideView(false);
                    }

                    @Override
                    public void onBackground() {
                        SOSLogUtil.d("AppLifecycleObserver", "悬浮窗收到更新 onBackground " + mFloatView);
                        mIsBackground = true;
                        showView("到后台");
                    }
                });
    }

    //重新添加悬浮窗
    public void addView() {
        SOSLogUtil.d(TAG, " addView() isShow = " + isShow);
        if (!isShow) {

            // The same params go to the view and to WindowManager.addView.
            mFloatView.setLayoutParams(LAYOUT_PARAMS);
            mWindowManager.addView(mFloatView, LAYOUT_PARAMS);

            hasAddView = true;

            // In the foreground the newly added view is hidden at once, so the window appears only
            // in the background.
            if (!mIsBackground && mFloatView.getVisibility() == View.VISIBLE) {
                SOSLogUtil.d(TAG, "mFloatView.setVisibility(View.GONE)");
                mFloatView.setVisibility(View.GONE);
            }
            // 未注册或配置不允许显示悬浮窗时隐藏
            if (!CheckUtil.getInstance().isRegister("FloatViewManager.addView()") 
                || !CheckUtil.getInstance().canShowFloatView()) {
                // The hide is forced because, in the background, an unforced hideView would not
                // act.
                hideView(true);
            }
        }
    }

    /**
     * Stores the time in milliseconds for the timeout, then runs the normal checks. The value is
     * kept even when those checks refuse to show.
     */
    public void showView(int showTime) {
        SOSLogUtil.d(TAG, " showView showTime = " + showTime + ", mFloatView != null ? " + (mFloatView != null));
        this.showTime = showTime;
        showView("重载showTime");
    }

    public void showView(String reason) {
        CheckUtil checkUtil = CheckUtil.getInstance();
        // 接口配置了不显示, 就不能显示
        if (!checkUtil.canShowFloatView()) {
            SOSLogUtil.d(TAG, "接口配置了不显示悬浮窗");
            return;
        }
        // SIM卡或注册检查有一项不通过, 就不能弹出悬浮窗
        boolean isEcarSim = checkUtil.isEcarSim();
        boolean isRegister = checkUtil.isRegister("showFloatView");
        if (!isEcarSim || !isRegister) {
            SOSLogUtil.d(TAG, "自检结果不允许显示悬浮窗 : isEcarSim ? " + isEcarSim + ", isRegister ? " + isRegister);
            return;
        }
        // isDismiss is true before the state context first picks a state and after the user closes
        // the window; only a later tail config lifts it.
        if (mTailState != null && mTailState.isDismiss()) {
            SOSLogUtil.d(TAG, "手动关闭了悬浮窗, 不再显示");
            return;
        }
        SOSLogUtil.d("FloatViewManager", reason + " showView hasAddView = " + hasAddView + ",mIsBackground = " + mIsBackground);
        if (mFloatView != null) {
            if (!hasAddView) {
                addView();
            }
            // In the foreground nothing is shown even though the checks passed; the background
            // callback calls showView again.
            if (mIsBackground) {
                isShow = true;
                mFloatView.setVisibility(View.VISIBLE);
                if (showTime > 0) {
                    // A pending timeout is cancelled first, so repeated shows restart the
                    // countdown instead of stacking. For example, showView(5000) and then
                    // showView(5000) two seconds later collapses the tail five seconds after the
                    // second call.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(SHOW_TIMEOUT, showTime);
                }
            }
        }
    }

    public void hideView(boolean force) {
        SOSLogUtil.d(TAG, "hideView mFloatView != null ? " + (mFloatView != null) + ", force = " + force + ", !mIsBackground = " + !mIsBackground);
        // Without force the view is hidden only in the foreground. Force hides it in either case,
        // as the close fade and failed checks need.
        if (mFloatView != null && (force || !mIsBackground)) {
            mFloatView.setVisibility(View.GONE);
            isShow = false;
        }
    }

    public void closeTail() {
        if (mTailState != null) {
            mTailState.closeTail();
        }
    }

    public void registerMyReceiver() {
        // The null check keeps repeated calls from registering a second receiver.
        if (null == mFVReceiver) {
            mFVReceiver = new FVReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_1);
            filter.addAction(ACTION_2);
            filter.addAction("action_register_success");
            // LocalBroadcastManager delivers only broadcasts sent within this process.
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(mFVReceiver, filter);
        }
    }

    private class FVReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The registration broadcast matches the filter but needs no handling here.
            if ("action_register_success".equals(action)) {
                // 注册成功广播不做处理
            } else if (TextUtils.equals(action, ACTION_1)) {
                SOSLogUtil.d("FloatViewManager", "悬浮窗测试广播");
                int id = intent.getIntExtra("id", DEF_VIEW_TYPE);
                // A missing id defaults to -1 and is dropped, as is any lower id. Any other id
                // except PUSH just shows the window.
                if (id <= DEF_VIEW_TYPE) {
                    return;
                }
                // A PUSH id builds a sample push whose window runs one minute from now, so a
                // startTime of 0 would give an endTime of 60000. The message is then handed to
                // FloatEntrancePushMsg to parse and execute.
                if (id == FloatType.PUSH) {
                    // 推送悬浮窗测试消息
                    long startTime = System.currentTimeMillis();
                    long endTime = startTime + 1000 * 60;
                    String pushMessage = "{" +
                            "\"content\": {" +
                            "   \"obj\": [" +
                            "       {" +
                            "         \"description\": \"推送测试推送测试推送测试推送测试推送测试推送测试推送测试推送测试\"," +
                            "         \"code\": 0," +
                            "         \"icon\": \"http://files.example/pic/redEnvelopes.png\"," +
                            "         \"mode\": 0," +
                            "         \"noNetworkIcon\": \"http://files.example/pic/redEnvelopes.png\"," +
                            "         \"priority\": 0," +
                            "         \"url\": \"https://www.baidu.com/\", " +
                            "         \"startTime\": " + startTime + ", " +
                            "         \"endTime\": " + endTime +
                            "       }" +
                            "   ]" +
                            "  }," +
                            "  \"header\": {" +
                            "   \"providerCode\": \"10001\"," +
                            "   \"serviceType\": \"1\"," +
                            "   \"terminalId\": 0," +
                            "   \"version\": \"3.0.0.1\"" +
                            "  }" +
                            "}";
                    FloatEntrancePushMsg floatEntrancePushMsg = new FloatEntrancePushMsg(context);
                    floatEntrancePushMsg.parse(pushMessage);
                    floatEntrancePushMsg.execute();
                } else {
                    showView("测试1000");
                }
            } else if (TextUtils.equals(action, ACTION_2)) {
                SOSLogUtil.d("FloatViewManager", "悬浮窗测试广播");
                // Same flow as ACTION_1, with a shorter description in the sample message.
                int id = intent.getIntExtra("id", DEF_VIEW_TYPE);
                if (id <= DEF_VIEW_TYPE) {
                    return;
                }
                if (id == FloatType.PUSH) {
                    // 推送悬浮窗测试消息
                    long startTime = System.currentTimeMillis();
                    long endTime = startTime + 1000 * 60;
                    String pushMessage = "{" +
                            "\"content\": {" +
                            "   \"obj\": [" +
                            "       {" +
                            "         \"description\": \"推送测试测推送\"," +
                            "         \"code\": 0," +
                            "         \"icon\": \"http://files.example/pic/redEnvelopes.png\"," +
                            "         \"mode\": 0," +
                            "         \"noNetworkIcon\": \"http://files.example/pic/redEnvelopes.png\"," +
                            "         \"priority\": 0," +
                            "         \"url\": \"https://www.baidu.com/\", " +
                            "         \"startTime\": " + startTime + ", " +
                            "         \"endTime\": " + endTime +
                            "       }" +
                            "   ]" +
                            "  }," +
                            "  \"header\": {" +
                            "   \"providerCode\": \"10001\"," +
                            "   \"serviceType\": \"1\"," +
                            "   \"terminalId\": 0," +
                            "   \"version\": \"3.0.0.1\"" +
                            "  }" +
                            "}";
                    FloatEntrancePushMsg floatEntrancePushMsg = new FloatEntrancePushMsg(context);
                    floatEntrancePushMsg.parse(pushMessage);
                    floatEntrancePushMsg.execute();
                } else {
                    showView("测试1000");
                }
            }
        }
    }
}
