/*
 * Static helpers over one SharedPreferences instance for the file share_csd_data, created on first
 * use and cached in a static field. put and get pick the typed write or read method from the
 * runtime type of the value or the default. A key must therefore be read with a default of the
 * same type it was written with. put, remove and clear commit synchronously and log a failure
 * instead of throwing. The list helpers store ad items as Gson JSON under a key the caller gives.
 */
package com.synedex.assistantnew.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.synedex.assistantnew.data.local.bean.advertisement.AdList;
import com.synedex.cds.log.CDSLogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SharedPreferencesUtils {
    private static final String TAG = "SharedPreferences";
    public static final String FILE_NAME = "share_csd_data";
    public static final String KEY_AD = "key_ad";

    /**
     * Shared by every caller in the process. It is set once by getSharedPreferences, which is
     * synchronized so that concurrent first calls create only one instance.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * 获取SharedPreferences实例
     */
    public static synchronized SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            // Built from the application context. The Context passed on later calls is ignored
            // once the instance exists.
            sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        }
        return sharedPreferences;
    }

    /**
     * 保存数据到SharedPreferences
     **/
    public static void put(Context context, String key, Object object) {
        // Null values are dropped without writing, so a key cannot be cleared through put; remove
        // does that.
        if (object == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as Double, is stored as its toString text and must be read back
            // with a String default.
            editor.putString(key, object.toString());
        }
        if (!editor.commit()) {
            CDSLogUtils.e(TAG, "put(" + key + ", " + object + ") failed");
        }
    }

    /**
     * 从SharedPreferences获取Object值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);

        Object result = null;
        // The default's type chooses the reader: "" reads a String and 0 an Integer. A default of
        // any other type, or null, leaves result null.
        if (defaultObject instanceof String) {
            result = sharedPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            result = sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            result = sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            result = sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            result = sharedPreferences.getLong(key, (Long) defaultObject);
        }
        return result;
    }

    /**
     * 移除指定的key
     */
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(key);
        if (!editor.commit()) {
            CDSLogUtils.e(TAG, "remove(" + key + ") failed.");
        }
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.clear();
        if (!editor.commit()) {
            CDSLogUtils.e(TAG, "clear() failed.");
        }
    }

    /**
     * 查询某个key是否存在
     */
    public static boolean contains(Context context, String key) {
        return getSharedPreferences(context).contains(key);
    }

    /**
     * 返回所有的值
     */
    public static Map<String, ?> getAll(Context context) {
        return getSharedPreferences(context).getAll();
    }


    public static void setDataList(Context context, String key, List<AdList.ListBean> dataList) {
        SharedPreferences.Editor sp = getSharedPreferences(context).edit();
        // A null or empty list returns before anything is put, so the JSON already under the key
        // stays.
        if (null == dataList || dataList.size() <= 0) {
            return;
        }
        //转换成json数据，再保存
        Gson gson = new Gson();
        String strJson = gson.toJson(dataList);
        sp.putString(key, strJson);
        sp.commit();
    }

    public static List<AdList.ListBean> getDataList(Context context, String key) {
        ArrayList<AdList.ListBean> datalist = new ArrayList<>();
        String strJson = getSharedPreferences(context).getString(key, null);
        // A missing key yields a new, mutable empty list.
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        // Malformed JSON is not caught here, so Gson's exception reaches the caller.
        List<AdList.ListBean> result = gson.fromJson(strJson, new TypeToken<ArrayList<AdList.ListBean>>() {
        }.getType());

        // When Gson yields null, an immutable empty list is returned, unlike the mutable list for
        // a missing key.
        if (result == null) {
            return Collections.emptyList();
        }

        return result;

    }
}
