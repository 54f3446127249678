/*
 * Converts a text-size percent string into pixels and compares text sizes within a small
 * tolerance, for use by PercentConstraintHelper.
 */
package com.synedex.assistantnew.widget.constraint;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Locale;

public class PercentHelper {
    /**
     * Text sizes closer than 0.001px count as equal in isTextSizeChanged.
     */
    private static final float EPSILON = 0.001F;

    public static final String PERCENT_TYPE_WIDTH = "w";
    public static final String PERCENT_TYPE_HEIGHT = "h";

    // 单位px
    public static float parseTextSizePercent(int parentW, int parentH, String textPercent) {
        // Callers must pass a non-empty string: for "" lastIndex is -1 and substring throws.
        int lastIndex = textPercent.length() - 1;
        String dimenType = textPercent.substring(lastIndex).toLowerCase(Locale.CHINA);
        BigDecimal result;
        if (TextUtils.equals(dimenType, PERCENT_TYPE_WIDTH) ||
                TextUtils.equals(dimenType, PERCENT_TYPE_HEIGHT)) {
            String numberStr = textPercent.substring(0, lastIndex);
            BigDecimal factor = new BigDecimal(numberStr);
            if (PERCENT_TYPE_WIDTH.equals(dimenType)) {
                // 按照宽度比例
                result = factor.multiply(new BigDecimal(parentW));
            } else {
                //按照高度比例
                result = factor.multiply(new BigDecimal(parentH));
            }
        } else {
            BigDecimal factor = new BigDecimal(textPercent);
            // Unlike margins and padding, an unsuffixed text size follows the smaller side, so
            // "0.05" in a 1920x720 container gives 36px in either orientation.
            int parentSize = Math.min(parentW, parentH);
            result = factor.multiply(new BigDecimal(parentSize));
        }
        return result.floatValue();
    }

    public static boolean isTextSizeChanged(float textSize, float currentTextSize) {
        return Math.abs(currentTextSize - textSize) > EPSILON;
    }

}
