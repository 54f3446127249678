package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.cds.EcarCdsAidlInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Once the network is up, the app asks the platform for the crash thresholds and hands them to CoreService, whose
 * crash detection grades by them.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceThresholdTest extends AppStartTestBase {

    @Test
    public void thePlatformsThresholdsGradeTheCollisions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.platform.answer(HttpConfig.GET_THRESHOLD_CONFIG_URL, "{\"success\":true,\"errorCode\":0,\"data\":{"
                + "\"sensorAcqustHz\":50,\"strategy\":1,\"maxRange\":16,\"storeDemo\":6.0,\"flipAngle\":45,"
                + "\"collision_Level_1\":150,\"collision_Level_2\":90,\"collision_Level_3\":30}}");
        EcarCdsAidlInterface cds = CollisionFilterTest.startCds(app);
        RecordingListener listener = new RecordingListener();
        cds.registListener(listener);

        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowMainLooper().idleFor(Duration.ofSeconds(11));
        AppStart.await("the platform's thresholds", () -> cds.getThreshold().getCollision_Level_1() == 150);

        // 100 m/s² above gravity: level 1 by the app's own thresholds, level 2 by these
        CollisionFilterTest.feed(50, 9.8f);
        CollisionFilterTest.knock(100);
        CollisionFilterTest.flush(cds, listener);
        assertEquals(1, listener.events.size());
        assertEquals(2, listener.events.get(0).getRealScenes().getLevel().getLevel());
    }
}
