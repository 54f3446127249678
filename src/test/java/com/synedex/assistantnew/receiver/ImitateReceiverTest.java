package com.synedex.assistantnew.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.activity.BigScreenRevisionActivityTest;
import com.synedex.assistantnew.provider.trip.VehicleTripData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The manifest's ImitateReceiver plays a drive into the day's trip (its own class: the trip statistics keep their
 * day's trip for the process).
 */
@RunWith(RobolectricTestRunner.class)
public class ImitateReceiverTest extends AppStartTestBase {

    @Test
    public void imitatedDriveCountsItsBrakingAndItsMileage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.device(app);
        BigScreenRevisionActivityTest.selfCheck(app);

        app.sendBroadcast(new Intent("imitate_action_3u_event").putExtra("eventType", 2));
        app.sendBroadcast(new Intent("imitate_action_drive_mile"));
        // five fixes a second apart: the fifth measures the way from the first
        shadowMainLooper().idleFor(Duration.ofSeconds(6));
        try (Cursor trip = app.getContentResolver().query(VehicleTripData.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, trip.getCount());
            trip.moveToFirst();
            assertEquals(1, trip.getInt(trip.getColumnIndexOrThrow(VehicleTripData.KEY_UBRAKE)));
            int metres = trip.getInt(trip.getColumnIndexOrThrow(VehicleTripData.KEY_MILEAGE));
            assertTrue("mileage " + metres, metres > 20 && metres < 30);
        }
    }
}
