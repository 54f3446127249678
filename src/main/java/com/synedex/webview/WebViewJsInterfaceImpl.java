/*
 * Carries out the page's bridge calls for an activity that hosts a WebView;
 * FullScreenWebViewActivity registers it under the name callAndroid. The window calls start
 * FullScreenWebViewActivity in a new task with the page path as its url extra, some of them
 * finishing the current activity afterwards; toasts and speech go through EcarUtils, and
 * openRenewWindow builds a renewal address from the registration data held by CheckUtil. The
 * activity and WebView are kept for the life of this object, and the methods run on the bridge
 * thread, not the UI thread.
 */
package com.synedex.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.EcarUtils;

public class WebViewJsInterfaceImpl implements WebViewJsInterface {

    public static final String TAG = "WebView";
    private final String name;
    private final Activity activity;
    private final WebView webView;

    public WebViewJsInterfaceImpl(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        // Simple class name of the host, used only to prefix log lines.
        this.name = activity.getClass().getSimpleName();
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        SOSLogUtil.i(TAG, name + " WebViewJsInterface closeWindow()");
        activity.finish();
    }

    @Override
    @JavascriptInterface
    public void openWindow(String iPath) {
        SOSLogUtil.i(TAG, name + " WebViewJsInterface openWindow() url=" + iPath);
        // The new activity reads this extra in initParam, so a null or empty path makes it finish
        // at once.
        Intent intent = new Intent(activity, FullScreenWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FullScreenWebViewActivity.URL, iPath);
        activity.startActivity(intent);
    }

    @Override
    @JavascriptInterface
    public void closeAndOpenNewWindow(String iPath) {
        SOSLogUtil.i(TAG,
            name + " WebViewJsInterface closeAndOpenNewWindow() url=" + iPath);
        Intent intent = new Intent(activity, FullScreenWebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(FullScreenWebViewActivity.URL, iPath);
        activity.startActivity(intent);
        // The new page is started before this one finishes, so it takes this one's place.
        activity.finish();
    }

    @Override
    @JavascriptInterface
    public void showToast(String iStr) {
        SOSLogUtil.i(TAG, name + " WebViewJsInterface showToast() str=" + iStr);
        // The boolean is the only difference from showToastAndTTS, which passes true.
        EcarUtils.ttsAndToast(activity, iStr, false);
    }

    @Override
    @JavascriptInterface
    public void showToastAndTTS(String iStr) {
        SOSLogUtil.i(TAG, name + " WebViewJsInterface showToastAndTTS() str=" + iStr);
        EcarUtils.ttsAndToast(activity, iStr, true);
    }

    @Override
    @JavascriptInterface
    public void goBack() {
        // Bridge calls arrive on the JavaBridge thread, and the WebView takes calls on the UI thread only.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean canGoBack = webView.canGoBack();
                SOSLogUtil.i(TAG, name + " WebViewJsInterface goBack() ? " + canGoBack);
                if (canGoBack) {
                    webView.goBack();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openRenewWindow() {
        // Without registration data the bare WEB_OPEN_VIP address is used with no query string.
        CheckBean.RegisterInfoBean registerInfoBean
            = CheckUtil.getInstance().getRegisterInfoBean();
        String url = HttpConfig.WEB_OPEN_VIP;
        String platformsTerminalId = "";
        String CID = "";
        String terminalId = "";
        String mobile = "";
        String iccidNumber = "";

        if (null != registerInfoBean) {
            platformsTerminalId = registerInfoBean.getPlatformsTerminalId();
            CID = String.valueOf(registerInfoBean.getCid());
            terminalId = registerInfoBean.getTerminalid();
            mobile = registerInfoBean.getMobile();
            iccidNumber = registerInfoBean.getImsi();

            url = HttpConfig.WEB_OPEN_VIP;
            // Plain string concatenation, so a getter that returns null puts the text "null" into
            // the query, e.g. cid=12&platformsTerminalId=null.
            url += "?cid=" + CID;
            url += "&platformsTerminalId=" + platformsTerminalId;
            url += "&terminalid=" + terminalId;
            url += "&mobile=" + mobile;
            url += "&isMember=" + CheckUtil.getInstance().getMemberState();
            url += "&iccid=" + iccidNumber;
        }

        // Only the extra needs this guard, since the address already spells out any null.
        String platformsTerminalIdStr
            = platformsTerminalId != null ? platformsTerminalId : "";

        // An implicit action, not an explicit class, so the activity that opens depends on which
        // component declares this action.
        Intent intent = new Intent("com.synedex.assistantnew.webview");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("platformsTerminalId", platformsTerminalIdStr);
        activity.startActivity(intent);
    }

    /**
     * 打开Activity
     *
     * @param iPackageNameStr 包名
     * @param iClassNameStr Activity的class包名全路径
     */
    @Override
    @JavascriptInterface
    public void openActivity(String iPackageNameStr, String iClassNameStr) {
        SOSLogUtil.i(TAG, name + " WebViewJsInterface openActivity() packageName=" + iPackageNameStr
            + ", activityClass=" + iClassNameStr);
        ComponentName componentName
            = new ComponentName(iPackageNameStr, iClassNameStr);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        // A page may open only exported activities, as any other app could, and none of this app's inner ones.
        ResolveInfo target = activity.getPackageManager().resolveActivity(intent, 0);
        // A component that does not resolve gives null and passes this check; startActivity then
        // throws ActivityNotFoundException.
        if (target != null && !target.activityInfo.exported) {
            SOSLogUtil.e(TAG, name + " WebViewJsInterface openActivity() not exported: " + componentName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    @JavascriptInterface
    public void openWeChat() {
        // Broadcast with no target package, carrying the fixed MakeCall key; the page closes right
        // after sending it.
        Intent intent = new Intent();
        intent.setAction("com.android.ecar.recv");
        intent.putExtra("ecarSendKey", "MakeCall");
        activity.sendBroadcast(intent);
        activity.finish();
    }
}
