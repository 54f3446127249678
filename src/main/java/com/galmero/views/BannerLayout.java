/*
 * Turns the pager into a self-advancing, looping banner: a main-looper Handler message calls
 * nextPage() and reposts itself every AUTO_SCROLL_INTERVAL ms, and touches or scroll start/end
 * cancel and repost it so the countdown restarts from the latest activity. When a scroll settles,
 * onScrollEnd moves a child from one end of the row to the other and jumps without animation, so
 * an edge is never reached. Attaching to a window starts the timer and detaching stops it.
 */
package com.galmero.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BannerLayout extends PageLayout {
    /**
     * Milliseconds between automatic advances, read each time the message is reposted.
     */
    private int AUTO_SCROLL_INTERVAL = 4000;
    private static final int MSG_AUTO_SCROLL = 1;
    private static final int MSG_SCROLL_END_FOR_CHILD_2 = 2;
    private boolean paused = false;
    final Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (MSG_AUTO_SCROLL == msg.what) {
                nextPage();
                messageHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_INTERVAL);
            } else if (MSG_SCROLL_END_FOR_CHILD_2 == msg.what) {
                // Moves child 0 behind child 1 and resets scroll to 0, so the page that was at
                // index 1 stays on screen, now at index 0.
                View child = getChildAt(0);
                removeViewAt(0);
                addView(child, 1);
                setScrollX(0);
            }
            return false;
        }
    });
    /**
     * Cancels any pending advance and, unless paused, schedules a fresh one a full interval away.
     */
    private void resetAutoScrollTimer() {
        messageHandler.removeMessages(MSG_AUTO_SCROLL);
        if (!paused) {
            messageHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_INTERVAL);
        }
    }
    public void setAutoInterval(int interval) {
        AUTO_SCROLL_INTERVAL = interval;
        messageHandler.removeMessages(MSG_AUTO_SCROLL);
        messageHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, interval);
    }
    public void pauseScroll() {
        paused = true;
        messageHandler.removeMessages(MSG_AUTO_SCROLL);
    }
    public void startScroll() {
        paused = false;
        messageHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_INTERVAL);
    }
    public BannerLayout(Context context) {
        this(context, null);
    }
    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    protected void onScrollStart() {
        resetAutoScrollTimer();
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        resetAutoScrollTimer();
        return super.onTouchEvent(ev);
    }
    @Override
    protected void onScrollEnd() {
        int targetPage = getCurrentPage();
        int posMax = getTotalPage() - 1;
        if (getTotalPage() > 2) {
            // Rotate children so the banner can keep scrolling in a loop
            if (targetPage == 0) {
                // Example with 4 pages settled on page 0: the last child becomes child 0, the
                // viewed page moves to index 1, and setPage(1, false) jumps there with a
                // zero-length scroll, so nothing visibly moves.
                View last = getChildAt(posMax);
                removeViewAt(posMax);
                addView(last, 0);
                targetPage++;
                setPage(targetPage, false);
            } else if (posMax == targetPage) {
                View first = getChildAt(0);
                removeViewAt(0);
                addView(first, posMax);
                targetPage--;
                setPage(targetPage, false);
            }
        } else if (getTotalPage() == 2) {
            messageHandler.removeMessages(MSG_SCROLL_END_FOR_CHILD_2);
            // Removing first keeps only one delayed swap pending when scrolls end in quick
            // succession.
            messageHandler.sendEmptyMessageDelayed(MSG_SCROLL_END_FOR_CHILD_2, 500);
        }
        resetAutoScrollTimer();
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        messageHandler.removeMessages(MSG_AUTO_SCROLL);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        messageHandler.removeMessages(MSG_AUTO_SCROLL);
        messageHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_INTERVAL);
    }
}
