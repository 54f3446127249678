package com.synedex.machine.solution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;

import com.synedex.assistantnew.service.CommService;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.machine.custom.ImeContentResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.List;

/**
 * The head unit's own broadcasts reach ECarReceiver, and the partner of the maker that ecar.conf names acts on them.
 */
@RunWith(RobolectricTestRunner.class)
public class SolutionPartnerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestConf.reset(app);
    }

    @Test
    public void makersAccAndWakeUpBroadcastsBecomeCommServiceCommands() throws Exception {
        // QiCheng announces ACC and its G-sensor wake-up with broadcasts of its own
        TestConf.set(app, "spCode=24\n");
        assertEquals(SolutionPartner.EXTRA_SOLUTION_OPERATOR_ACC_OFF, commServiceCommand(new Intent("acc_disconnect")));
        assertEquals(SolutionPartner.EXTRA_SOLUTION_OPERATOR_ACC_ON, commServiceCommand(new Intent("acc_connect")));
        assertEquals(SolutionPartner.EXTRA_SOLUTION_OPERATOR_SHAKE, commServiceCommand(
                new Intent("com.zqc.action.system_wakeup").putExtra("wakeup_reson", "zqc.gsensor")));
    }

    @Test
    public void imiTurnsTheVoiceRecognitionBackOnASecondAfterItsSpeech() throws Exception {
        TestConf.set(app, "spCode=2\n");
        app.sendBroadcast(new Intent(Imi.ACTION_TTS_COMPELETE).putExtra("tts", "done"));
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        List<ShadowContentResolver.UpdateStatement> updates = shadowOf(app.getContentResolver()).getUpdateStatements();
        assertEquals(1, updates.size());
        assertEquals(ImeContentResolver.SETTINGS_URI, updates.get(0).getUri());
        assertEquals("voice_recognition_enable", updates.get(0).getContentValues().getAsString("setting_type"));
        assertEquals("1", updates.get(0).getContentValues().getAsString("setting_value"));
    }

    /** Sends the head unit's broadcast and returns the command of the CommService start that it makes. */
    private String commServiceCommand(Intent broadcast) {
        while (shadowOf(app).getNextStartedService() != null) {
            // the starts asked for before
        }
        app.sendBroadcast(broadcast);
        shadowMainLooper().idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CommService.class.getName(), start.getComponent().getClassName());
        return start.getStringExtra(SolutionPartner.EXTRA_KEY_SOLUTION_OPERATOR);
    }
}
