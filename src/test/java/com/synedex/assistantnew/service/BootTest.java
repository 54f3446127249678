package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.register.QrCodeHalfScreenActivity;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.localserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The boot: BOOT_COMPLETED reaches the manifest's BootReceiver, whose BootService checks the device 40 s later and,
 * for an Ecar SIM that is not registered, shows the half-screen QR code (and from the 30th such boot on asks for the
 * activation by voice); with ecar.conf's simType=1 it also tells the head unit the SIM's state and free flow.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest extends AppStartTestBase {

    @Test
    public void bootChecksTheDeviceAndShowsTheHalfScreenQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.device(app);
        PlatformServer server = AppStart.platform;
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the process start asked for
        }
        // the 30th boot that finds the device unregistered also asks for the activation by voice
        SharedPreferencesUtils.getSharedPreferences(app).edit().putInt("sp_acc_unregisted_count", 29).commit();
        TestConf.set(app, "simType=1\n");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowMainLooper().idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), start.getComponent().getClassName());
        BootService service = Robolectric.buildService(BootService.class, start).create().startCommand(0, 1).get();

        int checks = server.requests(HttpConfig.CHECK_URL).size();
        shadowMainLooper().idleFor(Duration.ofSeconds(40));
        AppStart.await("the QR screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Register.SCENE_TYPE_PASSIVE, server.requests(HttpConfig.CHECK_URL).get(checks).form.get("sceneType"));
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals(QrCodeHalfScreenActivity.class.getName(), qr.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // the platform's answer for its own (Ecar) SIM: simStatus 1, free flow 0 (another SIM's flow would be -1)
        Intent owner = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            owner = "ecar_action_sim_owner".equals(sent.getAction()) ? sent : owner;
        }
        assertNotNull("the SIM owner broadcast", owner);
        assertEquals(1, owner.getIntExtra("simType", -2));
        assertEquals(0, owner.getIntExtra("flowType", -2));
        assertTrue(ShadowToast.showedCustomToast("点击屏幕弹窗或\"车主服务\", 扫码激活SIM卡, 获得流量和行车服务", R.id.toast_tv));

        QrCodeHalfScreenActivity screen = Robolectric.buildActivity(QrCodeHalfScreenActivity.class, qr).setup().get();
        assertEquals("扫描二维码激活SIM卡，领取车主会员", ((TextView) screen.findViewById(R.id.scan_tip)).getText().toString());
        screen.findViewById(R.id.close_btn).performClick();
        assertTrue(screen.isFinishing());
        // a changed account closes it as well
        QrCodeHalfScreenActivity again = Robolectric.buildActivity(QrCodeHalfScreenActivity.class, qr).setup().get();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.android.ecar.change_mobile.check"));
        shadowMainLooper().idle();
        assertTrue(again.isFinishing());
    }
}
