package com.synedex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.data.local.bean.advertisement.AdList;
import com.synedex.assistantnew.register.SuspensionBean;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.cds.bean.socket.receive.RecMessageData;
import com.synedex.cds.bean.socket.receive.RecMessageHeader;
import com.synedex.helper.take.invoker.EcarTakeInvoker;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.utils.Const;
import com.synedex.machine.iot.IOTFileControl;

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
 * test a route family, and the log upload that a push orders.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpPushHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // the RuiLian engine takes each spoken text as a broadcast
        TestConf.set(app, "tts=2\n");
    }

    @After
    public void tearDown() {
        TestConf.reset(app);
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
    public void logUploadPushZipsTheLogsIntoTheUploadChain() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // IOTFileControl keeps the storage root of its first use in the process; each Robolectric test has its own
        Field storageDir = IOTFileControl.class.getDeclaredField("storageDir");
        storageDir.setAccessible(true);
        File log = new File((File) storageDir.get(IOTFileControl.getInstance()), "DrivingSOS/AppLog/EcarLog01.txt");
        assertTrue(log.getParentFile().isDirectory() || log.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("app log".getBytes("UTF-8"));
        }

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
