/*
 * Callback for one request, with a code and message reported on both success and failure.
 */
package com.synedex.common.http;

public interface HttpCallback<T> {

    void onCallSuccess(T result, int code, String message);

    void onCallFail(Throwable throwable, int code, String message);
}
