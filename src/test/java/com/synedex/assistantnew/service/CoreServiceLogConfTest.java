package com.synedex.assistantnew.service;

import android.app.Application;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.cds.utils.Session;
import com.synedex.push.TcpPushHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform's log settings (push 631) reach CoreService's own log as well: its logs are no longer stored.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceLogConfTest extends AppStartTestBase {

    @Test
    public void theLogSettingsPushTurnsOffTheStoredCdsLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollisionFilterTest.startCds(app);
        TcpPushHelperTest.push(631, 0, null, "\"0\",\"3\"", 0, null);
        AppStart.await("the CDS log setting", () -> "false".equals(Session.getInstance(app).getLogEnable()));
    }
}
