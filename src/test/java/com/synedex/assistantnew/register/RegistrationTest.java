package com.synedex.assistantnew.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.BigScreenRevisionActivityTest;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.cds.bean.socket.receive.RecMessageData;
import com.synedex.cds.bean.socket.receive.RecMessageHeader;
import com.synedex.localserver.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher's self-check against the local server, which always answers "not registered", and the QR screens
 * that follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppStartTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlatformServer server = AppStart.platform;

    @Before
    public void device() {
        AppStart.device(app);
    }

    @Test
    public void launchChecksTheDeviceAndOpensTheFullScreenQrCode() throws Exception {
        int before = server.requests(HttpConfig.CHECK_URL).size();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppStart.await("the QR screen", () -> shadowOf(app).peekNextStartedActivity() != null);

        PlatformServer.Request check = server.requests(HttpConfig.CHECK_URL).get(before);
        assertEquals(AppStart.IMEI, check.form.get("imei"));
        assertEquals(AppStart.ICCID, check.form.get("imsi"));
        assertEquals(Register.SCENE_TYPE_ACTIVE, check.form.get("sceneType"));
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals(QrCodeFullScreenActivity.class.getName(), qr.getComponent().getClassName());
        assertTrue("an Ecar SIM", qr.getBooleanExtra("isYika", false));
        assertTrue(splash.get().isFinishing());
        // the hotspot service ran out with the membership: the hotspot's devices are cut off the internet
        Intent hotspot = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.car.forward".equals(sent.getAction())) {
                hotspot = sent;
            }
        }
        assertFalse(hotspot.hasExtra("allow"));
    }

    @Test
    public void aSuccessWithoutDataIsCheckedOffline() throws Exception {
        PlatformServer empty = new PlatformServer().start();
        empty.answer(HttpConfig.CHECK_URL, "{\"success\":true,\"errorCode\":0,\"errorMessage\":\"\"}");
        System.setProperty("sos.server", empty.getUrl());
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            AppStart.await("the QR screen", () -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(QrCodeFullScreenActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setProperty("sos.server", server.getUrl());
            empty.stop();
        }
    }

    @Test
    public void qrScreenShowsTheCodeAndPollsAndTheOpenSimPushChecksAgain() throws Exception {
        int polls = server.requests(HttpConfig.QUERY_SEND_STATE).size();
        QrCodeFullScreenActivity screen = Robolectric.buildActivity(QrCodeFullScreenActivity.class,
                new Intent(app, QrCodeFullScreenActivity.class).putExtra("isYika", true)).setup().get();
        ImageView code = screen.findViewById(R.id.qrcode_image);
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals("IMEI：8600 0000 0000 001", ((TextView) screen.findViewById(R.id.imei_tv)).getText().toString());
        assertEquals("ICCID：8986 0000 0000 0000 0001", ((TextView) screen.findViewById(R.id.iccid_tv)).getText().toString());

        // it polls whether the SIM was opened (while it has no terminal id, it checks the device first)
        AppStart.await("the SIM-opening poll", () -> server.requests(HttpConfig.QUERY_SEND_STATE).size() > polls);
        PlatformServer.Request poll = server.requests(HttpConfig.QUERY_SEND_STATE).get(polls);
        assertEquals("SKXB_EVENT_OPENSIM", poll.form.get("key"));
        assertEquals(CheckUtil.getInstance().getPlatformsTerminalId(), poll.form.get("terminalId"));

        int checks = server.requests(HttpConfig.CHECK_URL).size();
        // the push that the SIM was opened, as CoreService broadcasts it, has the screen check again
        RecMessageHeader head = new RecMessageHeader();
        head.pushType = 1;
        RecMessageData body = new RecMessageData();
        body.title = "skxb_openSim_event";
        app.sendBroadcast(new Intent("com.android.ecar.rec").putExtra("messageHead", head).putExtra("messageBody", body));
        AppStart.await("the check after the push", () -> server.requests(HttpConfig.CHECK_URL).size() == checks + 1);
    }

    @Test
    public void qrScreenTakesThePlatformsOnlineCode() throws Exception {
        PlatformServer online = new PlatformServer().start();
        online.answer(HttpConfig.CHECK_URL, "{\"success\":true,\"errorCode\":0,\"data\":{\"registerInfo\":{\"terminalid\":\"10001\","
                + "\"platformsTerminalId\":\"10001\",\"mobile\":\"\"},\"simInfo\":{\"registerTime\":\"\"},"
                + "\"event\":{\"bindUrl\":\"" + online.getUrl() + "/bind/code\"}}}");
        online.answer("/bind/code", "{\"success\":true,\"data\":{\"url\":\"" + online.getUrl() + PlatformServer.IMAGE_PATH + "\"}}");
        System.setProperty("sos.server", online.getUrl());
        try {
            BigScreenRevisionActivityTest.selfCheck(app);
            QrCodeFullScreenActivity screen = Robolectric.buildActivity(QrCodeFullScreenActivity.class,
                    new Intent(app, QrCodeFullScreenActivity.class).putExtra("isYika", true)).setup().get();
            ImageView code = screen.findViewById(R.id.qrcode_image);
            Bitmap local = ((BitmapDrawable) code.getDrawable()).getBitmap();
            AppStart.await("the online code", () -> ((BitmapDrawable) code.getDrawable()).getBitmap() != local);
            assertEquals(1, online.requests(PlatformServer.IMAGE_PATH).size());
        } finally {
            System.setProperty("sos.server", server.getUrl());
            online.stop();
            // Glide is a singleton over the first test's cache folder
            Glide.tearDown();
        }
    }
}
