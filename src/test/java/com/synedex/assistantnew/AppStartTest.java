package com.synedex.assistantnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.synedex.assistantnew.provider.trip.VehicleTripData;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.service.CommService;
import com.synedex.assistantnew.service.CoreService;
import com.synedex.cds.acra.constant.CRAConstant;
import com.synedex.cds.service.CdsCoreIBinder;
import com.synedex.machine.acc.AccStateContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The process start: BaseApplication.onCreate runs the ACC state machine, whose ACC-on state starts CommService
 * and BootService; CommService runs in the foreground and binds CoreService, which links the checked device to the
 * push server, reports the fixes that count into the day's trip and takes the head unit's demo switch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppStartTestBase {

    @Test
    public void onCreateStartsTheServicesThatLinkTheCheckedDeviceToThePushServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AccStateContext.getInstance().isAccOn());
        Intent comm = shadowOf(app).getNextStartedService();
        assertEquals(CommService.class.getName(), comm.getComponent().getClassName());
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(BootService.class.getName(), boot.getComponent().getClassName());
        assertTrue(boot.getBooleanExtra("bootReceiver", false));

        CommService service = Robolectric.buildService(CommService.class, comm).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull("no channel for the foreground notification",
                app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));

        // as Android does: CoreService is created for the start, and its binder handed to the binding
        Intent core = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), core.getComponent().getClassName());
        CoreService coreService = Robolectric.buildService(CoreService.class, core).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(core.getComponent(), coreService.onBind(core));
        AppStart.await("the binding to CoreService", () -> CdsCoreIBinder.getCdsAidlInstace() != null);

        // on a first start nothing is cached: the boot self-check, 40 s on, gives the device its terminal id; with it
        // the IoT config is fetched, and CommService hands the device to CoreService, which links to the push server
        // that the config names
        Robolectric.buildService(BootService.class, boot).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        AppStart.await("the terminal's first report", () -> !AppStart.iot.received().isEmpty());
        assertEquals(1, AppStart.iot.connections());
        // the head unit's demo switch: the crash detection takes the demo thresholds (a level-1 collision at 30 m/s²)
        app.sendBroadcast(new Intent("action_com.synedex.test"));
        ShadowLooper.idleMainLooper();
        assertEquals(30f, CRAConstant.getThresholdBean().getCollision_Level_1(), 0f);

        // the fixes that CoreService takes reach CommService, which counts the way into the day's trip
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 5; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.5 + i * 0.0001);
            fix.setLongitude(114.3);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        AppStart.await("the trip's mileage", () -> {
            try (Cursor trip = app.getContentResolver().query(VehicleTripData.CONTENT_URI, null, null, null, null)) {
                return trip.moveToFirst() && trip.getInt(trip.getColumnIndexOrThrow(VehicleTripData.KEY_MILEAGE)) > 40;
            }
        });
    }
}
