/*
 * Stand-in for the Tencent COS Android SDK's preference helper (com.tencent.cos.xml.utils), which no
 * registry serves here: string values in the app's shared preferences file "cos_xml_preferences".
 */
package com.tencent.cos.xml.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {

    private final SharedPreferences preferences;

    private SharePreferenceUtils(Context context) {
        preferences = context.getSharedPreferences("cos_xml_preferences", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtils instance(Context context) {
        return new SharePreferenceUtils(context);
    }

    /**
     * null when the key has no value.
     */
    public String getValue(String key) {
        return preferences.getString(key, null);
    }

    public void updateValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
