/*
 * Generic form of the envelope adapter: it parses the body with a per-thread Gson into a
 * ResultBean2 whose data has the subclass's type argument, then calls onSuccess or onFail.
 */
package com.synedex.common.http;

import com.synedex.common.bean.ResultBean2;
import com.synedex.common.http.log.LoggerProxy;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.common.utils.ParameterizedTypeImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback2<Data> implements HttpCallback<String> {

    public abstract void onSuccess(Data data);

    public abstract void onFail(Throwable throwable, int code, String message);

    @Override
    public final void onCallSuccess(String data, int code, String message) {
        LoggerProxy.d("LibHelper", "data = " + data + ", code = " + code + ", message = " + message);
        ResultBean2<Data> bean = null;
        try {
            // The type comes from the direct superclass, e.g. new ResultCallback2<User>() {...}
            // gives ResultBean2<User>. A subclass without a concrete argument fails the cast,
            // which is caught here, so onFail is called.
            bean = JsonParsingUtils.gsonThreadLocal.get().fromJson(data,
                    new ParameterizedTypeImpl(ResultBean2.class, new Type[]{((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]}));
        } catch (Exception e) {
            LoggerProxy.e("LibHelper", "ResultCallback2解析数据异常 : " + e.getMessage() + " : " + data);
        }
        if (bean == null) {
            onFail(null, code, message + ": " + data);
        } else if (!bean.success) {
            onFail(null, bean.errorCode, bean.errorMessage);
        } else {
            onSuccess(bean.data);
        }
    }

    @Override
    public final void onCallFail(Throwable throwable, int code, String message) {
        onFail(throwable, code, message);
    }
}
