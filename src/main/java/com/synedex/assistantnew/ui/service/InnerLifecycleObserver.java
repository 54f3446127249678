/*
 * Pulses a view by scaling it up and down, then hides the view after five seconds or on an earlier
 * stop(), and stops itself when its lifecycle owner is destroyed. play() starts the animation and
 * queues stop() on the main looper. stop() cancels the animation, hides the target and drops any
 * queued stop. The running flag tells other code whether the pulse is still active.
 */
package com.synedex.assistantnew.ui.service;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

class InnerLifecycleObserver implements DefaultLifecycleObserver {

    private final Handler handler;
    /**
     * Volatile, so reads made off the main thread see the latest value written by play or stop.
     */
    volatile boolean running = false;
    private View target;
    private AnimatorSet animatorSet;


    InnerLifecycleObserver() {
        handler = new Handler(Looper.getMainLooper());
    }

    void play(View target) {
        // animatorSet is never cleared, so only the first play on an instance runs; later calls
        // return early, even after stop.
        if (animatorSet != null) {
            return;
        }
        this.target = target;
        running = true;
        ObjectAnimator scaleXAnimator = createScaleAnimator(target, "scaleX");
        ObjectAnimator scaleYAnimator = createScaleAnimator(target, "scaleY");
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
        // Timeout for the pulse; since stop clears every message on this handler, an earlier stop
        // also cancels this pending call.
        handler.postDelayed(this::stop, 5000);
    }

    void stop() {
        running = false;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (target != null) {
            // The target is hidden however stop is reached: timeout, tap, page change or destroy.
            target.setVisibility(View.GONE);
        }
        handler.removeCallbacksAndMessages(null);
    }

    private ObjectAnimator createScaleAnimator(View target, String property) {
        // Scales from 1 to 1.6 over 600 ms and back again, repeating forever; one full pulse takes
        // 1.2 s, so about four pulses play before the 5 s stop.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, 1f, 1.6f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(600);
        return animator;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        stop();
        // Removes itself so the destroyed lifecycle keeps no reference to this observer.
        owner.getLifecycle().removeObserver(this);
    }
}
