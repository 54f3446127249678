/*
 * Drives the floating window's tail, a text strip next to the media icon, through three states:
 * dismissed, tail shown and no tail. init wires the three click handlers, marks the context ready
 * and picks a state. setTail stores the config and, once ready, picks hasTail or noTail again and
 * lets that state redraw. Each press of the close button runs the current state's close step: a
 * first close collapses a visible tail, and the next fades the whole window out and lands in
 * dismiss. A later setTail moves the context out of dismiss again.
 */
package com.synedex.assistantnew.widget.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.activity.BigScreenRevisionActivity;
import com.synedex.assistantnew.activity.VipActivity;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.SplashActivity;

public class FloatTailStateContext {

    private final State dismiss = new Dismiss();
    private final State hasTail = new HasTail();
    private final State noTail = new NoTail();

    /**
     * The context starts dismissed, so close and closeTail do nothing and
     * FloatViewManager.showView refuses to show the window until updateState first runs.
     */
    private State currentState = dismiss;

    private FloatTailConfig tail;

    private FloatingView floatingView;
    private ImageView mediaIv;
    private ImageView closeIv;
    private TextViewScroll tailView;

    /**
     * Marked volatile so a setTail from another thread sees the flag that init set. Before init,
     * setTail only stores the config, because the views a state would touch are still null.
     */
    private volatile boolean isInitDone = false;

    public FloatTailStateContext() {

    }

    public void init(FloatingView floatingView, ImageView mediaIv, ImageView closeIv, TextViewScroll tailView) {
        this.floatingView = floatingView;
        this.mediaIv = mediaIv;
        this.closeIv = closeIv;
        this.tailView = tailView;

        BaseApplication context = BaseApplication.getInstance();
        // A registered user goes to the big-screen activity with the key_next_operation extra;
        // anyone else goes to the splash screen. NEW_TASK is needed because the starting context
        // is the application, not an activity.
        mediaIv.setOnClickListener(v -> {
            Intent intent;
            if (CheckUtil.getInstance().isRegister("CallProxy.Call")) {
                intent = new Intent(context, BigScreenRevisionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_next_operation", "value_next_ptt");
            } else {
                intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
        tailView.setOnClickListener(v -> {
            // The tail is read once into a local, so a setTail(null) arriving between the null
            // check and getUrl cannot break the click.
            FloatTailConfig config = tail;
            if (config == null) {
                SOSLogUtil.d(FloatViewManager.TAG, "tail is null");
                return;
            }
            // 首先打开VipActivity
            final Intent intent = new Intent(context, VipActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // 如果配置了URL, 就直接打开H5
            String url = config.getUrl();
            // With a URL set, the page is started after VipActivity, so both are launched and the
            // page comes second.
            if (!TextUtils.isEmpty(url)) {
                SOSLogUtil.d(FloatViewManager.TAG, "尾巴配置了URL, 打开H5 : " + url);
                AdvertisementActivity.startBrowseAD(context, url);
            }
        });
        closeIv.setOnClickListener(v -> {
            SOSLogUtil.d(FloatViewManager.TAG, "点击关闭按钮");
            close();
        });
        // The context is marked ready before updateState, so a tail stored by an earlier setTail
        // is applied now.
        isInitDone = true;
        SOSLogUtil.d(FloatViewManager.TAG, "FloatTailStateContext初始化完成");
        updateState();
    }

    public void setTail(FloatTailConfig tail) {
        this.tail = tail;
        if (!isInitDone) {
            return;
        }
        updateState();
    }

    private void updateState() {
        // Only the tail decides the state. That is also how a dismissed context comes back: any
        // setTail after init replaces dismiss.
        currentState = tail == null ? noTail : hasTail;
        SOSLogUtil.d(FloatViewManager.TAG, "更新状态为" + currentState.getClass().getSimpleName() + ", 更新UI");
        currentState.invalidateUI();
    }

    public void release() {

    }

    public void close() {
        // Delegates to the current state: hasTail collapses the tail, noTail fades out and hides
        // the window, and dismiss does nothing.
        currentState.startCloseAnim();
    }

    public void closeTail() {
        // Used by the manager's timeout: only a visible tail is collapsed, so the timer never
        // hides the whole window.
        if (currentState == hasTail) {
            close();
        }
    }

    public boolean isDismiss() {
        return currentState == dismiss;
    }

    private interface State {
        void invalidateUI();

        void startCloseAnim();
    }

    private class HasTail implements State {
        @Override
        public void invalidateUI() {
            ViewGroup.LayoutParams params = tailView.getLayoutParams();
            // Restores the width that a close or NoTail set to zero, then shows the title. The
            // manager's own checks can still keep the window hidden.
            params.width = FloatingView.tailWidth;
            tailView.setLayoutParams(params);
            tailView.setText(tail.getTitle());
            FloatViewManager.getInstance().showView("HasTail更新UI");
        }

        @Override
        public void startCloseAnim() {
            ViewGroup.LayoutParams params = tailView.getLayoutParams();
            params.width = 0;
            tailView.setLayoutParams(params);
            tailView.setText("");
            // Only the tail collapses here, and the config stays stored. The next close goes
            // through NoTail and hides the window.
            currentState = noTail;
        }
    }

    private class NoTail implements State {
        @Override
        public void invalidateUI() {
            ViewGroup.LayoutParams params = tailView.getLayoutParams();
            params.width = 0;
            tailView.setLayoutParams(params);
        }

        @Override
        public void startCloseAnim() {
            // Fades the window out over 160 ms. Alpha is put back to 1 after hiding, so the next
            // showView displays the window fully opaque.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatingView, "alpha", 1f, 0f);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    FloatViewManager.getInstance().hideView(true);
                    floatingView.setAlpha(1f);
                }
            });
            objectAnimator.setDuration(160).start();
            // The state switches at once rather than when the fade ends, so isDismiss is already
            // true and showView is refused while the animation still runs.
            currentState = dismiss;
            tail = null;
        }
    }

    /**
     * Both actions are no-ops here; only a later setTail leaves this state.
     */
    private class Dismiss implements State {
        @Override
        public void invalidateUI() {

        }

        @Override
        public void startCloseAnim() {

        }
    }
}
