package com.synedex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each maker's dashcam as the device configuration (spCode) names it when the app starts: the platform's capture
 * command becomes that dashcam's broadcast, and its answer puts the file into the upload chain (held offline).
 */
@RunWith(RobolectricTestRunner.class)
public class TakeInvokersTest extends BridgeTestBase {

    @Test
    @Config(application = AiMi.class)
    public void aiMi() throws Exception {
        Intent command = take(false, "ime.service.wx.ACTION_WX_RECORD_START");
        assertEquals("takepicture", command.getStringExtra("action"));
        File photo = file("front.jpg");
        answer(new Intent("ime.service.wx.ACTION_WX_RECORD_FINISH").putExtra("index", 0)
                .putExtra("path", photo.getPath()).putExtra("sid", "cmd-1"));
        assertQueued(photo);
    }

    @Test
    @Config(application = AnPei.class)
    public void anPeiRecordsVideoOnly() throws Exception {
        Intent command = take(true, "com.android.ecar.send");
        assertEquals("VIDEO_CALL_WE_TAKE_VIDEO", command.getStringExtra("ecarSendKey"));
        File video = file("video0.mp4");
        answer(new Intent("com.android.ecar.recv").putExtra("ecarSendKey", "VIDEO_CALL_WE_TAKE_VIDEO_RESULT")
                .putExtra("filePath", video.getPath()).putExtra("result", true));
        assertQueued(video);
    }

    @Test
    @Config(application = PuLian.class)
    public void puLian() throws Exception {
        Intent command = take(false, "com.car.monitor");
        File front = file("front.jpg");
        File back = file("back.jpg");
        answer(new Intent("com.car.monitor.notify").putExtra("operation", "capd")
                .putExtra("id", command.getLongExtra("id", 0)).putExtra("result", "{\"text\":\"ImageCapture\","
                        + "\"imgurl\":\"" + front.getPath() + "\",\"imgurlrear\":\"" + back.getPath() + "\"}"));
        assertQueued(front, back);
    }

    @Test
    @Config(application = HuiYing.class)
    public void huiYing() throws Exception {
        Intent command = take(false, "HUIYING_JIANRONG_NEWUI_BROADCAST_SEND");
        assertEquals(1003, command.getIntExtra("KEY_TYPE", 0));
        File photo = file("front.jpg");
        answer(new Intent("HUIYING_JIANRONG_NEWUI_BROADCAST_RECV").putExtra("EXTRA_CAM_VERSION_STATE", true)
                .putExtra("EXTRA_REASON", photo.getPath()).putExtra("MGCmdSeq", "cmd-1"));
        assertQueued(photo);
    }

    @Test
    @Config(application = FaJue.class)
    public void faJue() throws Exception {
        Intent command = take(false, "com.discovery.action.CAMERA_CORE_TAKE_PICTURE");
        assertEquals("cmd-1", command.getStringExtra("key_key"));
        File front = file("front.jpg");
        File back = file("back.jpg");
        for (File photo : new File[]{front, back}) {
            answer(new Intent("com.discovery.action.RE_MICRO_OR_PICTURE").putExtra("key_type", "pic")
                    .putExtra("key_key", "cmd-1").putExtra("key_path", photo.getPath())
                    .putExtra("key_camerid", photo == front ? 0 : 1));
        }
        assertQueued(front, back);
    }

    @Test
    @Config(application = QiHang.class)
    public void qiHangAsksEachCamera() throws Exception {
        Intent command = take(false, "com.synedex.ACTION_CAPTURE_START");
        assertEquals(0, command.getIntExtra("cameraId", -1));
        List<File> photos = new ArrayList<>();
        for (int camera = 0; camera < 2; camera++) {
            photos.add(file("cmd-1_" + camera + ".jpg"));
            answer(new Intent("com.service.ACTION_WX_RECORD_FINISH").putExtra("index", camera)
                    .putExtra("path", photos.get(camera).getPath()).putExtra("sid", "cmd-1"));
        }
        assertQueued(photos.toArray(new File[0]));
    }

    @Test
    @Config(application = RuiLian.class)
    public void ruiLianRecordsVideoOnly() throws Exception {
        Intent command = take(true, "com.android.rmt.ACTION_TAKE_VIDEO");
        assertEquals(10000, command.getIntExtra("duration", 0));
        File video = file("front.mp4");
        answer(new Intent("com.android.rmt.ACTION_RECEIVER_VIDEO").putExtra("fileAbsPath", video.getPath()));
        assertQueued(video);
    }

    @Test
    @Config(application = CheCheAn.class)
    public void cheCheAnAsksTheFrontCamera() throws Exception {
        Intent command = take(false, "com.synedex.ACTION_CAPTURE_START");
        assertEquals(0, command.getIntExtra("cameraId", -1));
        File photo = file("cmd-1_0.jpg");
        answer(new Intent("com.service.ACTION_WX_RECORD_FINISH").putExtra("index", 0)
                .putExtra("path", photo.getPath()).putExtra("sid", "cmd-1"));
        assertQueued(photo);
    }

    /** The platform's capture command (session cmd-1), offline; returns the dashcam's command broadcast. */
    private Intent take(boolean video, String action) {
        setNetwork(false);
        int sent = shadowOf(app).getBroadcastIntents().size();
        if (video) {
            TakeManager.getInstance().receiveTspTakeVideo("cmd-1");
        } else {
            TakeManager.getInstance().receiveTspTakePhoto("cmd-1");
        }
        ShadowLooper.idleMainLooper();
        for (Intent intent : shadowOf(app).getBroadcastIntents().subList(sent, shadowOf(app).getBroadcastIntents().size())) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no " + action);
    }

    /** The dashcam's answer. */
    private void answer(Intent result) {
        app.sendBroadcast(result);
        ShadowLooper.idleMainLooper();
    }

    private File file(String name) throws IOException {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        return file;
    }

    private void assertQueued(File... files) {
        List<String> queued = new ArrayList<>();
        for (UploadBean bean : LitePal.findAll(UploadBean.class)) {
            assertEquals("cmd-1", bean.getSessionId());
            queued.add(bean.getFilePath());
        }
        for (File file : files) {
            assertTrue(file + " not in " + queued, queued.contains(file.getPath()));
        }
        UploadManager.getInstance().deleteUploadBeans(LitePal.findAll(UploadBean.class), false, 0, "");
    }

    /** A head unit of the maker that its device configuration names, as it starts. */
    public static class HeadUnit extends BaseApplication {
        private final String spCode;

        HeadUnit(String spCode) {
            this.spCode = spCode;
        }

        @Override
        public void onCreate() {
            try {
                TestConf.set(this, "spCode=" + spCode + "\n");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    public static class RuiLian extends HeadUnit {
        public RuiLian() {
            super("1");
        }
    }

    public static class AiMi extends HeadUnit {
        public AiMi() {
            super("2");
        }
    }

    public static class AnPei extends HeadUnit {
        public AnPei() {
            super("3");
        }
    }

    public static class FaJue extends HeadUnit {
        public FaJue() {
            super("30");
        }
    }

    public static class PuLian extends HeadUnit {
        public PuLian() {
            super("32");
        }
    }

    public static class HuiYing extends HeadUnit {
        public HuiYing() {
            super("47");
        }
    }

    public static class QiHang extends HeadUnit {
        public QiHang() {
            super("85");
        }
    }

    public static class CheCheAn extends HeadUnit {
        public CheCheAn() {
            super("95");
        }
    }
}
