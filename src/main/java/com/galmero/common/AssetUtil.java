package com.galmero.common;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads resources past the Resources drawable cache, so that a caller such as LruBitmapDrawable
 * holds the only copy.
 */
public class AssetUtil {

    private static final String TAG = "AssetUtil";

    /**
     * Decodes the resource's image file into a new drawable. Returns null when the id is unknown
     * or the file can't be read.
     */
    public static Drawable loadDrawableNonCached(Resources resources, int resId) {
        TypedValue value = new TypedValue();
        InputStream is = null;
        try {
            is = resources.openRawResource(resId, value);
            return Drawable.createFromResourceStream(resources, value, is, null);
        } catch (Resources.NotFoundException e) {
            LogUtil.LOGE(TAG, e.toString());
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
