/*
 * A floating overlay window made of three children: a scrolling text tail, a media icon covering
 * the tail's left end, and a close icon at the top-right corner. The view is added through the
 * WindowManager, and setLayoutParams caches the WindowManager.LayoutParams that layout and touch
 * code read and write. A touch-down records the raw pointer and window origin. Children get taps
 * until movement passes the touch slop, after which the group takes the gesture and moves the
 * window by the pointer delta. onLayout keeps the window within the screen size read at
 * construction and on configuration change.
 */
package com.synedex.assistantnew.widget.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.synedex.assistantnew.R;
import com.synedex.common.utils.AndroidUtils;

@SuppressWarnings("all")
public class FloatingView extends ViewGroup {
    /**
     * Sizes derive from the media icon; if dp2px(60) gives 180px, tail is 360x108, close is 54 and
     * offset is 90 (integer division).
     */
    static final int mediaSize = AndroidUtils.dp2px(60);
    static final int tailWidth = mediaSize + AndroidUtils.dp2px(60);
    static final int tailHeight = (mediaSize * 3) / 5;
    static final int closeSize = tailHeight / 2;
    static final int offset = mediaSize / 2;
    private final TextViewScroll tailView;
    private final ImageView closeIv;
    private final ImageView mediaIv;
    private final WindowManager mWindowManager;
    private final float touchSlop;
    private final FloatTailStateContext stateContext = new FloatTailStateContext();

    public FloatingView(Context context) {
        this(context, null);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Screen size must be known before the first onLayout clamps the window position.
        initScreenSize();
        tailView = new TextViewScroll(context);
        tailView.setText("");
        // Text size is a tenth of the tail width, e.g. 360px gives 36px.
        tailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tailWidth / 10f);
        // Children are drawn in add order, so the media icon paints over the tail and the close
        // icon over both.
        addView(tailView, tailWidth, tailHeight);
        tailView.setBackgroundResource(R.drawable.float_tail_bg);
        tailView.setOnClickListener(v -> {
            Toast.makeText(context, "尾巴", Toast.LENGTH_SHORT).show();
        });
        mediaIv = new ImageView(context);
        addView(mediaIv, mediaSize, mediaSize);
        mediaIv.setImageResource(R.drawable.desk_icon);
        mediaIv.setOnClickListener(v -> {
            Toast.makeText(context, "拨号按钮", Toast.LENGTH_SHORT).show();
        });
        closeIv = new ImageView(context);
        addView(closeIv, closeSize, closeSize);
        closeIv.setImageResource(R.drawable.shut_down_network_close);
        stateContext.init(this, mediaIv, closeIv, tailView);
    }

    public FloatTailStateContext getStateContext() {
        return stateContext;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // The tail starts half a media width in, so width is tail width plus that half, at least
        // mediaSize, plus 5dp; e.g. 360 + 90 + 15 = 465 at 3x density.
        setMeasuredDimension(Math.max(mediaSize, tailView.getMeasuredWidth() +
                        mediaSize / 2) + AndroidUtils.dp2px(5),
                mediaSize);//必须调用
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        boolean clamped = false;
        // Pulls the window back when its right or bottom edge passes the screen, e.g. x 700 with
        // width 465 on a 1080 screen becomes 615.
        if (layoutParams.x + w > screenWidth) {
            clamped = true;
            layoutParams.x = screenWidth - w;
        }
        if (layoutParams.y + h > screenHeight) {
            clamped = true;
            layoutParams.y = screenHeight - h;
        }
        // The window layout is pushed only when a coordinate actually changed.
        if (clamped) {
            mWindowManager.updateViewLayout(this, layoutParams);
        }

        int mediaIvW = mediaIv.getMeasuredWidth();
        int mediaIvH = mediaIv.getMeasuredHeight();
        int mediaIvTop = (h - mediaIvH) / 2;
        mediaIv.layout(0, mediaIvTop, 0 + mediaIvW, mediaIvTop + mediaIvH);
        int tailViewW = tailView.getMeasuredWidth();
        int tailViewH = tailView.getMeasuredHeight();
        // The tail begins at the media icon's horizontal centre, so the icon overlaps its left
        // half.
        int tailViewLeft = mediaIvW / 2;
        int tailViewTop = (h - tailViewH) / 2;
        tailView.layout(tailViewLeft, tailViewTop, tailViewLeft + tailViewW, tailViewTop + tailViewH);
        int closeIvW = closeIv.getMeasuredWidth();
        int closeIvH = closeIv.getMeasuredHeight();
        closeIv.layout(w - closeIvW, 0, w, closeIvH);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshing the bounds here lets the next clamp use the rotated screen size.
        initScreenSize();
    }


    private void initScreenSize() {
        int[] screenSize = AndroidUtils.getScreenSize(getContext());
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
    }

    private int screenWidth;
    private int screenHeight;

    private WindowManager.LayoutParams layoutParams = null;

    @Override
    public void setLayoutParams(LayoutParams params) {
        super.setLayoutParams(params);
        // The cast requires WindowManager.LayoutParams; onLayout and touch handling dereference
        // this field, so it must be set before the view is laid out or touched.
        layoutParams = (WindowManager.LayoutParams) getLayoutParams();
    }

    private float mTouchStartX;
    private float mTouchStartY;
    private float mLayoutParamsX;
    private float mLayoutParamsY;
    private float mTouchCurrX;
    private float mTouchCurrY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window itself moves, which would
                // shift view-relative coordinates during a drag.
                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();
                mTouchCurrX = mTouchStartX;
                mTouchCurrY = mTouchStartY;
                mLayoutParamsX = layoutParams.x;
                mLayoutParamsY = layoutParams.y;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true sends children ACTION_CANCEL and routes the rest of the gesture to
            // onTouchEvent, so a drag never ends as a child click.
            if (Math.abs(ev.getRawX() - mTouchStartX) >= touchSlop
                    || Math.abs(ev.getRawY() - mTouchStartY) >= touchSlop) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchCurrX = event.getRawX();
        mTouchCurrY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateViewPosition();
                // Zeroing the start point after the final move leaves no stale origin before the
                // next ACTION_DOWN records a fresh one.
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return super.onTouchEvent(event);
    }

    void updateViewPosition() {
        // New position is the window origin plus the pointer delta, e.g. origin 100, start 300,
        // current 350 gives x = 150.
        layoutParams.x = (int) (mLayoutParamsX + (mTouchCurrX - mTouchStartX));
        layoutParams.y = (int) (mLayoutParamsY + (mTouchCurrY - mTouchStartY));
        mWindowManager.updateViewLayout(this, layoutParams);
    }

}
