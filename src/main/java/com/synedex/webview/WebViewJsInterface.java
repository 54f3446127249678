/*
 * Lists the calls a page may make into the app through the WebView bridge: closing, opening and
 * stepping back through windows, toasts with or without speech, and launching other screens, chats
 * or the renewal page; WebViewJsInterfaceImpl supplies the behavior.
 */
package com.synedex.webview;

public interface WebViewJsInterface {

    void closeWindow();
    void openWindow(String iPath);
    void closeAndOpenNewWindow(String iPath);
    void goBack();

    void showToast(String iStr);
    void showToastAndTTS(String iStr);

    void openWeChat();

    void openRenewWindow();

    /**
     * 打开Activity
     *
     * @param iPackageNameStr 包名
     * @param iClassNameStr Activity的class包名全路径
     */
    void openActivity(String iPackageNameStr, String iClassNameStr);
}
