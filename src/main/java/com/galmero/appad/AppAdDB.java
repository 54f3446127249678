/*
 * Looks up one displayable ad for a given ad id through the content resolver, reading the ad
 * provider's table, and copies the first qualifying row into an AppAdBean. It also declares a
 * callback type that receives an ad's Bitmap.
 */
package com.galmero.appad;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class AppAdDB {

    public static AppAdBean queryAppAd(Context context, String ad_id) {
        AppAdBean adBean = null;
        // Column indexes 0 to 4 used below follow this projection order: image URL, expiry,
        // action, extra, push time. Sorting by _ID descending puts the highest _ID row first.
        Cursor cursor = context.getContentResolver().query(AppAdProvider.AppAd.CONTENT_URI, new String[] {AppAdProvider.AppAd.img_url, AppAdProvider.AppAd.expire, AppAdProvider.AppAd.action, AppAdProvider.AppAd.extra, AppAdProvider.AppAd.push_time},
                AppAdProvider.AppAd.ad_id + "=?", new String[] { ad_id }, AppAdProvider.AppAd._ID + " desc");
        if(null != cursor) {
            // Newest row first: take the first ad that has an image, is not expired and was already pushed
            while(cursor.moveToNext()) {
                String img_url = cursor.getString(0);
                long expire = cursor.getLong(1);
                if (!TextUtils.isEmpty(img_url)) {
                    // Expiry and push time are compared as epoch milliseconds, and the comparisons
                    // are strict: with now at 1000, an expire of 1000 is skipped as expired.
                    if (expire > System.currentTimeMillis()) {
                        long pushtime = cursor.getLong(4);
                        if (pushtime < System.currentTimeMillis()) {
                            adBean = new AppAdBean();
                            adBean.setImgUrl(img_url);
                            adBean.setExpire(expire);
                            adBean.setAction(cursor.getString(2));
                            adBean.setExtra(cursor.getString(3));
                            break;
                        }
                    }
                }
            }
            cursor.close();
        }
        // Null when the query returns no cursor or no row passes all three checks.
        return adBean;
    }

    public interface AppAdBitmapCallBack {
        public void updateAppAd(Bitmap bmp);
    }
}
