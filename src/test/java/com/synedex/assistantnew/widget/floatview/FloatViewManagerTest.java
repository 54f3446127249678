package com.synedex.assistantnew.widget.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.synedex.assistantnew.activity.BigScreenRevisionActivity;
import com.synedex.assistantnew.activity.BigScreenRevisionActivityTest;
import com.synedex.assistantnew.activity.VipActivity;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.SplashActivity;
import com.synedex.common.http.HttpCall;
import com.synedex.localserver.PlatformServer;
import com.synedex.push.TcpPushHelperTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The float window over other apps. It shows only for a registered Ecar SIM whose configuration
 * allows it; registration is refused here, and the window keeps to that.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    private final PlatformServer server = new PlatformServer();
    private Application app;
    private CheckBean unregistered;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(HttpCall.SERVER_PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // the platform's configuration allows the window (showSuspend), the registration still refuses it
        server.answer(HttpConfig.CHECK_URL, "{\"success\":true,\"errorCode\":0,\"data\":{\"registerInfo\":{\"terminalid\":\"10001\","
                + "\"platformsTerminalId\":\"10001\",\"mobile\":\"\"},\"config\":{\"showSuspend\":1},\"simInfo\":{\"registerTime\":\"\"}}}");
        unregistered = BigScreenRevisionActivityTest.selfCheck(app);
        assertNotNull(unregistered);
    }

    @After
    public void tearDown() {
        FloatTailHelper.INSTANCE.update((CheckBean.TerminalSuspendConfig) null);
        CheckUtil.getInstance().saveCheckBean(unregistered);
        System.clearProperty(HttpCall.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void staysHiddenForAnUnregisteredDeviceWhileItsIconTailAndClockWork() throws Exception {
        FloatingView floatingView = floatingView();
        // registration refused: the window stays hidden, and its icon leads to the registration, not to a call
        assertEquals(View.GONE, floatingView.getVisibility());

        floatingView.getChildAt(1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the platform's float entrance push, as CoreService hands it on, gives the window its tail; the tail leads
        // to the member screen and the entrance's page
        String page = server.getUrl() + "/insurance.html";
        pushEntrance("车险到期提醒", 1, System.currentTimeMillis() + 3600000, page);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the push started
        }
        floatingView.getChildAt(0).performClick();
        // the latest start comes first
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a more urgent entrance takes the tail while it lasts; the clock's tick after its end gives the tail back
        pushEntrance("限时加油优惠", 0, System.currentTimeMillis() + 1000, "");
        TextView tail = (TextView) floatingView.getChildAt(0);
        assertEquals("限时加油优惠", tail.getText().toString());
        Thread.sleep(1500);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals("车险到期提醒", tail.getText().toString());
    }

    /** The platform's float entrance push, from a minute ago to end, as CoreService hands it on. */
    private static void pushEntrance(String description, int priority, long end, String url) {
        TcpPushHelperTest.push(0, 6004, null, "{\"content\":{\"obj\":[{\"description\":\"" + description + "\",\"startTime\":"
                + (System.currentTimeMillis() - 60000) + ",\"endTime\":" + end + ",\"mode\":1,\"priority\":" + priority
                + ",\"code\":\"" + description + "\",\"url\":\"" + url + "\"}]}}", 0, null);
    }

    private FloatingView floatingView() {
        FloatViewManager.getInstance();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(windowManager);
        for (View view : windows.getViews()) {
            if (view instanceof FloatingView) {
                return (FloatingView) view;
            }
        }
        throw new AssertionError("no float window");
    }
}
