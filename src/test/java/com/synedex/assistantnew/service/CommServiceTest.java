package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.localserver.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * CommService, as the ACC state machine starts it, against the local servers of the start.
 */
@RunWith(RobolectricTestRunner.class)
public class CommServiceTest extends AppStartTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        AppStart.device(app);
    }

    @Test
    public void mediaVolumeChangeIsReportedToThePlatform() throws Exception {
        ServiceController<CommService> service = Robolectric.buildService(CommService.class).create();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        // the start reports the volume it finds (0) as well
        AppStart.await("the volume report", () -> report("7") != null);
        service.destroy();
        assertEquals("10", report("7").form.get("cmdType"));
        assertEquals(AppStart.IMEI, report("7").form.get("imei"));
    }

    private static PlatformServer.Request report(String level) {
        for (PlatformServer.Request request : AppStart.platform.requests(HttpConfig.UPDATE_SETUP_CMD)) {
            if (level.equals(request.form.get("level"))) {
                return request;
            }
        }
        return null;
    }
}
