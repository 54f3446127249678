/*
 * Sets the text size of the TextViews this helper references once the container has been laid out.
 * The size comes from an expression read from the layout XML. PercentHelper turns that expression
 * and the container's width and height into a pixel size. A view whose size already matches is
 * left alone.
 */
package com.synedex.assistantnew.widget.constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synedex.assistantnew.R;

public class TextSizeConstraintHelper extends ConstraintHelper {

    /**
     * Raw value of the percent_textSize attribute. Only the two-argument constructor sets it, so a
     * helper built through the other constructors keeps it null and resizes nothing.
     */
    private String textSizePercent;

    public TextSizeConstraintHelper(Context context) {
        super(context);
    }

    public TextSizeConstraintHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled-attribute array is recycled right after this one string is read from it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentConstraintHelper);
        textSizePercent = typedArray.getString(R.styleable.PercentConstraintHelper_percent_textSize);
        typedArray.recycle();
    }

    public TextSizeConstraintHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updatePostLayout(ConstraintLayout container) {
        super.updatePostLayout(container);
        int width = container.getWidth();
        int height = container.getHeight();
        // The check comes after the superclass pass, so the helper's normal post-layout work still
        // runs when no size is configured.
        if (TextUtils.isEmpty(textSizePercent)) {
            return;
        }
        float newTextSize = PercentHelper.parseTextSizePercent(width, height, textSizePercent);
        int[] viewIds = getReferencedIds();
        for (int id : viewIds) {
            View view = container.getViewById(id);
            // Ids missing from the container and views that are not TextViews are skipped without
            // notice.
            if (view != null && view instanceof TextView) {
                TextView tv = (TextView) view;
                // setTextSize can request a new layout, which leads back into this method.
                // Skipping views whose size already matches keeps each pass from re-applying the
                // same size.
                if (!PercentHelper.isTextSizeChanged(newTextSize, tv.getTextSize())) {
                    continue;
                }
                // The computed value is already in pixels, so COMPLEX_UNIT_PX is used; the default
                // sp unit would scale it again.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
            }
        }
    }
}
