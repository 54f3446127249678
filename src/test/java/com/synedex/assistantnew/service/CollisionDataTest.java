package com.synedex.assistantnew.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.activity.BigScreenRevisionActivityTest;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.cds.service.CdsCoreIBinder;
import com.synedex.localserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

/**
 * A collision's G-sensor data: CoreService keeps the seconds before and after a collision that CommService handled,
 * zips them under the collision's ids, and CommService puts the zip into the upload chain, which reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollisionDataTest extends AppStartTestBase {

    private SensorManager sensorManager;
    private Sensor accelerometer;

    @Test
    public void theSecondsAroundACollisionAreUploadedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.device(app);
        BigScreenRevisionActivityTest.selfCheck(app);
        // the bucket that the platform's upload sign names (a folder, see the COS stand-in)
        assertTrue(new File(app.getFilesDir(), "cos/" + PlatformServer.BUCKET + "-1250000000").mkdirs());
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        // as the process start does: CommService starts and binds CoreService
        Robolectric.buildService(CommService.class).create();
        Intent core;
        do {
            core = shadowOf(app).getNextStartedService();
        } while (!CoreService.class.getName().equals(core.getComponent().getClassName()));
        CoreService coreService = Robolectric.buildService(CoreService.class, core).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(core.getComponent(), coreService.onBind(core));
        AppStart.await("the binding to CoreService", () -> CdsCoreIBinder.getCdsAidlInstace() != null);

        // a quiet drive, a block 100 m/s² above gravity (level 1), and the seconds after it
        feed(300, 9.8f);
        feed(5, 109.8f);
        feed(25, 9.8f);
        AppStart.await("the rescue of the collision", () -> shadowOf(app).peekNextStartedActivity() != null);
        feed(300, 9.8f);
        AppStart.await("the collision data report", () -> !AppStart.platform.requests(HttpConfig.UPLOAD_COLLISION_DATA_URL).isEmpty());
        assertTrue(AppStart.platform.requests(HttpConfig.UPLOAD_COLLISION_DATA_URL).get(0).form.get("fileUrl").endsWith(".zip"));
    }

    private void feed(int count, float z) {
        for (int i = 0; i < count; i++) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{0, 0, z})
                    .setTimestamp(System.nanoTime()).build());
        }
    }
}
