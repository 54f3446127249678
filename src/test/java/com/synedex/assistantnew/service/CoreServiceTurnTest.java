package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The gyroscope gives the sharp turns taken at speed, which CommService counts in the day's trip.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTurnTest extends AppStartTestBase {

    @Test
    public void aTurnAtSpeedIsCountedInTheTrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreServiceLocationTest.selfCheck(app);
        CollisionFilterTest.startCds(app);
        CoreServiceLocationTest.fix(app, 30.5, 10, System.currentTimeMillis());
        // 36 km/h, turning at 0.5 rad/s for two seconds (50 samples a second): 11° more each 20 samples
        long t = System.nanoTime();
        for (int i = 0; i < 100; i++) {
            shadowOf(CollisionFilterTest.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(CollisionFilterTest.gyroscope).setValues(new float[]{0, 0, 0.5f})
                    .setTimestamp(t + i * 20_000_000L).build());
        }
        AppStart.await("the turn in the trip", () -> CoreServiceLocationTest.trip(app, "uTurn") > 0);
        assertEquals(1, CoreServiceLocationTest.trip(app, "uTurn"));
    }
}
