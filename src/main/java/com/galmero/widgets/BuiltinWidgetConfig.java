/*
 * Describes one built-in widget and the creator that builds it: its class, provider name,
 * thumbnail, label, grid span, and size and type codes. clone gives a separate copy with its own
 * thumbnail bitmap.
 */
package com.galmero.widgets;

import android.graphics.Bitmap;

public class BuiltinWidgetConfig implements Cloneable {
    public Class<?> clazz;
    public String providerName;
    public Bitmap thumb;
    public CharSequence label;
    public int spanX;
    public int spanY;
    public IBuiltinWidgetCreator creator;

    public boolean preview = false;

    /**
     * By default a config has normal size and ordinary widget type, and both fixed dimensions are
     * -1.
     */
    public int size = Size_NORMAL;
    public int type = Type_Widget;
    public int fixedHeight = -1;
    public int fixedWidth = -1;

    public static final int Size_SMALL = 1;
    public static final int Size_NORMAL = 2;
    public static final int Size_LARGE = 3;
    public static final int Type_Dock = 2;
    public static final int Type_Widget = 1;
    public static final int Type_FixedSize = 4;

    /**
     * Copies field by field into a new instance: the thumbnail becomes a new immutable bitmap,
     * while label, creator and class are shared with this one.
     */
    @Override
    public BuiltinWidgetConfig clone() {
        BuiltinWidgetConfig ret = new BuiltinWidgetConfig();
        if (this.thumb != null) {
            ret.thumb = this.thumb.copy(this.thumb.getConfig(), false);
        }
        ret.spanY = spanY;
        ret.spanX = spanX;
        ret.label = label;
        ret.creator = creator;
        ret.clazz = clazz;
        ret.providerName = providerName;
        ret.preview = this.preview;
        ret.size = this.size;
        ret.type = this.type;
        ret.fixedWidth = this.fixedWidth;
        ret.fixedHeight = this.fixedHeight;
        return ret;
    }
}
