package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.video.StartRescueActivity;
import com.synedex.cds.EcarCdsAidlInterface;
import com.synedex.cds.service.CdsCoreIBinder;
import com.synedex.helper.collision.CollisionResult;
import com.synedex.helper.collision.CollisionStatus;
import com.synedex.helper.take.invoker.EcarTakeInvoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.List;

/**
 * CoreService's crash detection reports each collision to CommService, which holds it for a second: a more severe
 * one inside that second replaces the pending one.
 */
@RunWith(RobolectricTestRunner.class)
public class CollisionFilterTest extends AppStartTestBase {

    static SensorManager sensorManager;
    static Sensor accelerometer;
    static Sensor gyroscope;

    @Test
    public void aLevelOneCollisionInsideTheSecondReplacesAPendingLevelThree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EcarCdsAidlInterface cds = startCds(app);
        RecordingListener listener = new RecordingListener();
        cds.registListener(listener);

        // a block 40 m/s² above gravity (level 3), then one 100 m/s² above it (level 1), each closed by quiet blocks
        feed(50, 9.8f);
        knock(40);
        knock(100);
        // the main looper's clock stands still until both are reported, so the second comes inside the first one's second
        flush(cds, listener);
        shadowMainLooper().idleFor(Duration.ofSeconds(2));

        // one collision handled, and as level 1: its rescue started and its result stored as YES (level 3 stores SUSPECT)
        Intent rescue = shadowOf(app).getNextStartedActivity();
        assertNotNull("no rescue started", rescue);
        assertEquals(StartRescueActivity.class.getName(), rescue.getComponent().getClassName());
        List<CollisionResult> results = LitePal.findAll(CollisionResult.class);
        assertEquals(1, results.size());
        assertEquals(CollisionStatus.YES, results.get(0).getResult());
        // and its capture asked of the camera
        Intent capture = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> EcarTakeInvoker.ACTION_RECORD_START.equals(intent.getAction())).findFirst().get();
        assertEquals(results.get(0).getSessionId(), capture.getStringExtra("sid"));
    }

    /**
     * The process start (ACC on) starts CommService, which starts and binds CoreService, created here as Android
     * does, on a head unit with an accelerometer and a gyroscope; returns CoreService's binder.
     */
    static EcarCdsAidlInterface startCds(Application app) throws Exception {
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensorManager).addSensor(gyroscope);
        Intent comm = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CommService.class, comm).create().startCommand(0, 1);
        Intent core;
        do {
            core = shadowOf(app).getNextStartedService();
        } while (!CoreService.class.getName().equals(core.getComponent().getClassName()));
        CoreService coreService = Robolectric.buildService(CoreService.class, core).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(core.getComponent(), coreService.onBind(core));
        AppStart.await("the binding to CoreService", () -> CdsCoreIBinder.getCdsAidlInstace() != null);
        return CdsCoreIBinder.getCdsAidlInstace();
    }

    /** CoreService reports on one thread: waits (the main looper's clock standing still) for a socket state asked for now. */
    static void flush(EcarCdsAidlInterface cds, RecordingListener listener) throws Exception {
        int states = listener.socketStates.size();
        cds.checkSocketConnState();
        for (long end = System.currentTimeMillis() + 20000; listener.socketStates.size() == states
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
    }

    /** The accelerometer's samples: count of them, z each. */
    static void feed(int count, float z) {
        for (int i = 0; i < count; i++) {
            sample(0, 0, z);
        }
    }

    /** A block of five samples, above m/s² over gravity, closed by quiet blocks: a collision. */
    static void knock(float above) {
        feed(5, 9.8f + above);
        feed(25, 9.8f);
    }

    /** One sample of the accelerometer. */
    static void sample(float x, float y, float z) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z})
                .setTimestamp(System.nanoTime()).build());
    }
}
