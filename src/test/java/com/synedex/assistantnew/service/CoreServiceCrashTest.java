package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.synedex.cds.EcarCdsAidlInterface;
import com.synedex.cds.bean.collision.CollisionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceCrashTest {

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private EcarCdsAidlInterface cds;
    private final RecordingListener listener = new RecordingListener();

    @Test
    public void anAccelerometerSpikeIsOneLevelOneCollisionAndQuietDataNone() throws Exception {
        startService();

        feed(50, 9.8f);
        flush();
        assertEquals(0, listener.events.size());

        // one block of five samples 100 m/s² above gravity, closed by a quiet block
        feed(5, 109.8f);
        feed(25, 9.8f);
        flush();
        assertEquals(1, listener.events.size());
        CollisionBean event = listener.events.get(0);
        assertFalse(event.isDemoMode());
        assertEquals(5, event.getRealScenes().getEventType());
        assertEquals(1, event.getRealScenes().getLevel().getLevel());
        assertEquals(100f, event.getRealScenes().getLevel().getgValue(), 0.01f);
    }

    /** A listener that throws from its callback for one crash does not stop later events reaching the listeners. */
    @Test
    public void aListenerThrowingOnOneCrashDoesNotStopLaterNotifications() throws Exception {
        startService();
        // a second client whose crash handler fails, as a remote NullPointerException comes back over binder
        cds.registListener(new RecordingListener() {
            @Override
            public void notifyAutoEvnet(CollisionBean collisionBean) {
                throw new NullPointerException("client bug");
            }
        });

        feed(50, 9.8f);
        feed(5, 109.8f);
        feed(25, 9.8f);
        // the socket state asked for after the crash must still reach the listeners
        flush();
        assertFalse(listener.socketStates.isEmpty());
    }

    /** Creates the service with an accelerometer and registers the recording listener, as CommService binds it. */
    private void startService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        cds = EcarCdsAidlInterface.Stub.asInterface(service.onBind(new Intent(app, CoreService.class)));
        cds.registListener(listener);
    }

    private void feed(int count, float z) {
        for (int i = 0; i < count; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0, 0, z})
                    .setTimestamp(System.nanoTime()).build());
        }
    }

    /** The service reports in order on one thread: a socket state asked for now comes after every earlier event. */
    private void flush() throws Exception {
        final int states = listener.socketStates.size();
        cds.checkSocketConnState();
        RecordingListener.await("the socket state", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.socketStates.size() > states;
            }
        });
    }
}
