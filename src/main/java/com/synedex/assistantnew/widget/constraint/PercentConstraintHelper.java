/*
 * Applies percent-based text size, margins, padding and minimum width to the views this helper
 * references, after the enclosing layout has been laid out. For each referenced id it reads the
 * percent strings stored in EcarConstraintLayout.LayoutParams, converts each one against the
 * container's current width and height, and writes a value back only when it differs from the
 * view's current one. Because those writes request another layout, the first pass after a size
 * change adjusts the views and the next pass finds nothing to change. Every referenced view must
 * carry EcarConstraintLayout.LayoutParams, or the cast in updatePostLayout throws
 * ClassCastException.
 */
package com.synedex.assistantnew.widget.constraint;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.math.BigDecimal;
import java.util.Locale;

public class PercentConstraintHelper extends ConstraintHelper {
    public PercentConstraintHelper(Context context) {
        super(context);
    }

    public PercentConstraintHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentConstraintHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updatePreLayout(ConstraintLayout container) {
        super.updatePreLayout(container);
    }

    @Override
    public void updatePostMeasure(ConstraintLayout container) {
        super.updatePostMeasure(container);
    }

    @Override
    public void updatePostLayout(ConstraintLayout container) {
        super.updatePostLayout(container);
        int parentW = container.getWidth(), parentH = container.getHeight();
        int[] referencedIds = getReferencedIds();
        for (int id : referencedIds) {
            View view = container.getViewById(id);
            if (view == null) continue;
            EcarConstraintLayout.LayoutParams layoutParams = (EcarConstraintLayout.LayoutParams) view.getLayoutParams();
            // Text size, margins, padding and minimum width each compare against their own current
            // values, so any subset of them may change in one pass.
            parseTextSizePercent(parentW, parentH, view, layoutParams.textSizePercent);
            parseMarginPercent(parentW, parentH, view, layoutParams,
                    layoutParams.marginLeftPercent, layoutParams.marginTopPercent,
                    layoutParams.marginRightPercent, layoutParams.marginBottomPercent);
            parsePaddingPercent(parentW, parentH, view,
                    layoutParams.paddingLeftPercent, layoutParams.paddingTopPercent,
                    layoutParams.paddingRightPercent, layoutParams.paddingBottomPercent);
            parseMinPercent(parentW, parentH, view, layoutParams.minWidthPercent);
        }
    }

