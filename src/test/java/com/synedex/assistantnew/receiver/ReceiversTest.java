package com.synedex.assistantnew.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.provider.trip.VehicleTripData;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.QrCodeHalfScreenActivity;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.service.CommService;
import com.synedex.assistantnew.video.StartRescueActivity;
import com.synedex.helper.take.invoker.EcarTakeInvoker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

/**
 * The receivers that the manifest declares and that CommService and BaseApplication register, each reached by a
 * broadcast of its action.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest extends AppStartTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        AppStart.device(app);
    }

    @Test
    public void sosKeyOfAnUnregisteredDeviceShowsTheQrCode() throws Exception {
        app.sendBroadcast(new Intent(ECarReceiver.ACTION_SOS));
        shadowMainLooper().idleFor(Duration.ofSeconds(3));
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals(QrCodeHalfScreenActivity.class.getName(), qr.getComponent().getClassName());
    }

    @Test
    public void timeTickCountsTheTripTime() throws Exception {
        checkDevice();
        ServiceController<CommService> service = Robolectric.buildService(CommService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowMainLooper().idle();
        service.destroy();
        try (Cursor trip = app.getContentResolver().query(VehicleTripData.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, trip.getCount());
            trip.moveToFirst();
            assertEquals(CheckUtil.getInstance().getTerminalId(),
                    trip.getString(trip.getColumnIndexOrThrow(VehicleTripData.KEY_TERMINALID)));
            assertEquals(0, trip.getInt(trip.getColumnIndexOrThrow(VehicleTripData.KEY_DRIVETIME)));
        }
    }

    @Test
    public void innerCommandIsAnswered() {
        app.sendBroadcast(new Intent(InnerReceiver.ACTION_ECAR_INNER).putExtra(InnerReceiver.KEY_ECAR_INNER_CMD, InnerReceiver.CMD_FRONT));
        shadowMainLooper().idle();
        assertTrue(sent(InnerReceiver.ACTION_ECAR_INNER_RSP) != null);
    }

    @Test
    public void imitatedSeriousCollisionStartsTheRescue() throws Exception {
        ServiceController<CommService> service = Robolectric.buildService(CommService.class).create();
        app.sendBroadcast(new Intent("imitate_serious_collision_event"));
        shadowMainLooper().idle();
        service.destroy();
        Intent rescue = shadowOf(app).getNextStartedActivity();
        assertEquals(StartRescueActivity.class.getName(), rescue.getComponent().getClassName());
        assertEquals(5, rescue.getIntExtra("type", 0));
        // and the cloud analysis of the collision
        AppStart.await("the analysis request", () -> !AppStart.platform.requests(HttpConfig.BIG_DATA_ANALYSIS).isEmpty());
    }

    @Test
    public void debugTakePhotoStartsACapture() {
        app.sendBroadcast(new Intent(TakeDebugReceiver.TEST_TAKE_PHOTO));
        shadowMainLooper().idle();
        Intent command = sent(EcarTakeInvoker.ACTION_RECORD_START);
        assertNotNull("no capture command", command);
        assertEquals("takepicture", command.getStringExtra("action"));
    }

    @Test
    public void deviceManagerRestartsTheBootServiceAndLearnsTheMonitoredServices() {
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the process start asked for
        }
        app.sendBroadcast(new Intent("action_restart_ecar_service")
                .putExtra("extra_restart_service_class", BootService.class.getName()));
        app.sendBroadcast(new Intent("action_start_up_ecar_app"));
        shadowMainLooper().idle();
        assertEquals(BootService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<String> monitored = sent("com.synedex.manage.ACTION_RECEIVE_DATA").getStringArrayListExtra("monitorServices");
        assertEquals("[" + app.getPackageName() + "/" + CommService.class.getName() + ":" + app.getPackageName() + "/"
                + BootService.class.getName() + "]", monitored.toString());
    }

    /** The self-check, which gives the device its terminal id. */
    private void checkDevice() throws Exception {
        new Register(app, Register.SCENE_TYPE_ACTIVE).startQueryRegister(null);
        AppStart.await("the terminal id", () -> !CheckUtil.getInstance().getTerminalId().isEmpty());
    }

    private Intent sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
