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
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.common.http.HttpCall;
import com.synedex.localserver.PlatformServer;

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
 * allows it; registration is refused here, so the test begins behind it with the device's own
 * self-check answer as a registered device keeps it.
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
    public void showsTheNoticeOfARegisteredDeviceAndItsIconOpensTheMainScreen() {
        FloatingView floatingView = floatingView();
        // not registered: the window stays hidden
        assertEquals(View.GONE, floatingView.getVisibility());

        CheckBean registered = CheckUtil.getInstance().getCheckBean();
        registered.getSimInfo().setRegisterTime("2026-01-01 00:00:00");
        registered.getConfig().setShowSuspend(1);
        CheckBean.TerminalSuspendConfig notice = new CheckBean.TerminalSuspendConfig();
        notice.setSuspendTitle("Renew now and keep rescue calls");
        notice.setSuspendStartTime(System.currentTimeMillis() - 60_000);
        notice.setSuspendEndTime(System.currentTimeMillis() + 60_000);
        registered.setTerminalSuspendConfig(notice);
        CheckUtil.getInstance().saveCheckBean(registered);
        // as Register hands on a self-check's suspend config
        FloatTailHelper.INSTANCE.update(registered.getTerminalSuspendConfig());
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, floatingView.getVisibility());
        TextViewScroll tail = (TextViewScroll) floatingView.getChildAt(0);
        assertEquals(notice.getSuspendTitle(), tail.getText().toString());
        assertEquals(TextUtils.TruncateAt.MARQUEE, tail.getEllipsize());
        assertTrue(tail.getLayoutParams().width > 0);

        floatingView.getChildAt(1).performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(BigScreenRevisionActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("value_next_ptt", main.getStringExtra("key_next_operation"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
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
