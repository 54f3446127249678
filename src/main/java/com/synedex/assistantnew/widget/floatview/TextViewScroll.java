/*
 * Single-line marquee view for the floating window's tail that scrolls its text without end.
 * Content changes through updateContent are delayed by one second and debounced, so only the last
 * request in a burst reaches setText.
 */
package com.synedex.assistantnew.widget.floatview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.synedex.assistantnew.view.MarqueTextView;

public class TextViewScroll extends MarqueTextView {

    /**
     * Bound to the creating thread's Looper; its callback consumes no messages, and the handler is
     * only used to run posted runnables.
     */
    private final Handler tailHandler = new Handler(message -> false);
    private UpdateContentRunnable updateContentRunnable = null;

    public TextViewScroll(Context context) {
        this(context, null);
    }

    public TextViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontallyScrolling(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // -1 repeats the marquee forever, and setSelected(true) lets it scroll without the view
        // holding focus.
        setMarqueeRepeatLimit(-1);
        setSelected(true);
        setClickable(true);
        setFocusable(true);
        setMaxLines(1);
        setGravity(Gravity.CENTER);
    }

    /**
     * 设定外环的时候, 左侧padding为 0.75倍的外环半径
     * @param radius 外环半径
     */
    public void setOutRadius(int radius) {
        // Integer maths truncates: radius 40 gives a left padding of 30, and radius 5 gives 3.
        setPadding(3 * radius / 4, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public void updateContent(String content) {
        // A null content is treated as empty text.
        if (content == null) {
            content = "";
        }
        if (updateContentRunnable != null) {
            // Cancelling the pending runnable before posting a new one means only the last call
            // within a second takes effect.
            tailHandler.removeCallbacks(updateContentRunnable);
        }
        updateContentRunnable = new UpdateContentRunnable(content);
        // The text changes one second after the latest call; setText called directly skips this
        // delay.
        tailHandler.postDelayed(updateContentRunnable, 1000);
    }

    // 延迟设置文本, 短时间内多次更新时只执行最后一次
    private class UpdateContentRunnable implements Runnable {
        private final String newContent;

        public UpdateContentRunnable(String newContent) {
            this.newContent = newContent;
        }

        @Override
        public void run() {
            setText(newContent);
        }
    }
}
