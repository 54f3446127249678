package com.synedex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.local.bean.advertisement.AdList;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.assistantnew.register.SuspensionBean;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.cds.bean.socket.receive.RecMessageData;
import com.synedex.cds.bean.socket.receive.RecMessageHeader;
import com.synedex.helper.take.invoker.EcarTakeInvoker;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.common.http.HttpCall;
import com.synedex.helper.utils.Const;
import com.synedex.localserver.PlatformServer;
import com.synedex.machine.iot.IOTFileControl;
import com.synedex.machine.settings.PuLianDeviceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A push reaches TcpPushHelper as CoreService hands it on: the com.android.ecar.rec broadcast, taken by the
 * receiver that the app's start registers; TcpPushHelper picks the handler by pushCode, then by pushType. One
 * test a route family, and the log upload that a push orders (with the offline GPS upload that the head unit asks
 * for).
 */
@RunWith(RobolectricTestRunner.class)
public class TcpPushHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlatformServer server = new PlatformServer();

    @Before
    public void setUp() throws Exception {
        // the RuiLian engine takes each spoken text as a broadcast
        TestConf.set(app, "tts=2\n");
        server.start();
        System.setProperty(HttpCall.SERVER_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        TestConf.reset(app);
        System.clearProperty(HttpCall.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void ttsPushIsSpokenOnce() {
        push(0, 4000, null, null, 1, "前方学校请慢行");
        assertEquals("[前方学校请慢行]", spoken().toString());
    }

    @Test
    public void textPushGoesToTheHandlerOfItsTitle() {
        push(0, 1, "change_car", "{}", 0, null);
        assertNotNull(lastBroadcast("com.android.ecar.change_car"));
    }

    @Test
    public void adListIsCachedAndAnnounced() {
        final List<String> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        }, new IntentFilter("AD_PUSH"));
        // the list comes wrapped in one extra character at each end, its text URL-encoded
        push(0, 0, null, "\"{\"ttsText\":\"%E6%AC%A2%E8%BF%8E\",\"list\":[{\"type\":\"image\",\"url\":\"http://127.0.0.1/a.png\","
                + "\"link\":\"\",\"popup\":false,\"sort\":1,\"stayTime\":3000}]}\"", 0, null);
        List<AdList.ListBean> cached = SharedPreferencesUtils.getDataList(app, SharedPreferencesUtils.KEY_AD);
        assertEquals(1, cached.size());
        assertEquals("http://127.0.0.1/a.png", cached.get(0).getUrl());
        assertEquals("[AD_PUSH]", local.toString());
        assertEquals("[欢迎]", spoken().toString());
    }

    @Test
    public void logSettingsPushSetsTheLogConfig() {
        push(631, 0, null, "\"0\",\"3\"", 0, null);
        SharePreferenceTools sp = new SharePreferenceTools(app);
        assertEquals("false", sp.getLogEnable());
        assertEquals(3, sp.getLogCacheSize());
    }

    @Test
    public void floatEntranceIsStored() {
        long now = System.currentTimeMillis();
        push(0, 6004, null, "{\"content\":{\"obj\":[{\"description\":\"车险到期提醒\",\"startTime\":" + (now - 60000)
                + ",\"endTime\":" + (now + 3600000) + ",\"mode\":1,\"priority\":1,\"code\":\"insurance\"}]}}", 0, null);
        List<SuspensionBean> stored = LitePal.findAll(SuspensionBean.class);
        assertEquals(1, stored.size());
        assertEquals("车险到期提醒", stored.get(0).getDescription());
    }

    @Test
    public void captureCommandAsksTheCameraForAPhoto() {
        push(0, 1, "tsp_cmd", "{\"cmdType\":1,\"sessionId\":\"img-push\"}", 0, null);
        Intent command = lastBroadcast(EcarTakeInvoker.ACTION_RECORD_START);
        assertNotNull(command);
        assertEquals("takepicture", command.getStringExtra("action"));
        assertEquals("img-push", command.getStringExtra("sid"));
    }

    @Test
    public void cancelCommandDropsTheCaptureAndDeletesItsLateFile() throws Exception {
        // MeiXing's head unit has its media index drop each file that the app deletes
        TestConf.set(app, "tts=2\nspCode=98\n");
        push(0, 1, "tsp_cmd", "{\"cmdType\":1,\"sessionId\":\"img-cancel\"}", 0, null);
        File photo = new File(lastBroadcast(EcarTakeInvoker.ACTION_RECORD_START).getStringExtra("path"));
        push(0, 1, "tsp_cmd", "{\"cmdType\":-1,\"sessionId\":\"img-cancel\"}", 0, null);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("photo".getBytes("UTF-8"));
        }
        app.sendBroadcast(new Intent(EcarTakeInvoker.ACTION_RECORD_FINISH).putExtra("index", 0)
                .putExtra("path", photo.getPath()).putExtra("sid", "img-cancel").putExtra("errcode", 0).putExtra("size", 5));
        ShadowLooper.idleMainLooper();
        assertFalse(photo.exists());
        assertTrue(LitePal.findAll(UploadBean.class).isEmpty());
        assertEquals(Uri.fromFile(photo), lastBroadcast(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).getData());
    }

    @Test
    public void recordAudioAndCollisionLevelCommandsReachTheMakersRecorderAndThePlatform() throws Exception {
        // PuLian's recorder takes its settings as global settings
        TestConf.set(app, "tts=2\nspCode=32\n");
        push(0, 1, "wechat_cmd", "{\"cmdType\":11,\"sessionId\":\"s1\",\"extData\":{\"onOff\":0}}", 0, null);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "mute_record"));
        assertNotNull(lastBroadcast(PuLianDeviceSettings.ACTION_EXTERNAL_START_RECORD));
        assertFalse(new SharePreferenceTools(app).getAudioEnabled());
        AppStart.await("the switch's report", () -> server.requests(HttpConfig.UPDATE_SETUP_CMD).size() == 1);
        assertEquals("11", server.requests(HttpConfig.UPDATE_SETUP_CMD).get(0).form.get("cmdType"));
        push(0, 1, "wechat_cmd", "{\"cmdType\":9,\"sessionId\":\"s2\",\"extData\":{\"onOff\":1,\"level\":3}}", 0, null);
        assertEquals(2, Settings.Global.getInt(app.getContentResolver(), "gsensor_sensitive"));
        AppStart.await("the level's report", () -> server.requests(HttpConfig.UPDATE_SETUP_CMD).size() == 2);
        assertEquals("3", server.requests(HttpConfig.UPDATE_SETUP_CMD).get(1).form.get("level"));
    }

    @Test
    public void volumeCommandSetsTheMusicVolume() {
        push(0, 1, "tsp_cmd", "{\"cmdType\":10,\"sessionId\":\"s3\",\"extData\":{\"level\":4}}", 0, null);
        assertEquals(4, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void graphicPushOpensItsPage() {
        push(0, 6001, null, "{\"content\":{\"obj\":[{\"linkedUrl\":\"http://127.0.0.1/news.html\"}]}}", 0, null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news.html", page.getStringExtra("url"));
    }

    @Test
    public void businessPushRingsAndShowsItsPageForItsCountdown() {
        push(0, 6003, null, "{\"content\":{\"obj\":[{\"linkedUrl\":\"http://127.0.0.1/offer.html\",\"countdown\":30,"
                + "\"prompting\":1}]}}", 0, null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/offer.html", page.getStringExtra("url"));
        assertEquals(30, page.getIntExtra("stayTime", 0));
        // the prompt sound, for a moment
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
                shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().durationHint);
    }

    @Test
    public void greetingIsSpokenAfterThePushsOwnText() {
        push(0, 5001, null, "早上好", 1, "您有一条新消息");
        assertEquals("[您有一条新消息, 早上好]", spoken().toString());
    }

    @Test
    public void changedMobileIsAnnouncedAndTheDeviceCheckedAgain() throws Exception {
        push(0, 1, "change_mobile", "13800000000", 0, null);
        assertEquals("13800000000", lastBroadcast("com.android.ecar.change_mobile").getStringExtra("change_mobile"));
        AppStart.await("the check", () -> !server.requests(HttpConfig.CHECK_URL).isEmpty());
    }

    @Test
    public void logUploadPushZipsTheLogsIntoTheUploadChain() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        deviceFile("DrivingSOS/AppLog/EcarLog01.txt", "app log");

        push(611, 0, null, "\"1\",\"log-session\"", 0, null);

        List<UploadBean> queued = LitePal.findAll(UploadBean.class);
        assertEquals(1, queued.size());
        UploadBean upload = queued.get(0);
        assertEquals("log-session", upload.getSessionId());
        assertEquals(Const.FileType.Log.name(), upload.getFileType());
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(upload.getFilePath()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        assertTrue(entries.toString(), entries.contains("DrivingSOS/AppLog/EcarLog01.txt"));
        // clear the queue for the tests after this one
        UploadManager.getInstance().deleteUploadBeans(queued, false, 0, "");
    }

    @Test
    public void headUnitsRequestZipsTheOfflineFixesIntoTheUploadChainAndDeletesThem() throws Exception {
        File fixes = deviceFile("DrivingSOS/gpsOffline/gps01.txt", "1700000000000,22.543471,113.941133");
        app.sendBroadcast(new Intent("com.android.ecar.recv").putExtra("ecarSendKey", "upload_offlinegps"));
        ShadowLooper.idleMainLooper();
        List<UploadBean> queued = LitePal.findAll(UploadBean.class);
        assertEquals(1, queued.size());
        assertEquals(Const.FileType.OFFLINE_GPS.name(), queued.get(0).getFileType());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(queued.get(0).getFilePath()))) {
            assertEquals("gpsOffline/gps01.txt", zip.getNextEntry().getName());
        }
        assertFalse(fixes.getParentFile().exists());
        UploadManager.getInstance().deleteUploadBeans(queued, false, 0, "");
    }

    /** Writes a file under the storage root that IOTFileControl archives from. */
    private static File deviceFile(String path, String text) throws Exception {
        // IOTFileControl keeps the storage root of its first use in the process; each Robolectric test has its own
        Field storageDir = IOTFileControl.class.getDeclaredField("storageDir");
        storageDir.setAccessible(true);
        File file = new File((File) storageDir.get(IOTFileControl.getInstance()), path);
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** Sends the push as CoreService does and runs the main looper. */
    public static void push(int pushCode, int pushType, String title, String content, int isVoice, String ttsText) {
        Application app = RuntimeEnvironment.getApplication();
        RecMessageHeader head = new RecMessageHeader();
        head.pushCode = pushCode;
        head.pushType = pushType;
        head.serialNo = "1";
        RecMessageData data = new RecMessageData();
        data.title = title;
        data.content = content;
        data.isVoice = isVoice;
        data.ttsText = ttsText;
        Intent intent = new Intent("com.android.ecar.rec");
        intent.putExtra("messageHead", head);
        intent.putExtra("messageBody", data);
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private List<String> spoken() {
        List<String> texts = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.rmt.ACTION_TTS".equals(intent.getAction())) {
                texts.add(intent.getStringExtra("content"));
            }
        }
        return texts;
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }
}
