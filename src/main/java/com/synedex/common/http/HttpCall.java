package com.synedex.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synedex.common.http.external.ExternalHelperProxy;
import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.common.http.helper.UserRetryInterceptor;
import com.synedex.common.http.helper.WakeLockInterceptor;
import com.synedex.common.http.log.LoggerProxy;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The one door for the HTTP requests of the code. Asynchronous requests report to their callback
 * on the main thread: a 2xx reply as onCallSuccess(body, httpCode, message), even with an empty
 * body; another status as onCallFail(HttpCallException, httpCode, message); a request that could
 * not be made or got no reply as onCallFail(exception, RequestDaoImpl.ERROR_CODE_EXCEPTION, text).
 */
public class HttpCall {

    private static final String TAG = "HttpCall";
    /**
     * The server setting: when this system property holds an address such as
     * http://127.0.0.1:8080, every request goes to its scheme, host and port, keeping its own path
     * and query.
     */
    public static final String SERVER_PROPERTY = "sos.server";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile HttpCall instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpCall getInstance() {
        if (instance == null) {
            synchronized (HttpCall.class) {
                if (instance == null) {
                    instance = new HttpCall();
                }
            }
        }
        return instance;
    }

    private HttpCall() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // The wake lock needs the host's context, which ExternalHelper gives once it is set.
        Context context = ExternalHelperProxy.getInstance().getContext();
        if (context != null) {
            builder.addInterceptor(new WakeLockInterceptor(context));
        }
        client = builder.addInterceptor(new UserRetryInterceptor()).build();
    }

    /**
     * @param params 加在URL的查询参数后面, 可以为null
     */
    public void doAsynGet(String url, Map<String, String> params, HttpCallback<String> callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null && params != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = builder.build();
        }
        enqueue(url, httpUrl, null, false, callback);
    }

    /**
     * @param params 作为表单提交, 可以为null
     */
    public void doAsynPost(String url, Map<String, String> params, HttpCallback<String> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        doAsynPost(url, builder.build(), callback);
    }

    public void doAsynPost(String url, RequestBody body, HttpCallback<String> callback) {
        enqueue(url, HttpUrl.parse(url), body, false, callback);
    }

    public void doAsynPost(HttpUrlInfo urlInfo, HttpCallback<String> callback) {
        enqueue(urlInfo.getUrl(), HttpUrl.parse(urlInfo.getUrl()), urlInfo.getBody(), urlInfo.isRetry(), callback);
    }

    public void doAsynPostJson(String url, String json, HttpCallback<String> callback) {
        doAsynPost(url, RequestBody.create(JSON, json), callback);
    }

    /**
     * Posts on the calling thread, which must not be the main thread.
     *
     * @return the body of a 2xx reply
     * @throws HttpCallException for another status
     */
    public String doPostJson(String url, String json) throws IOException, HttpCallException {
        Request request = newRequest(HttpUrl.get(url), RequestBody.create(JSON, json), false);
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpCallException(response.code(), response.message());
            }
            return response.body().string();
        }
    }

    /**
     * @return url sent to the server of the setting (SERVER_PROPERTY) when it is set, else url
     */
    public static HttpUrl toServer(HttpUrl url) {
        HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
        if (server != null) {
            url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        }
        return url;
    }

    private static Request newRequest(HttpUrl url, RequestBody body, boolean retry) {
        Request.Builder builder = new Request.Builder().url(toServer(url));
        if (body != null) {
            builder.post(body);
        }
        if (retry) {
            builder.header(UserRetryInterceptor.HEADER_RETRY, "true");
        }
        return builder.build();
    }

    private void enqueue(String rawUrl, HttpUrl url, RequestBody body, boolean retry, final HttpCallback<String> callback) {
        if (url == null) {
            fail(callback, new IllegalArgumentException("unexpected url: " + rawUrl));
            return;
        }
        client.newCall(newRequest(url, body, retry)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String message = response.message();
                final String result;
                try (ResponseBody responseBody = response.body()) {
                    result = responseBody.string();
                } catch (IOException e) {
                    fail(callback, e);
                    return;
                }
                if (response.isSuccessful()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCallSuccess(result, code, message);
                        }
                    });
                } else {
                    LoggerProxy.e(TAG, call.request().url() + " -> " + code + " " + message + " : " + result);
                    post(callback, new HttpCallException(code, message), code, message);
                }
            }
        });
    }

    private void fail(HttpCallback<String> callback, Exception e) {
        LoggerProxy.e(TAG, "request failed : " + e);
        post(callback, e, RequestDaoImpl.ERROR_CODE_EXCEPTION, String.valueOf(e.getMessage()));
    }

    private void post(final HttpCallback<String> callback, final Throwable throwable, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallFail(throwable, code, message);
            }
        });
    }
}
