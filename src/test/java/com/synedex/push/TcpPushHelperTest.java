package com.synedex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.data.local.bean.advertisement.AdList;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.cds.bean.socket.receive.RecMessageData;
import com.synedex.cds.bean.socket.receive.RecMessageHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A push reaches TcpPushHelper as CoreService hands it on: the com.android.ecar.rec broadcast, taken by the
 * receiver that the app's start registers; TcpPushHelper picks the handler by pushCode, then by pushType.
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

    /** Sends the push as CoreService does and runs the main looper. */
    static void push(int pushCode, int pushType, String title, String content, int isVoice, String ttsText) {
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
