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
        // the boot's self-check, which stores the device's (unregistered) register info that a trip is kept under
        AppStart.device(app);
        new Register(app, Register.SCENE_TYPE_PASSIVE).startQueryRegister(null);
        AppStart.await("the register info", () -> CheckUtil.getInstance().getRegisterInfoBean() != null);
        CollisionFilterTest.startCds(app);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        long t0 = System.currentTimeMillis();
        // six fixes a second apart, 0.015° (1.67 km) north each: the trip is measured from the first to the fifth
        for (int i = 0; i < 6; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.5 + i * 0.015);
            fix.setLongitude(114.3);
            fix.setSpeed(30);
            fix.setTime(t0 + i * 1000);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        AppStart.await("the trip's mileage", () -> mileage(app) > 6600);
        assertTrue(mileage(app) < 6700);
        assertTrue(new SharePreferenceTools(app).getTriggerRollMileage());
    }

    private static int mileage(Context context) {
        int metres = 0;
        try (Cursor cursor = context.getContentResolver().query(VehicleTripData.CONTENT_URI, new String[]{"mileAge"},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                metres += cursor.getInt(0);
            }
        }
        return metres;
    }
}
