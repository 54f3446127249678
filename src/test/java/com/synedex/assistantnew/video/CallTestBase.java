package com.synedex.assistantnew.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback2;
import com.synedex.localserver.PlatformServer;
import com.synedex.localserver.SignallingServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The local platform and signalling servers, and the app's own self-check against them: the server
 * knows the device but nobody registered it, and its membership has expired. The tests start behind
 * the registration check, at the screens that a registered device reaches.
 */
public abstract class CallTestBase {

    protected static final String IMEI = "860000000000014";

    protected Application app;
    protected PlatformServer platform;
    protected SignallingServer signalling;

    @Before
    public void startServersAndSelfCheck() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the head unit's IMEI, which the app (a system app there) may read; SystemTools asks for the phone id
        // that the telephony reports, here -1 (no subscription)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(-1, IMEI);
        // the prompts and the waiting music play as sounds of one second
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        signalling = new SignallingServer().start();
        platform = new PlatformServer().signallingServer("127.0.0.1", signalling.getPort()).start();
        System.setProperty(HttpCall.SERVER_PROPERTY, platform.getUrl());

        // as in a new process: the click guard remembers no click of an earlier test (each test's clock starts
        // anew), and CheckUtil and SharedPreferencesUtils keep no preferences of an earlier test's application
        Field lastClick = CallUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        Field preferences = CheckUtil.class.getDeclaredField("sp");
        preferences.setAccessible(true);
        preferences.set(CheckUtil.getInstance(), null);
        Field shared = SharedPreferencesUtils.class.getDeclaredField("sharedPreferences");
        shared.setAccessible(true);
        shared.set(null, null);

        selfCheck();
        assertNotNull(CheckUtil.getInstance().getRegisterInfoBean());
        assertFalse(CheckUtil.getInstance().isRegister("test"));
    }

    /** The app's self-check (Register), which saves the server's answer. */
    protected void selfCheck() throws Exception {
        final List<CheckBean> answers = new ArrayList<>();
        new Register(app, "1").startQueryRegister(new ResultCallback2<CheckBean>() {
            @Override
            public void onSuccess(CheckBean checkBean) {
                answers.add(checkBean);
            }

            @Override
            public void onFail(Throwable throwable, int code, String message) {
                throw new AssertionError("self-check failed: " + code + " " + message);
            }
        });
        idleUntil(() -> !answers.isEmpty());
    }

    @After
    public void stopServers() {
        System.clearProperty(HttpCall.SERVER_PROPERTY);
        platform.stop();
        signalling.stop();
    }

    /** Builds and shows the activity that the app started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> startNext(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether the app spoke the text: MachineTTS shows each text it speaks in its speech toast. */
    protected static boolean spoke(String text) {
        return ShadowToast.showedCustomToast(text, R.id.toast_tv);
    }

    /** Runs the main looper (10 ms of its clock a turn), where HttpCall and the call SDK answer, until the condition holds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
