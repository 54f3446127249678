/*
 * Receives one module's log lines at five levels; Logger chooses which instance.
 */
package com.synedex.common.log;

public interface LogHelper {

    void i(String tag, String text);

    void v(String tag, String text);

    void w(String tag, String text);

    void d(String tag, String text);

    void e(String tag, String text);
}
