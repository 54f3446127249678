/*
 * Stand-in for the com.zhy percent layout library's PercentLinearLayout, which no registry serves here:
 * a plain LinearLayout (the code only reads its place and size); percent sizes in layouts are not read.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
