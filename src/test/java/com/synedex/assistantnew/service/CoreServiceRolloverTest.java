package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.cds.EcarCdsAidlInterface;
import com.synedex.helper.collision.CollisionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * A head unit turned on its side is a rollover, which, once the trips have passed 5 km, CommService handles as an
 * accident: its capture and collision record start.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceRolloverTest extends AppStartTestBase {

    @Test
    public void aRolloverAfterFiveKilometresIsHandledAsAnAccident() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreServiceLocationTest.selfCheck(app);
        EcarCdsAidlInterface cds = CollisionFilterTest.startCds(app);
        RecordingListener listener = new RecordingListener();
        cds.registListener(listener);
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 6; i++) {
            CoreServiceLocationTest.fix(app, 30.5 + i * 0.015, 30, t0 + i * 1000);
        }
        AppStart.await("5 km driven", () -> CoreServiceLocationTest.trip(app, "mileAge") > 5000);

        // a minute at rest (gravity along z), then nearly a minute on the side (gravity along y)
        CollisionFilterTest.feed(3000, 9.8f);
        for (int i = 0; i < 2600; i++) {
            CollisionFilterTest.sample(0, 9.8f, 0);
        }
        CollisionFilterTest.flush(cds, listener);
        assertEquals(1, listener.events.size());
        assertEquals(2, listener.events.get(0).getRealScenes().getEventType());
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        List<CollisionResult> collisions = LitePal.findAll(CollisionResult.class);
        assertEquals(1, collisions.size());
    }
}
