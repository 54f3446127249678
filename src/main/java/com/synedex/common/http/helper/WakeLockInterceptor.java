/*
 * Acquires a wake lock through WakeLockHelper before each OkHttp call and releases it when the
 * call ends. The tag is built once from the encoded URL path and the current formatted time, and
 * that same tag is used both to acquire and, in finally, to release, so the release also happens
 * when proceed throws.
 */
package com.synedex.common.http.helper;

import android.content.Context;

import com.synedex.common.utils.DateUtil;
import com.synedex.common.utils.WakeLockHelper;

import java.io.IOException;
import java.util.Date;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

public class WakeLockInterceptor implements Interceptor {

    private final Context context;

    public WakeLockInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        HttpUrl httpUrl = chain.request().url();
        String tag = "request_" + (httpUrl != null ? httpUrl.encodedPath() : "") + "_" + DateUtil.getDateFormat().format(new Date());
        WakeLockHelper.acquireWakeLock(context, tag, tag);
        try {
            return chain.proceed(chain.request());
        } finally {
            WakeLockHelper.releaseWakeLock(tag);
        }
    }

}
