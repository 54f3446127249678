package com.synedex.machine.acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.service.CommService;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.localserver.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/**
 * The head unit's ACC broadcast reaches ECarReceiver, whose maker's partner hands it to CommService, which runs
 * the ACC state machine: ACC off arms the 5-minute wake alarm and stops BootService, ACC on undoes that; each
 * change is reported to the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class AccStateTest extends AppStartTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlatformServer platform = AppStart.platform;
    private ServiceController<CommService> commService;

    @Before
    public void checkDevice() throws Exception {
        AppStart.device(app);
        // the self-check gives the device the terminal id that the reports carry
        new Register(app, Register.SCENE_TYPE_ACTIVE).startQueryRegister(null);
        AppStart.await("the terminal id", () -> !CheckUtil.getInstance().getTerminalId().isEmpty());
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the process start asked for
        }
    }

    @Test
    public void accOffArmsTheWakeAlarmStopsBootServiceAndReportsIt() throws Exception {
        int reports = platform.requests(HttpConfig.UPLOAD_ACC_EVENT).size();
        headUnit("ACC_OFF");
        assertTrue(AccStateContext.getInstance().isAccOff());
        next(false, BootService.class);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals("com.hebu.alarmwake", shadowOf(alarm.operation).getSavedIntent().getAction());
        AppStart.await("the ACC-off report", () -> platform.requests(HttpConfig.UPLOAD_ACC_EVENT).size() > reports);
        assertEquals("0", platform.requests(HttpConfig.UPLOAD_ACC_EVENT).get(reports).form.get("acc"));

        // the wake-up arms the next one
        alarms.fireAlarm(alarm);
        shadowMainLooper().idle();
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertNotSame(alarm, next);
        assertEquals("com.hebu.alarmwake", shadowOf(next.operation).getSavedIntent().getAction());
    }

    @Test
    public void accOnAfterOffRestartsTheServicesReportsItAndFetchesTheThresholds() throws Exception {
        headUnit("ACC_OFF");
        int reports = platform.requests(HttpConfig.UPLOAD_ACC_EVENT).size();
        headUnit("ACC_ON");
        assertTrue(AccStateContext.getInstance().isAccOn());
        assertNull("the wake alarm is cancelled", shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        next(true, BootService.class);

        shadowMainLooper().idleFor(Duration.ofSeconds(4));
        AppStart.await("the ACC-on report", () -> platform.requests(HttpConfig.UPLOAD_ACC_EVENT).size() > reports);
        assertEquals("1", platform.requests(HttpConfig.UPLOAD_ACC_EVENT).get(reports).form.get("acc"));
        shadowMainLooper().idleFor(Duration.ofSeconds(6));
        SharePreferenceTools preferences = new SharePreferenceTools(app);
        AppStart.await("the thresholds", () -> !preferences.getThresholdInfo().isEmpty());
        assertEquals(AppStart.IMEI, platform.requests(HttpConfig.GET_THRESHOLD_CONFIG_URL).get(0).form.get("imei"));
    }

    /** The head unit's ACC broadcast; CommService takes the start that the partner asks for. */
    private void headUnit(String acc) {
        app.sendBroadcast(new Intent("com.android.ecar.recv").putExtra("ecarSendKey", acc));
        shadowMainLooper().idle();
        Intent start = next(true, CommService.class);
        commService = commService == null ? Robolectric.buildService(CommService.class, start).create()
                : commService.withIntent(start);
        commService.startCommand(0, 1);
        shadowMainLooper().idle();
    }

    /** The next start (or stop) of the service that the app asked for. */
    private Intent next(boolean started, Class<?> service) {
        for (Intent intent; (intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getSimpleName() + (started ? " not started" : " not stopped"));
    }
}
