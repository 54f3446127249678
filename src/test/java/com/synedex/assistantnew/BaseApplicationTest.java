package com.synedex.assistantnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import androidx.startup.InitializationProvider;

import com.synedex.assistantnew.os.AppLifecycleObserver;
import com.synedex.assistantnew.utils.SharePreferenceTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void startsAndFollowsTheProcessLifecycle() {
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        // a device creates the manifest's providers at process start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(InitializationProvider.class);
        final List<Boolean> states = new ArrayList<>();
        AppLifecycleObserver.getInstance().addOnAppStatusChangedListener(this, new AppLifecycleObserver.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                states.add(true);
            }

            @Override
            public void onBackground() {
                states.add(false);
            }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("[true, false]", states.toString());
    }

    @Test
    public void startTellsTheHotspotThatItsDevicesMayGoOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.await("the hotspot broadcast", () -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.car.forward".equals(intent.getAction())) {
                    return intent.getIntExtra("allow", 0) == 1;
                }
            }
            return false;
        });
    }

    @Test
    @Config(application = HeadUnit.class)
    public void anAccelerometerThatReportsIsRecordedAsTheGSensor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.await("the sensor check", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BaseApplication.TAG)) {
                if (item.msg.startsWith("GSensor初始化 done")) {
                    return true;
                }
            }
            return false;
        });
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 9.8f})
                .setTimestamp(System.nanoTime()).build());
        assertTrue(new SharePreferenceTools(app).getIsGsensor());
    }

    /** The head unit as the process finds it when it starts: its accelerometer there, its storage mounted. */
    public static class HeadUnit extends BaseApplication {
        @Override
        public void onCreate() {
            shadowOf((SensorManager) getSystemService(SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }
}
