/*
 * Adapts the library LogHelper interface onto SOSLogUtil's static methods, so library log calls
 * end in the same EcarLog with the same empty-message and not-yet-initialised checks.
 */
package com.synedex.assistantnew.log;

import com.synedex.common.log.LogHelper;

/**
 * 日志工具，提供给lib使用
 */
public class SOSLogUtilForLib implements LogHelper {
    @Override
    public void i(String tag, String msg) {
        SOSLogUtil.i(tag , msg);
    }

    @Override
    public void v(String tag, String msg) {
        SOSLogUtil.v(tag , msg);
    }

    @Override
    public void w(String tag, String msg) {
        SOSLogUtil.w(tag , msg);
    }

    @Override
    public void d(String tag, String msg) {
        SOSLogUtil.d(tag , msg);
    }

    @Override
    public void e(String tag, String msg) {
        SOSLogUtil.e(tag , msg);
    }
}
