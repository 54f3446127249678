/*
 * Caches Drawables by resource id in an LruCache whose budget is measured by sizeOf. On a miss,
 * get calls create, which loads the drawable through AssetUtil and sets its bounds. When an entry
 * leaves the cache, entryRemoved recycles its bitmap.
 */
package com.galmero.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

public class LruBitmapDrawable extends LruCache<Integer,Drawable> {
    private Resources resources;

    public LruBitmapDrawable(Resources resources, int maxCacheNum) {
        super(maxCacheNum);
        this.resources = resources;
    }

    @Override
    protected Drawable create(Integer key) {
        Drawable drawable = AssetUtil.loadDrawableNonCached(resources, key);
        if(drawable!=null){
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    @Override
    protected void entryRemoved(boolean evicted, Integer key, Drawable oldValue, Drawable newValue) {
        if(oldValue!=null&&oldValue instanceof BitmapDrawable){
            Bitmap bitmap=((BitmapDrawable) oldValue).getBitmap();
            // Bitmaps are also recycled on explicit removal or replacement, so callers must not
            // keep drawing a drawable after it leaves the cache.
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    @Override
    protected int sizeOf(Integer key, Drawable value) {
        if(value!=null&&value instanceof BitmapDrawable){
            // Each bitmap counts four bytes per pixel, so 100 by 50 counts 20000 and maxCacheNum
            // acts as a byte budget. Other drawables count as 1.
            return value.getIntrinsicWidth()*value.getIntrinsicHeight()*4;
        }else{
            return 1;
        }
    }

    public void clear() {
        evictAll();
    }

    public Drawable getDrawable(int id) {
        return get(id);
    }
}
