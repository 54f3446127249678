package com.synedex.update.utils;

import com.synedex.common.http.HttpCall;
import com.synedex.common.http.HttpCallback;
import com.synedex.update.http.HttpManager;

import java.util.HashMap;

/**
 * 升级模块的网络请求，经 HttpCall 发出，回调在主线程
 */
public class HttpUtils {

    private static final HttpUtils INSTANCE = new HttpUtils();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 表单提交
     */
    public void asyncPost(String url, HashMap<String, String> params, final HttpManager.Callback callback) {
        HttpCall.getInstance().doAsynPost(url, params, new HttpCallback<String>() {
            @Override
            public void onCallSuccess(String result, int code, String message) {
                callback.onResponse(result);
            }

            @Override
            public void onCallFail(Throwable throwable, int code, String message) {
                callback.onError(code + " : " + message);
            }
        });
    }
}
