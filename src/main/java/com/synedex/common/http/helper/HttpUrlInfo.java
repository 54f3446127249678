package com.synedex.common.http.helper;

import okhttp3.FormBody;

/**
 * A ready request: the URL, its form and whether HttpCall sends it with the retry header that
 * UserRetryInterceptor reads (true for the upload result notices, false for progress).
 */
public class HttpUrlInfo {

    private final String url;
    private final FormBody body;
    private final boolean retry;

    public HttpUrlInfo(String url, FormBody body, boolean retry) {
        this.url = url;
        this.body = body;
        this.retry = retry;
    }

    public String getUrl() {
        return url;
    }

    public FormBody getBody() {
        return body;
    }

    public boolean isRetry() {
        return retry;
    }
}
