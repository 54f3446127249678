/*
 * Bridge object for page script: each @JavascriptInterface method forwards one call to the
 * matching method of the CallBackJs2Native given at construction, and does nothing if that
 * callback is null. These calls arrive on the WebView's bridge thread, so a callback that touches
 * views must switch to the UI thread itself. position is passed through as the page sends it, with
 * no range check.
 */
package com.synedex.webview;

import android.webkit.JavascriptInterface;

public class WebJs2NativeObject {

    public interface CallBackJs2Native{
        void js2NativeCallBack();
        void artificialConsulting();
        void querySendState();
        void js2NativeFloatOnclick(int position);
    }
    private final CallBackJs2Native callBackJs2Native;
    public WebJs2NativeObject(CallBackJs2Native callBackJs2Native){
        this.callBackJs2Native = callBackJs2Native;
    }

    @JavascriptInterface
    public void callBack(){
        if(callBackJs2Native != null){
            callBackJs2Native.js2NativeCallBack();
        }
    }

    @JavascriptInterface
    public void artifConsult(){
        if(callBackJs2Native != null){
            callBackJs2Native.artificialConsulting();
        }
    }

    @JavascriptInterface
    public void querySendState(){
        if(callBackJs2Native != null){
            callBackJs2Native.querySendState();
        }
    }

    @JavascriptInterface
    public void onClickFloatListener(int position){
        if(callBackJs2Native != null){
            callBackJs2Native.js2NativeFloatOnclick(position);
        }
    }
}
