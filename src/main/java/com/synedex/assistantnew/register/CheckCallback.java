/*
 * Receives the end of a check as three boolean flags.
 */
package com.synedex.assistantnew.register;

public interface CheckCallback {

    void onCheckEnd(boolean goSettingPage, boolean isPageShow, boolean isChangeCardTime);
}
