package com.synedex.assistantnew.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.provider.trip.VehicleTripData;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.utils.SharePreferenceTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * CoreService hands each fix to CommService, which adds the distance driven to the day's trip; past 5 km the
 * rollover detection counts.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceLocationTest extends AppStartTestBase {

    @Test
    public void theFixesAddUpToTheTripsMileage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        selfCheck(app);
        CollisionFilterTest.startCds(app);
        long t0 = System.currentTimeMillis();
        // six fixes a second apart, 0.015° (1.67 km) north each: the trip is measured from the first to the fifth
        for (int i = 0; i < 6; i++) {
            fix(app, 30.5 + i * 0.015, 30, t0 + i * 1000);
        }
        AppStart.await("the trip's mileage", () -> trip(app, "mileAge") > 6600);
        assertTrue(trip(app, "mileAge") < 6700);
        assertTrue(new SharePreferenceTools(app).getTriggerRollMileage());
    }

    /** The boot's self-check, which stores the device's (unregistered) register info that a trip is kept under. */
    static void selfCheck(Application app) throws Exception {
        AppStart.device(app);
        new Register(app, Register.SCENE_TYPE_PASSIVE).startQueryRegister(null);
        AppStart.await("the register info", () -> CheckUtil.getInstance().getRegisterInfoBean() != null);
    }

    /** A GPS fix, and a second of the main looper. */
    static void fix(Application app, double latitude, float speed, long time) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(114.3);
        fix.setSpeed(speed);
        fix.setTime(time);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The sum of a column over the trips. */
    static int trip(Context context, String column) {
        int sum = 0;
        try (Cursor cursor = context.getContentResolver().query(VehicleTripData.CONTENT_URI, new String[]{column},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                sum += cursor.getInt(0);
            }
        }
        return sum;
    }
}