    // 解析字号比例，如：0.05、0.05w、0.05h
    private void parseTextSizePercent(int parentW, int parentH, View view, String textSizePercent) {
        // Returning early on empty also keeps PercentHelper from reaching substring with an empty
        // string; views that are not TextViews ignore the setting.
        if (TextUtils.isEmpty(textSizePercent)) return;
        if (!(view instanceof TextView)) return;
        TextView tv = (TextView) view;
        float textSize = PercentHelper.parseTextSizePercent(parentW, parentH, textSizePercent);
        float currentTextSize = tv.getTextSize();
        // Comparing with a small tolerance rather than exact equality keeps tiny float differences
        // from calling setTextSize, and with it a new layout, on every pass.
        if (PercentHelper.isTextSizeChanged(textSize, currentTextSize)) {
            // COMPLEX_UNIT_PX because the computed value is already in pixels; with the default sp
            // unit it would be scaled a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    // 解析外边距
    private void parseMarginPercent(int parentW, int parentH, View view, EcarConstraintLayout.LayoutParams layoutParams,
                                    String l, String t, String r, String b) {
        int currentLeft = layoutParams.leftMargin;
        int currentTop = layoutParams.topMargin;
        int currentRight = layoutParams.rightMargin;
        int currentBottom = layoutParams.bottomMargin;

        // Left and right pass isHorizontal=true so unsuffixed values scale with the width, and top
        // and bottom with the height: in a 1000x600 container, "0.1" gives 100 on the left and 60
        // on the top.
        int newLeft = parsePercent(parentW, parentH, currentLeft, true, l);
        int newTop = parsePercent(parentW, parentH, currentTop, false, t);
        int newRight = parsePercent(parentW, parentH, currentRight, true, r);
        int newBottom = parsePercent(parentW, parentH, currentBottom, false, b);

        boolean leftChanged = currentLeft != newLeft;
        boolean topChanged = currentTop != newTop;
        boolean rightChanged = currentRight != newRight;
        boolean bottomChanged = currentBottom != newBottom;

        currentLeft = leftChanged ? newLeft : currentLeft;
        currentTop = topChanged ? newTop : currentTop;
        currentRight = rightChanged ? newRight : currentRight;
        currentBottom = bottomChanged ? newBottom : currentBottom;

        if (leftChanged || topChanged || rightChanged || bottomChanged) {
            // setMargins only changes the params object; setLayoutParams is what asks the view to
            // be laid out again with the new margins.
            layoutParams.setMargins(currentLeft, currentTop, currentRight, currentBottom);
            view.setLayoutParams(layoutParams);
        }
    }

    // 解析内边距
    private void parsePaddingPercent(int parentW, int parentH, View view, String l, String t, String r, String b) {
        int currentLeft = view.getPaddingLeft();
        int currentTop = view.getPaddingTop();
        int currentRight = view.getPaddingRight();
        int currentBottom = view.getPaddingBottom();

        // Same direction rule as margins; padding is set on the view itself, which requests its
        // own relayout, so no params are reassigned.
        int newLeft = parsePercent(parentW, parentH, currentLeft, true, l);
        int newTop = parsePercent(parentW, parentH, currentTop, false, t);
        int newRight = parsePercent(parentW, parentH, currentRight, true, r);
        int newBottom = parsePercent(parentW, parentH, currentBottom, false, b);

        boolean leftChanged = currentLeft != newLeft;
        boolean topChanged = currentTop != newTop;
        boolean rightChanged = currentRight != newRight;
        boolean bottomChanged = currentBottom != newBottom;

        currentLeft = leftChanged ? newLeft : currentLeft;
        currentTop = topChanged ? newTop : currentTop;
        currentRight = rightChanged ? newRight : currentRight;
        currentBottom = bottomChanged ? newBottom : currentBottom;

        if (leftChanged || topChanged || rightChanged || bottomChanged) {
            view.setPadding(currentLeft, currentTop, currentRight, currentBottom);
        }
    }

    // 解析最小宽度百分比
    private void parseMinPercent(int parentW, int parentH, View view, String percent) {
        int currentMinWidth = view.getMinimumWidth();
        // Always scaled as horizontal, so "0.25" in an 800-wide container gives a minimum width of
        // 200.
        int newMinWidth = parsePercent(parentW, parentH, currentMinWidth, true, percent);
        if (currentMinWidth != newMinWidth) {
            view.setMinimumWidth(newMinWidth);
        }
    }

    // 解析百分比值
    // 支持的数据:
    // "0.2w"、"0.2h"---按父布局宽或高的比例；无后缀时按方向取父布局宽或高的比例；为空时保持当前值
    private int parsePercent(int parentW, int parentH, int currentValue, boolean isHorizontal, String percent) {
        // Empty or null keeps the current value, so unset attributes never overwrite margins or
        // padding set in XML.
        if (TextUtils.isEmpty(percent)) return currentValue;

        int lastIndex = percent.length() - 1;
        // Only the last character is checked, lowercased so that "W" and "H" work as well.
        String dimenType = percent.substring(lastIndex).toLowerCase(Locale.CHINA);
        BigDecimal result;
        if (TextUtils.equals(dimenType, PercentHelper.PERCENT_TYPE_WIDTH) ||
                TextUtils.equals(dimenType, PercentHelper.PERCENT_TYPE_HEIGHT)) {
            String numberStr = percent.substring(0, lastIndex);
            BigDecimal factor = new BigDecimal(numberStr);
            if (PercentHelper.PERCENT_TYPE_WIDTH.equals(dimenType)) {
                // 按照宽度比例
                result = factor.multiply(new BigDecimal(parentW));
            } else {
                //按照高度比例
                result = factor.multiply(new BigDecimal(parentH));
            }
        } else {
            // Without a suffix the whole string must be a decimal number; text like "0.2x" makes
            // the BigDecimal constructor throw NumberFormatException, which is not caught here.
            BigDecimal factor = new BigDecimal(percent);
            int parentSize = isHorizontal ? parentW : parentH;
            result = factor.multiply(new BigDecimal(parentSize));
        }
        // intValue truncates toward zero, so 0.333 of 100 gives 33, and a negative factor gives a
        // negative pixel value.
        return result.intValue();
    }

}
