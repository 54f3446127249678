package com.synedex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.ParcelFileDescriptor;

import com.discovery.cameracore.ICameraCoreService;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.helper.BridgeTestBase;
import com.synedex.localserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A wechat_cmd push 101 starts the live stream: Zego publishes it from the capture device that ecar.conf's
 * spCode names (95: the camera service com.bx.carDVR), which reports both cameras to the platform; 103 switches
 * the lens, 102 ends the stream and lets the camera service go.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoPushTest extends BridgeTestBase {

    /** What the camera service was asked, in order. */
    private final List<String> camera = new CopyOnWriteArrayList<>();

    @Test
    public void livePushStreamsFromTheCameraServiceUntilHungUp() throws Exception {
        TestConf.set(app, "spCode=95\n");
        // the head unit's camera service, with a back camera
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.bx.carDVR", "com.bx.carDVR.ECarService"),
                new ICameraCoreService.Stub() {
                    @Override
                    public void addExportMemoryFileWidthID(ParcelFileDescriptor fd, int cameraId) {
                        camera.add("addExportMemoryFileWidthID " + cameraId);
                    }

                    @Override
                    public void changeLens(int cameraId) {
                        camera.add("changeLens " + cameraId);
                    }

                    @Override
                    public int hasBackCamera() {
                        return 1;
                    }

                    @Override
                    public void unbinderService() {
                        camera.add("unbinderService");
                    }
                });

        TcpPushHelperTest.push(0, 1, "wechat_cmd", "{\"cmdType\":101,\"sessionId\":\"live-1\"}", 0, null);
        PlatformServer.Request cameras = server.await(HttpConfig.UPDATA_CAMERA_STATE, 5000);
        assertNotNull(cameras);
        assertEquals(TERMINAL_ID, cameras.form.get("terminalId"));
        assertEquals("1", cameras.form.get("frontCamera"));
        assertEquals("1", cameras.form.get("backCamera"));
        waitFor("the frame memory of camera 0", () -> camera.contains("addExportMemoryFileWidthID 0"));

        TcpPushHelperTest.push(0, 1, "wechat_cmd", "{\"cmdType\":103,\"sessionId\":\"live-1\"}", 0, null);
        assertEquals("1", server.await(HttpConfig.SWITCH_CAMERA_STATUS, 5000).form.get("cameraStatus"));

        TcpPushHelperTest.push(0, 1, "wechat_cmd", "{\"cmdType\":102,\"sessionId\":\"live-1\"}", 0, null);
        // the camera service let go, and nothing left to take camera switches
        assertEquals("[addExportMemoryFileWidthID 0, changeLens 1, unbinderService]", camera.toString());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("toggle_camera_live")).isEmpty());
    }
}
