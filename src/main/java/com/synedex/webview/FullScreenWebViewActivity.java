/*
 * Shows one web page full screen in a WebView, with the address taken from the launching intent's
 * "url" extra. initParam runs on create and again on each new intent: it checks the address and
 * the stored terminal id and IMEI, finishing the activity if any of them is missing, then
 * configures the WebView, exposes WebViewJsInterfaceImpl to page script as "callAndroid", loads
 * the page and arms a 10-second timeout message. The WebViewClient cancels that message when a
 * page finishes and sends it at once on a load error, and unInitParam cancels it before re-init
 * and on destroy.
 */
package com.synedex.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SystemTools;

public class FullScreenWebViewActivity extends Activity {

    public static final String TAG = "FullScreenWebViewActivity";
    /** 页面地址：续费入口以隐式 action 打开本页时也用这个键 **/
    public static final String URL = "url";

    /** WebView **/
    private WebView webView;
    /** 需要显示的页面 **/
    private String url;

    /** WebPage Load Timeout : 10 Second **/
    private final int MSG_LOAD_TIMEOUT = 0;
    /**
     * In milliseconds: 10000 ms is the 10-second delay for the timeout message.
     */
    private static final int MSG_LOAD_TIMEOUT_LENGTH = 10000;
    /**
     * Bound to the looper of the thread that constructs the activity, the main thread; a timeout
     * message only reaches this logging, and returning false passes it on to the Handler's own
     * handleMessage.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            SOSLogUtil.i(TAG, "Handler : handleMessage=" + msg.what);
            switch (msg.what) {
                case MSG_LOAD_TIMEOUT:
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SOSLogUtil.i(TAG, "FullScreenWebViewActivity : --onCreate--");

        // Runs before setContentView so the provider setup in WebViewHelper happens before the
        // layout's WebView is inflated.
        WebViewHelper.hookWebView();
        // 布局
        setContentView(R.layout.activity_webview_fullscreen);
        // 初始化
        initParam();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SOSLogUtil.i(TAG, "FullScreenWebViewActivity : --onNewIntent--");
        super.onNewIntent(intent);
        // setIntent makes getIntent in initParam see the new address instead of the one that first
        // started the activity.
        setIntent(intent);

        // 清理
        unInitParam();
        // 初始化
        initParam();
    }

    @Override
    public void onDestroy() {
        SOSLogUtil.i(TAG, "FullScreenWebViewActivity : --onDestroy--");

        super.onDestroy();
        // 清理
        unInitParam();

        // Ends the whole process right after cleanup, so no other state of this process survives
        // the page closing.
        System.exit(0);
    }

    @Override
    public void onPause() {
        SOSLogUtil.i(TAG, "FullScreenWebViewActivity : --onPause--");

        super.onPause();
    }

    @Override
    public void onResume() {
        SOSLogUtil.i(TAG, "FullScreenWebViewActivity : --onResume--");

        super.onResume();
    }

    private void initParam() {
        // 解析参数
        Intent intent = getIntent();
        if (null == intent) {
            Toast.makeText(this, "initParam  intent=" + intent, Toast.LENGTH_SHORT).show();
            SOSLogUtil.e(TAG, "initParam : intent=" + intent);
            finish();
            return;
        }

        // 1.用来显示的页面地址
        url = intent.getStringExtra(URL);
        // A missing or empty url extra ends the activity before any WebView setup.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "initParam  url=" + url, Toast.LENGTH_SHORT).show();
            SOSLogUtil.e(TAG, "initParam : url=" + url);
            finish();
            return;
        }

        // 2.checkReady
        boolean isReady; {
            SharePreferenceTools sharePreferenceTools = new SharePreferenceTools(this);
            String terminalId = sharePreferenceTools.getSaveTerminalid();
            String imei = sharePreferenceTools.getSaveDeviceID();
            String iccid = SystemTools.getIccidNumber(this);

            SOSLogUtil.i(TAG, "initParam : terminalId=" + terminalId
                + ", imei=" + imei
                + ", iccid=" + iccid);
            SOSLogUtil.i(TAG, url);
            // Only terminal id and IMEI gate the page; the ICCID is logged but may be empty.
            isReady = !TextUtils.isEmpty(terminalId)
                && !TextUtils.isEmpty(imei);
            if (!isReady) {
                Toast.makeText(this, "initParam : terminalId=" + terminalId
                    + ", imei=" + imei, Toast.LENGTH_SHORT)
                    .show();
                SOSLogUtil.e(TAG, "initParam : terminalId=" + terminalId
                    + ", imei=" + imei);
                finish();
                return;
            }
        }

        // WebView Config
        webView = findViewById(R.id.webview_fullscreen);
        {
            WebSettings webSettings = webView.getSettings();
            if (null != webSettings) {
                // JavaScript must be on for page script to reach the callAndroid bridge; wide
                // viewport together with overview mode fits wide pages to the screen width.
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
            }
            WebViewJsInterfaceImpl webViewJsInterface = new WebViewJsInterfaceImpl(this, webView);
            // Page script calls this object as callAndroid.methodName(...); only its
            // @JavascriptInterface methods are reachable.
            webView.addJavascriptInterface(webViewJsInterface, "callAndroid");
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {

                // Both fields live in this one client object and so span every navigation of this
                // WebView; they are used to drop a request for the same address as the last one.
                boolean isLoaded = false;
                String tmpUrl = null;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Plain http links are loaded by this WebView itself; a repeat request for the
                    // last address is swallowed, so a page at a.html that redirects to a.html
                    // loads once and the second call just returns true.
                    if (url.startsWith("http://")) {
                        if (isLoaded && null != tmpUrl && tmpUrl.equalsIgnoreCase(url)) {
                            return true;
                        }
                        isLoaded = true;
                        tmpUrl = url;
                        view.loadUrl(url);
                        SOSLogUtil.i(TAG, "shouldOverrideUrlLoading loadUrl tmpPath=" + tmpUrl);
                        return true;
                    } else if (url.startsWith("https://")) {
                        if (isLoaded && null != tmpUrl && tmpUrl.equalsIgnoreCase(url)) {
                            return true;
                        }
                        isLoaded = true;
                        tmpUrl = url;
                        boolean result = super.shouldOverrideUrlLoading(view, url);
                        SOSLogUtil.i(TAG, "super.shouldOverrideUrlLoading 1 tmpPath=" + tmpUrl + ", result=" + result);
                        return FullScreenWebViewActivity.this.url.equalsIgnoreCase(url)
                            ? true : result;
                    } else {
                        // Any other scheme always returns true, so the WebView never loads it;
                        // only the first such request, or the first navigation of any kind,
                        // reaches the super call and the log.
                        if (isLoaded) {
                            return true;
                        }
                        isLoaded = true;
                        SOSLogUtil.i(TAG, "super.shouldOverrideUrlLoading 2 tmpPath=" + url + ", result=" + super.shouldOverrideUrlLoading(view, url));
                        return true;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    SOSLogUtil.i(TAG, "setWebViewClient onPageFinished : iPath=" + url);

                    // A finished page cancels the pending timeout message.
                    handler.removeMessages(MSG_LOAD_TIMEOUT);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    SOSLogUtil.i(TAG, "setWebViewClient onReceivedError : errorCode=" + errorCode
                        + ", description=" + description
                        + ", failingUrl=" + failingUrl);
                    // Removing before sending leaves exactly one timeout message, queued now
                    // instead of after the delay.
                    handler.removeMessages(MSG_LOAD_TIMEOUT);
                    handler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Keeps WebViewClient's default handling, which cancels the load on a
                    // certificate error.
                    super.onReceivedSslError(view, handler, error);
                }
            });
        }
        // Load WebPage Timeout
        handler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, MSG_LOAD_TIMEOUT_LENGTH);
    }

    private void unInitParam() {
        // Drops a pending timeout so one armed for the previous page cannot arrive after re-init
        // or destroy.
        handler.removeMessages(MSG_LOAD_TIMEOUT);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SOSLogUtil.i(TAG, "onKeyDown : keyCode=" + keyCode
            + ", event=" + event);
        // Back steps through the page's own history first; only when there is none does the key
        // reach the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // 广播当前Activity不再前台显示
        WebViewHelper.sendFrontStateBroadcast(this, false);
    }
}
