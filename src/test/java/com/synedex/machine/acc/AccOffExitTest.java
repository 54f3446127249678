package com.synedex.machine.acc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.service.CommService;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.machine.solution.JingAnChi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A head unit that keeps no app after ACC off (JingAnChi): its power-off broadcast has CommService's ACC state machine
 * end the app a minute later, its services stopped and its process killed.
 */
@RunWith(RobolectricTestRunner.class)
public class AccOffExitTest extends AppStartTestBase {

    @Test
    public void powerOffEndsTheAppAMinuteLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.device(app);
        TestConf.set(app, "spCode=104\n");
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the process start asked for
        }
        app.sendBroadcast(new Intent(JingAnChi.ACTION_AUTOCHIPS_POWER_OFF));
        shadowMainLooper().idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CommService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(CommService.class, start).create().startCommand(0, 1);
        assertTrue(AccStateContext.getInstance().isAccOff());

        shadowMainLooper().idleFor(Duration.ofSeconds(59));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        List<String> stopped = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.contains(CommService.class.getName()));
    }
}
