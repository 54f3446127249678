package com.synedex.assistantnew.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.cds.EcarCdsAidlInterface;
import com.synedex.cds.bean.Device;
import com.synedex.localserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The fixes older than the IoT configuration's threshold time are written offline; the app zips them into the upload
 * chain, which reports the zip to the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceOfflineGpsTest extends AppStartTestBase {

    @Test
    public void fixesBeforeTheThresholdTimeAreUploadedAsAnOfflineFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new File(app.getFilesDir(), "cos/" + PlatformServer.BUCKET + "-1250000000").mkdirs());
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        EcarCdsAidlInterface cds = EcarCdsAidlInterface.Stub.asInterface(service.onBind(new Intent(app, CoreService.class)));
        long t0 = System.currentTimeMillis();
        fixes(app, t0, 0, 4);
        Device device = new Device();
        device.setTid(1234);
        device.setServer("{\"thresholdTime\":" + (t0 + 2500) + ",\"nomalUpload\":{\"uploadCount\":2,\"uploadPeriod\":2000},"
                + "\"server\":{\"host\":\"" + AppStart.iot.getHost() + "\",\"port\":\"" + AppStart.iot.getPort() + "\"}}");
        cds.setDevice(device);
        fixes(app, t0, 4, 6);

        RecordingListener.await("the offline GPS report",
                () -> !AppStart.platform.requests(HttpConfig.UPLOAD_OFFLINE_GPS).isEmpty());
        String url = AppStart.platform.requests(HttpConfig.UPLOAD_OFFLINE_GPS).get(0).form.get("url");
        String points = unzip(new File(url.substring(url.indexOf("file://") + "file://".length())));
        assertTrue(points, points.startsWith((t0 + 2000) + ",30.500200,"));
        assertTrue(points, !points.contains((t0 + 3000) + ","));
    }

    /** Fixes first to last - 1, a second apart, 0.0001° north each. */
    private static void fixes(Application app, long t0, int first, int last) {
        for (int i = first; i < last; i++) {
            CoreServiceLocationTest.fix(app, 30.5 + i * 0.0001, 10, t0 + i * 1000);
        }
    }

    private static String unzip(File zip) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
        }
        return text.toString("UTF-8");
    }
}
