/*
 * Receives either the result data or an error code and message.
 */
package com.synedex.common.http;

public interface RequestListener {
    void onSuccess(Object data);

    void onFailure(String code, String errorMsg);
}
