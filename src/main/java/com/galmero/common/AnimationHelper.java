/*
 * Builds integer ValueAnimators that write each animated value into one field of a view's
 * MarginLayoutParams (top, left, right or bottom margin, width or height) and request a new layout
 * on every frame. Every method first requires the view's layout params to be MarginLayoutParams
 * and otherwise throws IllegalArgumentException. Each two-argument overload reads the current
 * value as the start and delegates to its three-argument counterpart. The returned animators are
 * not started, so the caller sets the duration and listeners and calls start.
 * SimpleAnimatorListener provides empty callbacks for callers that want only some of them.
 */
package com.galmero.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class AnimationHelper {

    public static Animator topMarginAnimator(final View view, int fromValue, int toValue) {
        // The check runs when the animator is built. A view whose layout params are replaced by a
        // non-margin type later would fail its cast inside the listener.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        // ofInt produces whole pixel values between the two ends. For example, an animation from 0
        // to 100 sets an int between them on each frame and exactly 100 on the last one.
        ValueAnimator animator = ValueAnimator.ofInt(fromValue, toValue);
        // The listener reads getLayoutParams again on every frame instead of caching it, so it
        // still updates a params object that was swapped onto the view while the animation runs.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMargin = (Integer) animation.getAnimatedValue();
                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin = topMargin;
                // The params object is edited in place, so requestLayout is needed for the parent
                // to measure again and apply the new margin. Without it, the change would only
                // show on some later layout pass.
                view.requestLayout();
            }
        });
        return animator;
    }

    public static Animator topMarginAnimator(final View view, int toValue) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // Starts from the current margin. For example, a topMargin of 20 animated to 0 runs from
        // 20 down to 0.
        int fromValue = params.topMargin;
        return topMarginAnimator(view, fromValue, toValue);
    }

    public static Animator leftMarginAnimator(final View view, int fromValue, int toValue) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        // Same per-frame pattern as the top-margin animator, applied to leftMargin.
        ValueAnimator animator = ValueAnimator.ofInt(fromValue, toValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int leftMargin = (Integer) animation.getAnimatedValue();
                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).leftMargin = leftMargin;
                view.requestLayout();
            }
        });
        return animator;
    }

    public static Animator leftMarginAnimator(final View view, int toValue) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // The start is read when the animator is built, not when it starts. If the margin changes
        // in between, the animation still begins at the value read here.
        int fromValue = params.leftMargin;
        return leftMarginAnimator(view, fromValue, toValue);
    }

    public static Animator rightMarginAnimator(final View view, int fromValue, int toValue) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        // Works like the other margin animators, here on rightMargin. requestLayout on each frame
        // is still required.
        ValueAnimator animator = ValueAnimator.ofInt(fromValue, toValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rightMargin = (Integer) animation.getAnimatedValue();
                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).rightMargin = rightMargin;
                view.requestLayout();
            }
        });
        return animator;
    }

    public static Animator rightMarginAnimator(final View view, int toValue) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // With fromValue equal to toValue the animator still runs its full duration, setting the
        // same margin on every frame.
        int fromValue = params.rightMargin;
        return rightMarginAnimator(view, fromValue, toValue);
    }

    public static Animator bottomMarginAnimator(final View view, int fromValue, int toValue) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        // Works like the other margin animators, here on bottomMargin.
        ValueAnimator animator = ValueAnimator.ofInt(fromValue, toValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int bottomMargin = (Integer) animation.getAnimatedValue();
                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).bottomMargin = bottomMargin;
                view.requestLayout();
            }
        });
        return animator;
    }

    public static Animator bottomMarginAnimator(final View view, int toValue) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // The current bottom margin becomes the start. For example, 0 animated to 48 pushes the
        // view's lower edge up by 48 pixels over the run.
        int fromValue = params.bottomMargin;
        return bottomMarginAnimator(view, fromValue, toValue);
    }

    public static Animator layoutWidthAnimator(final View view, int fromValue, int toValue) {
        // Width belongs to plain ViewGroup.LayoutParams, yet the check still demands
        // MarginLayoutParams, so a view inside a parent that uses plain LayoutParams is rejected.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        ValueAnimator animator = ValueAnimator.ofInt(fromValue, toValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).width = width;
                // Setting a fixed pixel width on each frame replaces any MATCH_PARENT or
                // WRAP_CONTENT value for good, even after the animation ends.
                view.requestLayout();
            }
        });
        return animator;
    }

    public static Animator layoutWidthAnimator(final View view, int toValue) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // width may hold MATCH_PARENT (-1) or WRAP_CONTENT (-2). Those flags are not pixel sizes,
        // so the animation then starts from the measured width instead.
        int fromValue = params.width < 0 ? view.getWidth() : params.width;
        return layoutWidthAnimator(view, fromValue, toValue);
    }

    public static Animator layoutHeightAnimator(final View view, int fromValue, int toValue) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        ValueAnimator animator = ValueAnimator.ofInt(fromValue, toValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).height = height;
                // After the animation ends, the height stays fixed at the last value.
                view.requestLayout();
            }
        });
        return animator;
    }

    public static Animator layoutHeightAnimator(final View view, int toValue) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("View's LayoutParams is't instanceof MarginLayoutParams");
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        // As with width, a MATCH_PARENT or WRAP_CONTENT height starts from the measured height.
        // For example, WRAP_CONTENT measured at 120 pixels and animated to 0 runs from 120 to 0.
        // Before the first layout, getHeight returns 0, so the animation then starts from 0.
        int fromValue = params.height < 0 ? view.getHeight() : params.height;
        return layoutHeightAnimator(view, fromValue, toValue);
    }

    /**
     * Empty AnimatorListener, so a caller can override only the callbacks it needs, such as
     * onAnimationEnd.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
