package com.synedex.common.utils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.synedex.common.http.log.LoggerProxy;

import java.lang.reflect.Type;

/**
 * JSON through Gson or fastjson. Parsing returns null instead of throwing on bad input; the By and
 * For names of each library do the same.
 */
public class JsonParsingUtils {

    private static final String TAG = "JsonParsingUtils";

    /**
     * Gson instances are thread-safe, but each thread keeps its own as the callers expect.
     */
    public static ThreadLocal<Gson> gsonThreadLocal = new ThreadLocal<Gson>() {
        @Override
        protected Gson initialValue() {
            return new Gson();
        }
    };

    public static <T> T jsonToObjectForGson(String json, Class<T> clazz) {
        return clazz.cast(jsonToObjectForGson(json, (Type) clazz));
    }

    public static Object jsonToObjectForGson(String json, Type type) {
        try {
            return gsonThreadLocal.get().fromJson(json, type);
        } catch (Exception e) {
            LoggerProxy.e(TAG, "Gson解析异常: " + e.getMessage() + " : " + json);
            return null;
        }
    }

    public static <T> T jsonToObjectByGson(String json, Class<T> clazz) {
        return jsonToObjectForGson(json, clazz);
    }

    public static <T> T jsonToObjectForFastJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LoggerProxy.e(TAG, "fastjson解析异常: " + e.getMessage() + " : " + json);
            return null;
        }
    }

    public static <T> T jsonToObjectByFastJson(String json, Class<T> clazz) {
        return jsonToObjectForFastJson(json, clazz);
    }

    public static String objectToJsonForGson(Object object) {
        return gsonThreadLocal.get().toJson(object);
    }

    public static String objectToJsonForFastJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Gson, so that what jsonToObjectByGson reads back is what was written.
     */
    public static String toJson(Object object) {
        return objectToJsonForGson(object);
    }
}
