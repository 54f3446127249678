/*
 * Implements LogHelper by forwarding each level's tag and message unchanged to the same-named
 * CDSLogUtils method. Library logs registered through Logger therefore follow CDSLogUtils' rules
 * for empty text and for logging before initialization.
 */
package com.synedex.cds.log;

import com.synedex.common.log.LogHelper;

public class CDSLogUtilForLib implements LogHelper {

    @Override
    public void i(String tagName, String log) {
        CDSLogUtils.i(tagName,log);
    }

    @Override
    public void v(String tagName, String log) {
        CDSLogUtils.v(tagName,log);
    }

    @Override
    public void w(String tagName, String log) {
        CDSLogUtils.w(tagName,log);
    }

    @Override
    public void d(String tagName, String log) {
        CDSLogUtils.d(tagName,log);
    }

    @Override
    public void e(String tagName, String log) {
        CDSLogUtils.e(tagName,log);
    }
}
