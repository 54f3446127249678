package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;

import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.video.StartRescueActivity;
import com.synedex.cds.EcarCdsAidlInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The shop demonstration: the test broadcast opens the demo mode, in which three knocks within two seconds are a
 * demonstrated collision, whose rescue starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceDemoTest extends AppStartTestBase {

    @Test
    public void inDemoModeThreeKnocksStartTheRescue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcarCdsAidlInterface cds = CollisionFilterTest.startCds(app);
        RecordingListener listener = new RecordingListener();
        cds.registListener(listener);
        app.sendBroadcast(new Intent("action_com.synedex.test"));
        shadowMainLooper().idle();

        CollisionFilterTest.feed(50, 9.8f);
        for (int i = 0; i < 3; i++) {
            CollisionFilterTest.feed(1, 24.8f);
            CollisionFilterTest.feed(4, 9.8f);
            Thread.sleep(150);
        }
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        CollisionFilterTest.flush(cds, listener);
        assertEquals(1, listener.events.size());
        assertTrue(listener.events.get(0).isDemoMode());
        shadowMainLooper().idleFor(Duration.ofSeconds(2));

        Intent rescue = shadowOf(app).getNextStartedActivity();
        assertNotNull("no rescue started", rescue);
        assertEquals(StartRescueActivity.class.getName(), rescue.getComponent().getClassName());
    }
}
