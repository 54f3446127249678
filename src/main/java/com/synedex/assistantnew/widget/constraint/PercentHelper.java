package com.synedex.assistantnew.widget.constraint;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Locale;

public class PercentHelper {
    private static final float EPSILON = 0.001F;

    public static final String PERCENT_TYPE_WIDTH = "w";
    public static final String PERCENT_TYPE_HEIGHT = "h";

    // 单位px
    public static float parseTextSizePercent(int parentW, int parentH, String textPercent) {
        int index3 = textPercent.length() - 1;
        String dimenType = textPercent.substring(index3).toLowerCase(Locale.CHINA);
        BigDecimal result;
        if (TextUtils.equals(dimenType, PERCENT_TYPE_WIDTH) ||
                TextUtils.equals(dimenType, PERCENT_TYPE_HEIGHT)) {
            String numberStr2 = textPercent.substring(0, index3);
            BigDecimal number2 = new BigDecimal(numberStr2);
            if (PERCENT_TYPE_WIDTH.equals(dimenType)) {
                // 按照宽度比例
                result = number2.multiply(new BigDecimal(parentW));
            } else {
                //按照高度比例
                result = number2.multiply(new BigDecimal(parentH));
            }
        } else {
            BigDecimal number1 = new BigDecimal(textPercent);
            int parentJustValue = Math.min(parentW, parentH);
            result = number1.multiply(new BigDecimal(parentJustValue));
        }
        return result.floatValue();
    }

    /**
     * The 0.001 px tolerance absorbs float rounding, so setTextSize, which triggers a relayout, is
     * not called again for the same size.
     */
    public static boolean isTextSizeChanged(float textSize, float currentTextSize) {
        return Math.abs(currentTextSize - textSize) > EPSILON;
    }

}
