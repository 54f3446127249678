package com.synedex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.take.invoker.EcarTakeInvoker;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.localserver.PlatformServer;
import com.synedex.push.TcpPushHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TakeUploadTest extends BridgeTestBase {

    @Test
    public void capturePutsTheDevicesFilesIntoTheUploadChainWhichGoesOnOnceOnline() throws Exception {
        setNetwork(false);
        Intent command = takeTspPhoto("img-capture");
        assertEquals("takepicture", command.getStringExtra("action"));
        String sid = command.getStringExtra("sid");
        File front = new File(command.getStringExtra("path"));
        File back = new File(front.getParent(), sid + "_1.jpg");

        reply(0, sid, write(front));
        reply(1, sid, write(back));

        List<String> queued = new ArrayList<>();
        for (UploadBean bean : LitePal.findAll(UploadBean.class)) {
            assertEquals(sid, bean.getSessionId());
            queued.add(bean.getFilePath());
        }
        assertTrue(queued.toString(), queued.contains(front.getPath()) && queued.contains(back.getPath()));
        assertFalse(UploadManager.getInstance().isUploadListEmpty());
        // offline: nothing went out; once the network is back, both files go
        assertTrue(server.requests().isEmpty());
        setNetwork(true);
        Bridge.getInstance().onNetStateChanged(true);
        waitFor("both files uploaded", () -> server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_URL).size() == 2);
    }

    @Test
    public void uploadCopiesTheFileToTheBucketAndReportsSuccessAndAMissingFileFails() throws Exception {
        Intent command = takeTspPhoto("img-upload");
        String sid = command.getStringExtra("sid");
        File front = new File(command.getStringExtra("path"));
        File missing = new File(front.getParent(), sid + "_missing.jpg");

        reply(0, sid, write(front));
        reply(1, sid, missing);

        waitFor("the success report", () -> !server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_URL).isEmpty()
                && !server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_ERROR).isEmpty());
        PlatformServer.Request success = server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_URL).get(0);
        assertEquals(sid, success.form.get("sessionId"));
        assertEquals(1, server.requests(HttpConfig.SIGN_FILE_SIGN_URL).size());
        File copy = findFile(new File(bucketRoot, HELPER_BUCKET + "/Convoy/" + TERMINAL_ID), front.getName());
        assertNotNull("no copy in the bucket", copy);
        assertTrue(success.form.get("url"), success.form.get("url").endsWith(copy.getPath()));
        assertEquals("photo", new String(java.nio.file.Files.readAllBytes(copy.toPath())));
        assertFalse("the uploaded file is deleted", front.exists());

        PlatformServer.Request failure = server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_ERROR).get(0);
        assertEquals(sid, failure.form.get("sessionId"));
        assertEquals("2006", failure.form.get("errorCode"));
        waitFor("the reported rows to go", () -> LitePal.findAll(UploadBean.class).isEmpty()
                && LitePal.findAll(EventBean.class).isEmpty());
    }

    @Test
    public void aVideoIsUploadedWithACoverOfItsFirstFrame() throws Exception {
        int sent = shadowOf(app).getBroadcastIntents().size();
        TakeManager.getInstance().receiveTspTakeVideo("vid-upload");
        ShadowLooper.idleMainLooper();
        Intent command = shadowOf(app).getBroadcastIntents().get(sent);
        assertEquals("takevideo", command.getStringExtra("action"));
        File front = write(new File(command.getStringExtra("path")));
        // its first frame (Robolectric looks up getFrameAtTime()'s frame at 1 µs)
        ShadowMediaMetadataRetriever.addFrame(front.getPath(), 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));

        reply(0, "vid-upload", front);
        reply(1, "vid-upload", new File(front.getParent(), "missing.mp4"));
        waitFor("the success report", () -> !server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_URL).isEmpty());
        PlatformServer.Request success = server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_URL).get(0);
        assertTrue(success.form.get("url"), success.form.get("url").endsWith("/vid-upload.mp4"));
        String cover = success.form.get("coverUrl");
        assertTrue(cover, cover.endsWith(".jpg") && new File(cover.substring(cover.indexOf("file://") + 7)).length() > 0);
    }

    @Test
    public void theCancelPushEndsTheTakeAndDropsTheLateFile() throws Exception {
        File front = new File(takeTspPhoto("img-cancel").getStringExtra("path"));
        TcpPushHelperTest.push(0, 1, "tsp_cmd", "{\"cmdType\":-1,\"sessionId\":\"img-cancel\"}", 0, null);
        waitFor("the cameras' failure reports", () -> server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_ERROR).size() == 2);
        for (PlatformServer.Request failure : server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_ERROR)) {
            assertEquals("img-cancel", failure.form.get("sessionId"));
            assertEquals("-101", failure.form.get("errorCode"));
        }
        // the camera's file that comes after the cancel is deleted, not uploaded
        reply(0, "img-cancel", write(front));
        assertFalse(front.exists());
        assertTrue(LitePal.findAll(UploadBean.class).isEmpty());
    }

    /** After a take ends, the queued command goes to the device after the 1 s gap, ahead of one that arrives in it. */
    @Test
    public void theQueuedCommandStartsAfterTheGapAheadOfACommandArrivingInIt() throws Exception {
        File front = new File(takeTspPhoto("img-first").getStringExtra("path"));
        TakeManager.getInstance().receiveWechatTakePhoto("img-queued");
        ShadowLooper.idleMainLooper();
        int sent = shadowOf(app).getBroadcastIntents().size();
        reply(0, "img-first", write(front));
        reply(1, "img-first", write(new File(front.getParent(), "img-first_1.jpg")));
        // another command comes within the second before the queued one starts
        TakeManager.getInstance().receiveWechatTakePhoto("img-later");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        List<String> started = new ArrayList<>();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (Intent intent : broadcasts.subList(sent, broadcasts.size())) {
            if (EcarTakeInvoker.ACTION_RECORD_START.equals(intent.getAction())) {
                started.add(intent.getStringExtra("sid"));
            }
        }
        assertEquals(Collections.singletonList("img-queued"), started);
    }

    /** Sends a platform (TSP) photo command and returns the capture broadcast it makes. */
    private Intent takeTspPhoto(String imgId) {
        int sent = shadowOf(app).getBroadcastIntents().size();
        TakeManager.getInstance().receiveTspTakePhoto(imgId);
        ShadowLooper.idleMainLooper();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(sent + 1, broadcasts.size());
        Intent command = broadcasts.get(sent);
        assertEquals(EcarTakeInvoker.ACTION_RECORD_START, command.getAction());
        assertEquals(imgId, command.getStringExtra("sid"));
        return command;
    }

    /** The device's answer for one camera (index 0 front, 1 back). */
    private void reply(int index, String sid, File file) {
        app.sendBroadcast(new Intent(EcarTakeInvoker.ACTION_RECORD_FINISH).putExtra("index", index)
                .putExtra("path", file.getPath()).putExtra("sid", sid).putExtra("errcode", 0)
                .putExtra("size", (int) file.length()));
        ShadowLooper.idleMainLooper();
    }

    private static File write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("photo".getBytes("UTF-8"));
        }
        return file;
    }

    private static File findFile(File folder, String name) {
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            File found = file.isDirectory() ? findFile(file, name) : name.equals(file.getName()) ? file : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
