package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.localserver.IotPushServer;
import com.synedex.machine.acc.AccStateContext;
import com.synedex.machine.iot.IOTEventeControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * CommService hands the device to CoreService once it is bound, and CoreService joins the IoT push server that the
 * platform's IoT configuration names; with ACC off, the link beats on the wake-ups of the ACC-off alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceStartTest extends AppStartTestBase {

    @Test
    public void theBoundServiceJoinsThePushServerAndBeatsOnTheAccOffAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the terminal id that the boot check stored, and the IoT configuration that the next start fetches with it
        SharedPreferencesUtils.put(app, "terminalId", "1234");
        IOTEventeControl.getInstance().checkIOTConf();
        AppStart.await("the IoT configuration", () -> !IOTEventeControl.getInstance().getIOTConf().isEmpty());

        CollisionFilterTest.startCds(app);
        // the ACC state (on, at the process start) as the terminal's first report
        AppStart.await("the terminal's ACC report", () -> !received("002").isEmpty());
        assertEquals("local-token", received("002").get(0).token);
        assertTrue(received("002").get(0).data.startsWith("1,"));

        // ACC off: the link beats no more on its own, but on each wake-up of the ACC-off alarm
        AccStateContext.getInstance().setAccState(0);
        AppStart.await("the ACC-off report", () -> received("002").size() == 2);
        int beats = received("1001").size();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppStart.await("the heartbeat on the alarm", () -> received("1001").size() > beats);
    }

    private static List<IotPushServer.Message> received(String cmd) {
        List<IotPushServer.Message> found = new ArrayList<>();
        for (IotPushServer.Message message : AppStart.iot.received()) {
            if (message.cmd.equals(cmd)) {
                found.add(message);
            }
        }
        return found;
    }
}
