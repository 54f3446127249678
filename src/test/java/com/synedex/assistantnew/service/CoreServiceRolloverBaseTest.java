package com.synedex.assistantnew.service;

import static org.junit.Assert.assertTrue;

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
 * The rollover detection learns the head unit's resting position; the platform's reset push makes it learn anew.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceRolloverBaseTest extends AppStartTestBase {

    @Test
    public void theResetPushDropsTheLearnedRestingPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollisionFilterTest.startCds(app);
        // a minute of samples at rest (60 averages of 50): gravity along z, in hundredths
        CollisionFilterTest.feed(3000, 9.8f);
        assertTrue(Session.getInstance(app).getOverturnBasePosition().startsWith("0:0:980:"));

        TcpPushHelperTest.push(0, 1, "skxbRestTrun", "{}", 0, null);
        AppStart.await("the reset", () -> "0:0:0:0:0:0".equals(Session.getInstance(app).getOverturnBasePosition()));
    }
}
