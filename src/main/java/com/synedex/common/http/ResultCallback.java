/*
 * Adapter that parses the body with FastJSON into ResultBean before calling the subclass: a true
 * success flag yields onSuccess with the data string, and anything else yields onFail.
 */
package com.synedex.common.http;

import com.synedex.common.bean.ResultBean;
import com.synedex.common.utils.JsonParsingUtils;

public abstract class ResultCallback implements HttpCallback<String> {

    public abstract void onSuccess(String data);

    public abstract void onFail(Throwable throwable, int code, String message);

    @Override
    public final void onCallSuccess(String data, int code, String message) {
        ResultBean bean = JsonParsingUtils.jsonToObjectByFastJson(data, ResultBean.class);
        if (bean == null) {
            // A body that does not parse keeps the transport code and appends the raw body to the
            // message.
            onFail(null, code, message + ": " + data);
        } else if (!"true".equalsIgnoreCase(bean.success)) {
            int errorCode = bean.errorCode;
            String errorMessage = bean.errorMessage;
            onFail(null, errorCode, errorMessage);
            onDataFail(errorCode, errorMessage);
        } else {
            onSuccess(bean.data);
        }
    }

    public void onDataFail(int code, String message) {

    }

    @Override
    public final void onCallFail(Throwable throwable, int code, String message) {
        onFail(throwable, code, message);
    }
}
