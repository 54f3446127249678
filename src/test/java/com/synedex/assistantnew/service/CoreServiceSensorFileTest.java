package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.cds.EcarCdsAidlInterface;
import com.synedex.helper.collision.CollisionResult;
import com.synedex.localserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.zip.ZipFile;

/**
 * The G-sensor data of the seconds around a collision: CoreService writes them to a zip once CommService has named
 * the collision's session, and CommService puts the zip into the upload chain, which reports it to the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceSensorFileTest extends AppStartTestBase {

    @Test
    public void theSamplesAroundACollisionAreZippedUploadedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "cos/" + PlatformServer.BUCKET + "-1250000000").mkdirs());
        EcarCdsAidlInterface cds = CollisionFilterTest.startCds(app);
        RecordingListener listener = new RecordingListener();
        cds.registListener(listener);
        // five seconds of quiet samples (50 a second), a level-1 collision, handled by CommService a second later
        CollisionFilterTest.feed(250, 9.8f);
        CollisionFilterTest.knock(100);
        CollisionFilterTest.flush(cds, listener);
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        // the five seconds after it
        CollisionFilterTest.feed(300, 9.8f);

        AppStart.await("the G-sensor report", () -> !AppStart.platform.requests(HttpConfig.UPLOAD_COLLISION_DATA_URL).isEmpty());
        PlatformServer.Request report = AppStart.platform.requests(HttpConfig.UPLOAD_COLLISION_DATA_URL).get(0);
        CollisionResult collision = LitePal.findAll(CollisionResult.class).get(0);
        assertEquals(collision.getSessionId(), report.form.get("sessionId"));
        int lines = 0;
        String url = report.form.get("fileUrl");
        try (ZipFile zip = new ZipFile(url.substring(url.indexOf("file://") + "file://".length()))) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(zip.entries().nextElement())));
            while (reader.readLine() != null) {
                lines++;
            }
        }
        assertTrue("lines: " + lines, lines > 500);
    }
}
