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

import com.synedex.assistantnew.activity.BigScreenRevisionActivity;
import com.synedex.assistantnew.activity.BigScreenRevisionActivityTest;
import com.synedex.assistantnew.activity.VipActivity;
import com.synedex.assistantnew.home.AdvertisementActivity;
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
    public void staysHiddenForAnUnregisteredDeviceAndItsIconAndTailOpenTheirScreens() {
        FloatingView floatingView = floatingView();
        // registration refused: the window stays hidden, and its icon leads to the registration, not to a call
        assertEquals(View.GONE, floatingView.getVisibility());

        floatingView.getChildAt(1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // the platform's float entrance push, as CoreService hands it on, gives the window its tail; the tail leads
        // to the member screen and the entrance's page
        long now = System.currentTimeMillis();
        String page = server.getUrl() + "/insurance.html";
        TcpPushHelperTest.push(0, 6004, null, "{\"content\":{\"obj\":[{\"description\":\"车险到期提醒\",\"startTime\":" + (now - 60000)
                + ",\"endTime\":" + (now + 3600000) + ",\"mode\":1,\"priority\":1,\"code\":\"insurance\",\"url\":\"" + page + "\"}]}}", 0, null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the push started
        }
        floatingView.getChildAt(0).performClick();
        // the latest start comes first
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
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
