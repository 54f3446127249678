/*
 * WebView support helpers with no shared state. hookWebView uses reflection on the platform's
 * WebViewFactory to build the WebView provider instance and store it in the factory's static
 * field, so the factory finds one already in place. sendFrontStateBroadcast tells receivers inside
 * the same app about this process's foreground state, and setWebViewClient installs a client that
 * keeps every link in the given WebView and refuses pages with certificate errors.
 */
package com.synedex.webview;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.common.utils.AndroidUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewHelper {

    public static final String TAG = "WebViewHelper";

    /**
     * Every failure, such as a hidden field or method missing on a given Android build, is caught
     * as Throwable and only logged, so the caller carries on as if no hook had been tried.
     */
    public static void hookWebView() {

        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            // A provider already in place is left alone and the hook stops.
            if (sProviderInstance != null) {
                SOSLogUtil.i(TAG, "sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod = null;
            // The getter for the provider class is getProviderClass above API 22 and
            // getFactoryClass on API 22; below API 22 the hook is skipped.
            if (sdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                SOSLogUtil.i(TAG, "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // Before API 26 the provider is built through its constructor taking a
            // WebViewDelegate; from API 26 on, through a static factory method whose name is read
            // from CHROMIUM_WEBVIEW_FACTORY_METHOD.
            if (sdkInt < Build.VERSION_CODES.O) {//低于Android O版本
                Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create";//默认是 create
                }
                Method staticFactory = factoryProviderClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }
            if (sProviderInstance != null) {
                // The field is static, so the first argument to set is ignored and the value goes
                // into the class-wide sProviderInstance.
                field.set("sProviderInstance", sProviderInstance);
                SOSLogUtil.i(TAG, "Hook success!");
            } else {
                SOSLogUtil.i(TAG, "Hook failed!");
            }
        } catch (Throwable e) {
            SOSLogUtil.e(TAG, "hookWebView() exception : " + e.getMessage());
        }
    }

    /**
     * 发送当前进程前台状态的广播
     */
    public static void sendFrontStateBroadcast(Context context,
        boolean isForeground) {
        // Limited to this app's package so only its own receivers get it; the extras carry a fixed
        // command, the process name from AndroidUtils and the foreground flag.
        Intent intent = new Intent("action_ecar_inner");
        intent.setPackage(context.getPackageName());
        String processName = AndroidUtils.getProcessName(context);
        intent.putExtra("extra_ecar_inner_cmd", "cmd_front");
        intent.putExtra("extra_process_name", processName);
        intent.putExtra("extra_front_state", isForeground);
        context.sendBroadcast(intent);
    }

    /**
     * Only the WebResourceRequest overload of shouldOverrideUrlLoading is overridden, and WebView
     * calls that overload on API 24 and above.
     */
    public static void setWebViewClient(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            //设置不用系统浏览器打开,直接显示在当前Webview
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();   //证书错误时不加载页面
            }
        });
    }
}
