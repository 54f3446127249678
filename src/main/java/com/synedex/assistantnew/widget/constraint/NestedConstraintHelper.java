/*
 * Sizes one named view in the enclosing ConstraintLayout to a fraction of that layout's width and
 * height after each layout pass. The fractions come from the helper's own
 * layout_constraintWidth_percent and layout_constraintHeight_percent attributes, read as raw
 * strings from the app namespace, and the target comes from the first name in percent_subViews.
 * updatePostLayout turns that name into an id through reflection on R.id, multiplies the container
 * size by each fraction and writes the result into the view's LayoutParams.
 */
package com.synedex.assistantnew.widget.constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synedex.assistantnew.R;
import com.synedex.common.utils.JavaClassUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NestedConstraintHelper extends ConstraintHelper {
    private final List<String> subViewNameList = new ArrayList<>();
    /**
     * Null when the attribute is absent or not a number, in which case that dimension of the
     * target is left alone.
     */
    private Float widthPercent;
    private Float heightPercent;

    public NestedConstraintHelper(Context context) {
        super(context);
    }

    public NestedConstraintHelper(Context context, AttributeSet attrs) {
        super(context, attrs);

        String widthPercentStr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "layout_constraintWidth_percent");
        String heightPercentStr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "layout_constraintHeight_percent");
        if (!TextUtils.isEmpty(widthPercentStr)) {
            try {
                this.widthPercent = Float.parseFloat(widthPercentStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(heightPercentStr)) {
            try {
                this.heightPercent = Float.parseFloat(heightPercentStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PercentConstraintHelper);
        // 索引11为子view名称列表，以逗号分隔
        String subViewName = typedArray.getString(R.styleable.PercentConstraintHelper_percent_subViews);
        typedArray.recycle();
        subViewName = JavaClassUtil.getNonNullString(subViewName);
        if (!TextUtils.isEmpty(subViewName)) {
            // The character class splits on literal commas without trimming, so "title, icon"
            // yields "title" and " icon"; only the first entry is used later.
            this.subViewNameList.addAll(Arrays.asList(subViewName.split("[,]")));
        }
    }

    /**
     * Reads no attributes, so no percent or target is set and updatePostLayout does nothing.
     */
    public NestedConstraintHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updatePostLayout(ConstraintLayout container) {
        // These are the sizes from the layout pass that just finished, so the target follows the
        // container after each resize.
        int parentW = container.getWidth(),
                parentH = container.getHeight();

        Integer percentW = null;
        Integer percentH = null;
        if (this.widthPercent != null) {
            // new BigDecimal(float) keeps the float's exact binary value and intValue truncates:
            // 1080 x 0.3f is 324.0000128..., giving 324, while 0.5 of 1081 gives 540.
            percentW = new BigDecimal(parentW).multiply(new BigDecimal(this.widthPercent)).intValue();
        }
        if (this.heightPercent != null) {
            percentH = new BigDecimal(parentH).multiply(new BigDecimal(this.heightPercent)).intValue();
        }

        if (!JavaClassUtil.isEmpty(this.subViewNameList)) {
            String viewName = this.subViewNameList.get(0);
            try {
                // Resolves the name as a static int field of the generated R.id class; a name with
                // no such field, e.g. one with a leading space, throws NoSuchFieldException, which
                // is printed and the view is left as it was.
                int i = R.id.class.getDeclaredField(viewName).getInt(null);
                View alignView = container.findViewById(i);
                ViewGroup.LayoutParams layoutParams = alignView.getLayoutParams();
                boolean changed = false;
                if (percentW != null && layoutParams.width != percentW) {
                    layoutParams.width = percentW;
                    changed = true;
                }
                if (percentH != null && layoutParams.height != percentH) {
                    layoutParams.height = percentH;
                    changed = true;
                }
                // setLayoutParams requests a new layout, so writing only on a change lets the next
                // pass find matching sizes and stop instead of repeating.
                if (changed) alignView.setLayoutParams(layoutParams);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
