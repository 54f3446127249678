package com.synedex.assistantnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.assistantnew.home.WeChatNavDialogActivity;
import com.synedex.assistantnew.register.SplashActivity;
import com.synedex.assistantnew.ui.service.AuthenticationDialogActivity;
import com.synedex.assistantnew.video.CallTestBase;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.assistantnew.video.CarMediaImp;
import com.synedex.assistantnew.video.PlayViewActivity;
import com.synedex.assistantnew.video.down.DownPhoneAppActivity;
import com.synedex.assistantnew.video.widgets.LoadingActivity;
import com.synedex.assistantnew.widget.UpgradeDialog;
import com.synedex.webview.FullScreenWebViewActivity;
import com.synedex.webview.WebViewJsInterface;
import com.synedex.webview.WebViewJsInterfaceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The screens that stand alone, each opened as its starter opens it, with the views it looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class StandaloneScreensTest extends CallTestBase {

    @Test
    public void eachScreenOpensWithItsViews() throws Exception {
        NoNetWorkDialogActivity noNetwork = Robolectric.buildActivity(NoNetWorkDialogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("取消（10s）", text(noNetwork, R.id.tv_nav_cancel));

        ShutDownNetworkActivity shutDown = Robolectric.buildActivity(ShutDownNetworkActivity.class).setup().get();
        assertEquals("10秒关闭", text(shutDown, R.id.shut_down_warm_prompt_time_tv));

        assertQrShown(Robolectric.buildActivity(OfflineRenewalsActivity.class).setup().get(), R.id.iv_offline);
        assertQrShown(Robolectric.buildActivity(DownPhoneAppActivity.class).setup().get(), R.id.iv_down_app_qrcode);

        Intent position = new Intent(app, DownloadPositionActivity.class).putExtra("end_lat", "22.543471")
                .putExtra("end_lon", "113.941133").putExtra("poiName", "Destination");
        DownloadPositionActivity navigation = Robolectric.buildActivity(DownloadPositionActivity.class, position).setup().get();
        assertEquals("Destination", text(navigation, R.id.tv_recv_navName));
        assertEquals("开始导航(5s)", text(navigation, R.id.tv_nav_time));

        WeChatNavDialogActivity.startNavDialog(app, 0, 22.543471, 113.941133, "Cafe");
        WeChatNavDialogActivity weChat = startNext(WeChatNavDialogActivity.class).get();
        assertEquals(app.getString(R.string.wechat_make_appointment_title), text(weChat, R.id.tv_recv_nav));
        assertEquals("Cafe", text(weChat, R.id.tv_recv_navName));
        assertTrue(spoke(app.getString(R.string.wechat_make_appointment_title) + ",即将为您导航！"));

        AuthenticationDialogActivity.start(app, platform.getUrl() + "/local/image.png");
        AuthenticationDialogActivity authentication = startNext(AuthenticationDialogActivity.class).get();
        assertEquals("扫描二维码完成实名认证", text(authentication, R.id.scan_tip));
        assertTrue(text(authentication, R.id.imei_tv).startsWith("IMEI："));

        // an ad notice's click: the dispatcher opens the ad's page
        Intent adClick = new Intent(app, EmptyActivity.class).putExtra(EmptyActivity.AD_TYPE, 1000)
                .putExtra(EmptyActivity.AD_LINK, platform.getUrl() + "/ad.html");
        Robolectric.buildActivity(EmptyActivity.class, adClick).setup();
        AdvertisementActivity ad = startNext(AdvertisementActivity.class).get();
        assertTrue(shown(ad, R.id.webview_ad));
        assertEquals(platform.getUrl() + "/ad.html", shadowOf((WebView) ad.findViewById(R.id.webview_ad)).getLastLoadedUrl());

        // not registered: the member page and the renewal entry go to the registration
        Robolectric.buildActivity(VipActivity.class).setup();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(EcarRenewActivity.class).setup();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        UpgradeDialog upgrade = new UpgradeDialog(noNetwork, "2.0: faster rescue calls");
        upgrade.show();
        assertEquals("2.0: faster rescue calls", ((android.widget.TextView) upgrade.findViewById(R.id.tv_dsc)).getText().toString());
        assertNotNull(upgrade.findViewById(R.id.tv_dsc_title));
    }

    @Test
    public void renewalActionOpensTheWebPageWithItsUrl() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = new WebView(host);
        new WebViewJsInterfaceImpl(host, page).openRenewWindow();
        Intent renewal = shadowOf(app).getNextStartedActivity();
        assertEquals("com.synedex.assistantnew.webview", renewal.getAction());
        ResolveInfo handler = app.getPackageManager().resolveActivity(renewal, 0);
        assertEquals(FullScreenWebViewActivity.class.getName(), handler.activityInfo.name);

        FullScreenWebViewActivity web = Robolectric.buildActivity(FullScreenWebViewActivity.class, renewal).setup().get();
        String url = renewal.getStringExtra("url");
        assertTrue(url, url.contains("platformsTerminalId=10001"));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview_fullscreen)).getLastLoadedUrl());
    }

    /** The page's bridge opens what other apps may open, and none of the app's inner screens. */
    @Test
    public void pageOpensOnlyExportedActivities() {
        Intent page = new Intent(app, FullScreenWebViewActivity.class).putExtra(FullScreenWebViewActivity.URL, platform.getUrl());
        FullScreenWebViewActivity web = Robolectric.buildActivity(FullScreenWebViewActivity.class, page).setup().get();
        WebViewJsInterface bridge = (WebViewJsInterface) shadowOf((WebView) web.findViewById(R.id.webview_fullscreen))
                .getJavascriptInterface("callAndroid");
        bridge.openActivity(app.getPackageName(), VipActivity.class.getName());
        assertNull(shadowOf(app).getNextStartedActivity());
        bridge.openActivity(app.getPackageName(), SplashActivity.class.getName());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneKeyCallsEndOpensTheSeatsDestination() throws Exception {
        // the PTT button asks for the call; behind its gate the call screen opens as for a member
        CallUtils.ActiveCall(app, 1);
        assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ActivityController<PlayViewActivity> call = Robolectric.buildActivity(PlayViewActivity.class,
                new Intent(app, PlayViewActivity.class).putExtra("eventType", 1).putExtra("callType", 1)).setup();
        idleUntil(() -> CarMediaImp.getCallNo() != null);
        String callNo = CarMediaImp.getCallNo();

        call.get().findViewById(R.id.ib_wait_close).performClick();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        call.pause().stop().destroy();
        assertEquals(callNo, platform.requests(HttpConfig.DOWANLOAD_POSITION).get(0).form.get("callNo"));
        DownloadPositionActivity countdown = startNext(DownloadPositionActivity.class).get();
        assertEquals("Destination", text(countdown, R.id.tv_recv_navName));
        assertTrue(spoke(app.getString(R.string.locate_for_you, "Destination")));
    }

    /** A seat's destination that the platform sends without a name still opens its countdown. */
    @Test
    public void destinationWithoutANameOpensItsCountdown() {
        Intent position = new Intent(app, DownloadPositionActivity.class).putExtra("end_lat", "22.543471")
                .putExtra("end_lon", "113.941133").putExtra("poiName", (String) null);
        DownloadPositionActivity navigation = Robolectric.buildActivity(DownloadPositionActivity.class, position).setup().get();
        assertEquals("", text(navigation, R.id.tv_recv_navName));
        assertEquals("开始导航(5s)", text(navigation, R.id.tv_nav_time));
    }

    @Test
    public void weChatDestinationCountsDownToTheMapApp() {
        WeChatNavDialogActivity.startNavDialog(app, 1, 22.543471, 113.941133, "Station");
        startNext(WeChatNavDialogActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent navigation = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("AUTONAVI_STANDARD_BROADCAST_RECV".equals(intent.getAction())) {
                navigation = intent;
            }
        }
        assertNotNull("no navigation", navigation);
        assertEquals("Station", navigation.getStringExtra("POINAME"));
    }

    private static void assertQrShown(Activity activity, int id) {
        assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
    }
}
