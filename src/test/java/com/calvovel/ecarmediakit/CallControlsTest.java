package com.calvovel.ecarmediakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.video.CallTestBase;
import com.synedex.assistantnew.video.PlayViewActivity;
import com.synedex.assistantnew.video.down.DownPhoneAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The buttons of a connected video call (the call screen opened behind the gate, the member's life
 * rescue a video service): the bound phone asked to join through the signalling server, and the silence.
 */
@RunWith(RobolectricTestRunner.class)
public class CallControlsTest extends CallTestBase {

    private ActivityController<PlayViewActivity> controller;
    private PlayViewActivity call;

    @Before
    public void connectVideoCall() throws Exception {
        // unregistered and unpaid as before, the life rescue now a video service
        platform.answer(HttpConfig.CHECK_URL, "{\"success\":true,\"data\":{\"registerInfo\":{\"terminalid\":\"10001\","
                + "\"platformsTerminalId\":\"10001\",\"cid\":0,\"mobile\":\"\",\"imei\":\"" + IMEI + "\"},"
                + "\"config\":{},\"renew\":{\"success\":\"true\",\"serviceValidity\":\"2020-01-01\",\"isExpire\":\"true\","
                + "\"serviceItem\":[{\"itemCode\":\"LifeRescue\",\"serviceAbility\":2,\"used\":true,\"judgeMember\":1}]}}}");
        selfCheck();
        Intent intent = new Intent(app, PlayViewActivity.class).putExtra("eventType", 4).putExtra("callType", 1);
        controller = Robolectric.buildActivity(PlayViewActivity.class, intent).setup();
        call = controller.get();
        idleUntil(() -> signalling.await("joinClient", 0) != null);
        signalling.seatReply("seat-1", "agent01");
        idleUntil(() -> shown(call, R.id.main_content));
    }

    @After
    public void endCall() {
        call.onBackPressed();
        controller.pause().stop().destroy();
    }

    @Test
    public void thePhoneAskedToJoinShowsInTheSmallViewUntilItLeaves() throws Exception {
        // its app is not online: the screen to download it opens
        call.findViewById(R.id.ib_add_help).performClick();
        assertEquals(IMEI, signalling.await("checkClient", 10000).data);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(DownPhoneAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signalling.setPhoneOnline(true);
        call.findViewById(R.id.ib_add_help).performClick();
        idleUntil(() -> "手机在线，正在连接".equals(ShadowToast.getTextOfLatestToast()));
        signalling.phoneReply("phone-1");
        idleUntil(() -> shown(call, R.id.vl_small_view1));
        // the phone leaves, the seat stays
        signalling.phoneHangUp("phone-1");
        idleUntil(() -> !shown(call, R.id.vl_small_view1));
        assertFalse(call.isFinishing());
    }

    @Test
    public void silenceTurnsTheCallsMicAndSpeakerOffAndBackOn() throws Exception {
        call.findViewById(R.id.ib_silent).performClick();
        assertEquals(Arrays.asList("mic off", "speaker off"), lastZegoSwitches());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开启静音", ShadowToast.getTextOfLatestToast());
        call.findViewById(R.id.ib_silent).performClick();
        assertEquals(Arrays.asList("mic on", "speaker on"), lastZegoSwitches());
    }

    /** The last two switches the call SDK logged. */
    private static List<String> lastZegoSwitches() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ZegoAVKit");
        return Arrays.asList(logs.get(logs.size() - 2).msg, logs.get(logs.size() - 1).msg);
    }
}
