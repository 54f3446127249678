/*
 * Extends ConstraintLayout so that each child gets percent-capable LayoutParams and the whole
 * layout can be clipped to rounded corners. The two-argument constructor reads the corner radius,
 * onSizeChanged turns it into a rounded-rectangle path matching the current size, and draw clips
 * to that path before anything is painted. The LayoutParams subclass keeps the raw percent strings
 * read from XML; the helpers in this package read them from these params and turn them into pixels
 * once the layout's size is known.
 */
package com.synedex.assistantnew.widget.constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.synedex.assistantnew.R;

/**
 * 基本ConstraintLayout，主要支持layout外边距和padding的百分比，以及圆角
 */
public class EcarConstraintLayout extends ConstraintLayout {
    /**
     * A radius of 0 or less leaves clipCornerPath null, so draw then draws without clipping.
     */
    private float clipCornerRadius = 0;
    /**
     * Rebuilt in onSizeChanged, so it stays null until the first size is assigned, and draw skips
     * clipping until then.
     */
    private Path clipCornerPath;

    /**
     * Leaves the radius at 0 and does not enable drawing, so a layout built this way gets no
     * rounded clipping.
     */
    public EcarConstraintLayout(Context context) {
        super(context);
    }

    public EcarConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indices read in LayoutParams are positions in the R.styleable.PercentConstraintHelper
        // array, so reordering that styleable's attributes shifts them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentConstraintHelper);
        // 索引0为圆角半径
        this.clipCornerRadius = typedArray.getDimension(R.styleable.PercentConstraintHelper_percent_cornerRadius, 0);
        typedArray.recycle();
        // Otherwise a layout without a background skips draw and its children go unclipped.
        setWillNotDraw(false);
    }

    /**
     * Like the one-argument constructor, reads no radius, so no corner clipping is set up.
     */
    public EcarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.clipCornerRadius > 0) {
            // A new path per size change keeps the clip matching the view; e.g. at 300x120 with a
            // 16px radius the path is a 300x120 rectangle whose corners are 16px arcs.
            this.clipCornerPath = new Path();
            RectF rectF = new RectF(0, 0, w, h);
            this.clipCornerPath.addRoundRect(rectF, this.clipCornerRadius, this.clipCornerRadius, Path.Direction.CCW);
        }
    }

    /**
     * draw, not onDraw, so that the background and the children are clipped too.
     */
    @Override
    public void draw(Canvas canvas) {
        // -1 marks that no save was made; Canvas.save returns a count of at least 1, so
        // restoreToCount runs only after a clip was pushed.
        int save = -1;
        if (this.clipCornerPath != null) {
            save = canvas.save();
            canvas.clipPath(this.clipCornerPath);
        }
        super.draw(canvas);
        // Restoring drops the clip so it does not carry over into whatever the parent draws after
        // this view.
        if (save >= 0) {
            canvas.restoreToCount(save);
        }
    }

    /**
     * Every route to params yields this class's LayoutParams, which PercentConstraintHelper casts
     * to when it reads percent strings. Params converted from another type keep the percent fields
     * at their empty defaults, so those children get no percent adjustment.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ConstraintLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends ConstraintLayout.LayoutParams {
        /**
         * Raw strings such as "0.1", "0.1w" or "0.1h"; an empty or null value makes the helper
         * keep the view's current value.
         */
        public String marginLeftPercent = "";
        public String marginTopPercent = "";
        public String marginRightPercent = "";
        public String marginBottomPercent = "";

        public String paddingLeftPercent = "";
        public String paddingTopPercent = "";
        public String paddingRightPercent = "";
        public String paddingBottomPercent = "";

        public String textSizePercent = "";
        public String minWidthPercent = "";

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ConstraintLayout.LayoutParams source) {
            super(source);
        }

        /**
         * TypedArray.getString returns null for an attribute not set in XML, which replaces the
         * empty default; the helpers treat null and empty alike.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.PercentConstraintHelper);
            // The counter yields BOTTOM=1, LEFT=2, RIGHT=3, TOP=4, PD_BOTTOM=5, PD_LEFT=6,
            // PD_RIGHT=7, PD_TOP=8, TEXT_SIZE=9 and MIN_W=10, leaving position 0 unread here.
            int index = 0,
                    BOTTOM = ++index, LEFT = ++index, RIGHT = ++index, TOP = ++index,
                    PD_BOTTOM = ++index, PD_LEFT = ++index, PD_RIGHT = ++index, PD_TOP = ++index,
                    TEXT_SIZE = ++index, MIN_W = ++index;
            this.marginLeftPercent = typedArray.getString(LEFT);
            this.marginTopPercent = typedArray.getString(TOP);
            this.marginRightPercent = typedArray.getString(RIGHT);
            this.marginBottomPercent = typedArray.getString(BOTTOM);

            this.paddingLeftPercent = typedArray.getString(PD_LEFT);
            this.paddingTopPercent = typedArray.getString(PD_TOP);
            this.paddingRightPercent = typedArray.getString(PD_RIGHT);
            this.paddingBottomPercent = typedArray.getString(PD_BOTTOM);

            this.textSizePercent = typedArray.getString(TEXT_SIZE);
            this.minWidthPercent = typedArray.getString(MIN_W);
            typedArray.recycle();
        }
    }
}
