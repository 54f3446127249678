package com.synedex.assistantnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import androidx.startup.InitializationProvider;

import com.synedex.assistantnew.os.AppLifecycleObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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
}
