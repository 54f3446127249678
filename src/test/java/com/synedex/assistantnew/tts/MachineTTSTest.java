package com.synedex.assistantnew.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.utils.TestConf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * MachineTTS.speak goes to the engine that ecar.conf's tts names: the default (0) is the Baidu engine, which
 * the app's start (InitTtsTask) sets up; one utterance after another is spoken; 2 is RuiLian's broadcast; the
 * head units' own engines (1, 3, 4, 6, 7) take the text by their own intents.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineTTSTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestConf.reset(app);
    }

    @Test
    public void defaultEngineSpeaksOneUtteranceAfterAnother() throws Exception {
        // the start's InitTtsTask sets the engine up in the background
        for (int i = 0; i < 200 && engineLogs("initTts").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(engineLogs("initTts").isEmpty());

        MachineTTS.getInstance().speak("前方路口请减速");
        ShadowLooper.idleMainLooper();
        MachineTTS.getInstance().speak("已为您导航");
        ShadowLooper.idleMainLooper();

        List<String> spoken = engineLogs("speak ");
        assertEquals(2, spoken.size());
        assertTrue(spoken.get(0).endsWith(": 前方路口请减速"));
        assertTrue(spoken.get(1).endsWith(": 已为您导航"));
        // every speak also shows its text
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals("已为您导航", toast.getText().toString());
    }

    @Test
    public void ruiLianEngineTakesTheTextByBroadcast() throws Exception {
        TestConf.set(app, "tts=2\n");

        MachineTTS.getInstance().speak("请系好安全带");

        // the start's own broadcasts (InitToThirdTask) may come between: take the engine's
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.rmt.ACTION_TTS".equals(intent.getAction())) {
                last = intent;
            }
        }
        assertEquals("请系好安全带", last.getStringExtra("content"));
        assertTrue(engineLogs("speak ").isEmpty());
    }

    @Test
    public void headUnitsEnginesTakeTheTextByTheirOwnIntents() throws Exception {
        String[][] engines = {{"1", "com.android.ecar.send", "text"}, {"3", "ime.service.intent.action.TTS_SPEACK", "param"},
                {"4", "ACTION_SAY_SOMETHING", "EXTRA_SAY_SOMETHING"}, {"6", "YUNOSCAR_VOICE_STANDARD_BROADCAST_RECV", "yunos.intent.extra.TEXT"}};
        for (String[] engine : engines) {
            TestConf.set(app, "tts=" + engine[0] + "\n");
            MachineTTS.getInstance().speak("engine " + engine[0]);
            Object text = null;
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (engine[1].equals(intent.getAction())) {
                    text = intent.getExtras().get(engine[2]);
                }
            }
            // IME takes {"navigate", text}
            String said = text instanceof String[] ? ((String[]) text)[1] : (String) text;
            assertEquals(engine[1], "engine " + engine[0], said);
        }
        TestConf.set(app, "tts=7\n");
        MachineTTS.getInstance().speak("engine 7");
        Intent service;
        while (!"com.syu.execute_tts".equals((service = shadowOf(app).getNextStartedService()).getAction())) {
            // the services that the process start asked for
        }
        assertEquals("com.syu.voice", service.getPackage());
        assertEquals("engine 7", service.getStringExtra("raw_text"));
    }

    private static List<String> engineLogs(String prefix) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            if (item.msg.startsWith(prefix)) {
                list.add(item.msg);
            }
        }
        return list;
    }
}
