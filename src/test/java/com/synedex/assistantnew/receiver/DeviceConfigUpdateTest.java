package com.synedex.assistantnew.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.synedex.assistantnew.utils.EcarConf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device manager downloads a new ecar.conf and announces it with a broadcast to the manifest's
 * DeviceManagerReceiver; after that EcarConf answers the new values.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigUpdateTest {

    @Test
    public void downloadedEcarConfReplacesTheConfigurationAndOtherFilesAreIgnored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File downloads = new File(app.getCacheDir(), "download");
        downloads.mkdirs();
        // the shipped ecar.conf
        assertEquals("0", EcarConf.getInstance().getSpCode());

        sendDownload(app, write(new File(downloads, "ecar.conf"), "spCode=76\nbusinessCode=94\nmaxRange=16\nportrait=1\n"
                + "videoNamePattern=CAM_(\\d{14})[.]avi\n"));
        // the receiver copies the file on a thread of its own
        waitForSpCode("76");
        EcarConf conf = EcarConf.getInstance();
        assertEquals("94", conf.getBusinessCode());
        assertEquals(16, conf.getMaxRange());
        assertEquals("1", conf.isPortRait());
        // a value is read as written, its backslashes too
        assertEquals("CAM_(\\d{14})[.]avi", conf.getVideoNamePattern());
        // keys the new file leaves out keep the shipped values
        assertEquals("0", conf.getDevice());
        assertEquals("", conf.getAppKey());

        // a file of another name is not the device configuration
        sendDownload(app, write(new File(downloads, "ecar_new.conf"), "spCode=99\n"));
        Thread.sleep(500);
        assertEquals("76", conf.getSpCode());
    }

    private static void waitForSpCode(String spCode) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!spCode.equals(EcarConf.getInstance().getSpCode()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(spCode, EcarConf.getInstance().getSpCode());
    }

    private static void sendDownload(Context app, File file) {
        Intent intent = new Intent("action_download_file");
        intent.putExtra("extra_download_filepath", file.getPath());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }
}
