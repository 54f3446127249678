/*
 * Reads and writes input-method settings kept by a content provider at SETTINGS_URI as type/value
 * rows. getSettingMap loads every row, getSettingValue looks up one type, and the two
 * updateSetting overloads write a type with an int or a string value. Every method catches
 * exceptions and logs or prints them instead of throwing.
 */
package com.synedex.machine.custom;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.synedex.assistantnew.log.SOSLogUtil;

import java.util.HashMap;

/**
 * 输入法系统设置内容提供者访问
 */
public class ImeContentResolver {

    public static final String TAG = "ImeContentResolver";

    public final static Uri SETTINGS_URI = Uri.parse("content://com.ime.system.setttings.util/system_settings_tab");

    final static int MESSAGE_SETTING_CHANGE = 1;

    private final Context context;

    public ImeContentResolver(Context context) {
        this.context = context;
    }

    public HashMap<String, Integer> getSettingMap() {
        String key = "";
        int intVal = 0;
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        ContentResolver resolver = context.getContentResolver();
        try {
            try (Cursor cursor = resolver.query(SETTINGS_URI, null, null, null, null)) {
                if (cursor != null) {
                    // Assumes column 0 holds the key and column 1 an int value. A repeated key
                    // keeps the last row's value, and an exception mid-loop returns the rows read
                    // so far.
                    for (; cursor.moveToNext(); ) {
                        key = cursor.getString(0);
                        intVal = cursor.getInt(1);
                        map.put(key, intVal);
                    }
                }
            }
        } catch (Exception e) {
            SOSLogUtil.e(TAG, "getSettingMap() exception : " + e.getMessage());
        }
        return map;
    }

    public String getSettingValue(String settingType) {
        String value = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            try (Cursor cursor = resolver.query(SETTINGS_URI, null, "setting_type=?",
                    new String[] { settingType }, null)) {
                // Only the first matching row is read; no row, a null cursor or an exception all
                // return null.
                if (cursor != null && cursor.moveToNext()) {
                    value = cursor
                            .getString(cursor.getColumnIndex("setting_value"));
                }
            }
        } catch (Exception e) {
            SOSLogUtil.e(TAG, "getSettingValue(" + settingType + ") exception : " + e.getMessage());
        }
        return value;
    }

    public void updateSetting(String settingType, int settingValue) {
        try {
            ContentValues values = new ContentValues();
            values.put("setting_type", settingType);
            values.put("setting_value", settingValue);

            ContentResolver resolver = context.getContentResolver();
            // The null selection passes no filter, so which rows change is up to the provider;
            // setting_type travels only as a column inside values.
            resolver.update(SETTINGS_URI, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSetting(String settingType, String settingValue) {
        try {
            ContentValues values = new ContentValues();
            values.put("setting_type", settingType);
            values.put("setting_value", settingValue);

            ContentResolver resolver = context.getContentResolver();
            resolver.update(SETTINGS_URI, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
