package com.synedex.assistantnew.service;

import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.cds.EcarCdsAidlInterface;
import com.synedex.helper.collision.CollisionResult;
import com.synedex.helper.collision.CollisionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A level-3 collision is held as a suspect until the GPS check confirms it; then its held report goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceCollisionConfirmTest extends AppStartTestBase {

    @Test
    public void aSuspectCollisionIsConfirmedAndItsHeldReportGoesOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcarCdsAidlInterface cds = CollisionFilterTest.startCds(app);
        RecordingListener listener = new RecordingListener();
        cds.registListener(listener);
        // a block 40 m/s² above gravity: level 3
        CollisionFilterTest.feed(50, 9.8f);
        CollisionFilterTest.knock(40);
        CollisionFilterTest.flush(cds, listener);
        shadowMainLooper().idleFor(Duration.ofSeconds(2));

        // no GPS fix at the collision: the GPS check confirms it on its first tick
        AppStart.await("the confirmation", () -> LitePal.findAll(CollisionResult.class).get(0).getResult() == CollisionStatus.YES);
        // and its collision report, held until then, goes out (unregistered: with no content)
        AppStart.await("the collision report", () -> !AppStart.platform.requests(HttpConfig.RESCUE_REQUEST).isEmpty());
    }
}
