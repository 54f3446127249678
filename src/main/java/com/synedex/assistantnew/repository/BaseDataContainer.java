/*
 * Runs one fetch cycle shared by its subclasses: optionally serve cached data first, post the
 * subclass's URL and body, parse the reply, then cache and dispatch a valid result to the
 * listener. Subclasses supply url, requestBody, isCommonResult, usePreCache, saveToCache and
 * readFromCache. usePreCache also decides failure handling: the cache is read either before the
 * request or after a failed one, so a single fetchData call delivers the cache at most once. A
 * successful network result may reach the listener after the cached one, so listeners can be
 * called twice per fetch.
 */
package com.synedex.assistantnew.repository;

import android.content.Context;
import android.util.Log;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.HttpCallback;
import com.synedex.common.http.ResultCallback2;
import com.synedex.common.utils.JsonParsingUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;

/**
 * 请求网络接口获取成功时，目前不考虑数据是否与缓存一致，更新为最新数据。
 * 请求网络接口获取失败，如果已经使用缓存就不再使用缓存，没有使用就使用缓存。
 */
public abstract class BaseDataContainer<T> implements DataContainer<T> {

    public static final String TAG = "DataContainer";

    protected final Context context;

    private final DataFetched<T> listener;
    private final String name;


    public BaseDataContainer(Context context, String name, DataFetched<T> listener) {
        this.context = context;
        this.name = name;
        this.listener = listener;
    }


    @Override
    public void fetchData() {
        // Reads the cache before the request is sent, so a valid cached value is delivered
        // straight away and any network result arrives later through the async callback.
        if (usePreCache()) {
            fetchCacheData();
        }
        String url = url();
        RequestBody requestBody = requestBody();
        HttpCallback<String> httpCallback;
        // Chooses between a ResultCallback2, which unwraps a wrapped result bean, and a raw-string
        // callback that parses the body into T on its own.
        if (isCommonResult()) {
            httpCallback = resultBeanCallback();
        } else {
            httpCallback = javaBeanCallback();
        }
        HttpCall.getInstance().doAsynPost(url, requestBody, httpCallback);
    }

    /**
     * 分发事件回调
     *
     * @param result 事件结果
     */
    @Override
    public void onFetchData(T result) {
        // Every delivery, from the network or from the cache, goes through this method to the
        // listener given at construction.
        listener.onDataFetched(result);
    }

    public abstract String url();

    public abstract RequestBody requestBody();

    /**
     * @return true表示请求结果是万恶的ResultBean，需要拆解后获取具体的业务数据对象
     */
    public abstract boolean isCommonResult();

    /**
     * @return true在网络请求前先使用缓存数据
     */
    public abstract boolean usePreCache();


    private HttpCallback<String> resultBeanCallback() {
        return new ResultCallback2<T>() {
            @Override
            public void onSuccess(T data) {
                onCallSuccessInner("resultBeanCallback", data);
            }

            @Override
            public void onFail(Throwable e, int errorCode, String msg) {
                onCallFailInner("resultBeanCallback", e, errorCode, msg);
            }
        };
    }

    private HttpCallback<String> javaBeanCallback() {
        return new HttpCallback<String>() {
            @Override
            public void onCallSuccess(String result, int responseCode, String msg) {
                SOSLogUtil.d(TAG, name + "获取接口值成功 data = " + result);
                T t = null;
                try {
                    // Reads T from the generic superclass of the concrete class, so it resolves
                    // only when that class directly extends BaseDataContainer with a concrete type
                    // argument, as in BaseDataContainer<FindRegisterInfoBean>; any other shape
                    // throws here, and the catch leaves t null.
                    Type type = ((ParameterizedType) BaseDataContainer.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    Log.d(TAG, name + " actualType = " + type);
                    t = (T) JsonParsingUtils.jsonToObjectForGson(result, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parse failure is handled as a failed call, so the cache fallback runs.
                if (t == null) {
                    onCallFailInner("javaBeanCallback", null, responseCode, msg);
                    return;
                }
                onCallSuccessInner("javaBeanCallback", t);
            }

            @Override
            public void onCallFail(Throwable throwable, int responseCode, String msg) {
                onCallFailInner("javaBeanCallback", throwable, responseCode, msg);
            }
        };
    }

    private void onCallSuccessInner(String from, T result) {
        SOSLogUtil.d(TAG, name + "&" + from + "获取接口值成功 result = " + result);
        // An invalid result is neither cached nor delivered, and it does not fall back to the
        // cache, so listeners hear nothing from this call.
        if (isDataValid(result)) {
            saveToCache(result);
            onFetchData(result);
        }
    }

    private void onCallFailInner(String from, Throwable throwable, int responseCode, String msg) {
        SOSLogUtil.d(TAG, name + "&" + from + " 获取接口值失败 : " + (throwable != null ? throwable.getMessage() : "throwable is null") + ", " + responseCode + ", " + msg);
        // When the cache was already served before the request, a failure adds nothing more;
        // otherwise the cache is the only data this fetch can deliver.
        if (!usePreCache()) {
            fetchCacheData();
        }
    }


    public void fetchCacheData() {
        T t = readFromCache();
        if (isDataValid(t)) {
            SOSLogUtil.d(TAG, name + "使用缓存数据 : " + t);
            onFetchData(t);
        }
    }


    /**
     * By default any non-null value counts as valid; subclasses can override this to tighten the
     * check for both network and cached data.
     */
    public boolean isDataValid(T t) {
        return t != null;
    }

    public interface DataFetched<T> {
        void onDataFetched(T data);
    }

}
