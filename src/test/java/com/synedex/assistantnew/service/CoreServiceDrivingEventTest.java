package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The GPS speeds give the hard accelerations and brakings, which CommService counts in the day's trip.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceDrivingEventTest extends AppStartTestBase {

    @Test
    public void aHardAccelerationAndAHardBrakingAreCountedInTheTrip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreServiceLocationTest.selfCheck(app);
        CollisionFilterTest.startCds(app);
        long t0 = System.currentTimeMillis();
        // a second apart: 10 to 20 m/s in two seconds (5 m/s²), then down to a stop in two (-10 m/s²)
        float[] speeds = {10, 15, 20, 10, 0};
        for (int i = 0; i < speeds.length; i++) {
            CoreServiceLocationTest.fix(app, 30.5 + i * 0.0001, speeds[i], t0 + i * 1000);
        }
        AppStart.await("the events in the trip", () -> CoreServiceLocationTest.trip(app, "uBrake") > 0);
        assertEquals(1, CoreServiceLocationTest.trip(app, "uAccelerate"));
        assertEquals(1, CoreServiceLocationTest.trip(app, "uBrake"));
    }
}
