package com.synedex.common.log;

import android.util.Log;

/**
 * Helper for modules that have none registered: writes to logcat.
 */
public class DefLogHelper implements LogHelper {

    @Override
    public void i(String tag, String text) {
        Log.i(tag, text);
    }

    @Override
    public void v(String tag, String text) {
        Log.v(tag, text);
    }

    @Override
    public void w(String tag, String text) {
        Log.w(tag, text);
    }

    @Override
    public void d(String tag, String text) {
        Log.d(tag, text);
    }

    @Override
    public void e(String tag, String text) {
        Log.e(tag, text);
    }
}
