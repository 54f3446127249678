package com.synedex.assistantnew.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.NoNetWorkDialogActivity;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.home.WeChatNavDialogActivity;
import com.synedex.localserver.PlatformServer;
import com.synedex.localserver.SignallingServer;
import com.synedex.push.TcpPushHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The call screen as the paywall or the gate opens it: the websocket config from the platform, the
 * call through the SDK to the signalling server, the seat's reply and the hang-up; and the call audio.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayViewActivityTest extends CallTestBase {

    @Test
    public void callJoinsTheSeatConnectsOnItsReplyAndHangsUp() throws Exception {
        Intent intent = new Intent(app, PlayViewActivity.class).putExtra("eventType", 4).putExtra("callType", 1);
        ActivityController<PlayViewActivity> controller = Robolectric.buildActivity(PlayViewActivity.class, intent).setup();
        try {
            hangsUp(controller);
        } finally {
            // the call screen counts as a running call while it exists
            controller.pause().stop().destroy();
        }
        assertFalse(CallUtils.isCallRunning(app));
    }

    private void hangsUp(ActivityController<PlayViewActivity> controller) throws Exception {
        final PlayViewActivity call = controller.get();
        assertTrue(CallUtils.isCallRunning(app));
        assertEquals("生命救援", text(call, R.id.tv_type));
        assertEquals(app.getString(R.string.xingchejiuyuan), text(call, R.id.tv_service));
        // the waiting music plays on the voice-call stream
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());

        idleUntil(() -> find("joinClient") != null);
        assertEquals(IMEI, platform.requests(HttpConfig.CONVOY_NOTIFY_FREED_PROMBLE_URL).get(0).form.get("imei"));
        assertEquals(IMEI, find("joinClient").idCode);
        // waiting for the seat: the call's number goes to the platform
        idleUntil(() -> !platform.requests(HttpConfig.RESCUE_REQUEST).isEmpty());
        PlatformServer.Request upload = platform.requests(HttpConfig.RESCUE_REQUEST).get(0);
        assertNotNull(CarMediaImp.getCallNo());
        assertEquals(CarMediaImp.getCallNo(), upload.form.get("callNo"));
        assertEquals("LifeRescue", upload.form.get("skillCode"));

        signalling.seatReply("seat-1", "agent01");
        idleUntil(() -> text(call, R.id.tv_service).equals("agent01正在为您服务"));

        call.findViewById(R.id.ib_wait_close).performClick();
        assertTrue(call.isFinishing());
        idleUntil(() -> find("removeClient") != null);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void seatTimeOutEndsTheCallOnTheNoNetworkScreen() throws Exception {
        Intent intent = new Intent(app, PlayViewActivity.class).putExtra("eventType", 4).putExtra("callType", 1);
        ActivityController<PlayViewActivity> controller = Robolectric.buildActivity(PlayViewActivity.class, intent).setup();
        idleUntil(() -> !platform.requests(HttpConfig.RESCUE_REQUEST).isEmpty());
        signalling.seatTimeout();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(NoNetWorkDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(spoke("当前网络不稳定，请稍后重试！"));
        idleUntil(() -> find("removeClient") != null);
        controller.pause().stop().destroy();
    }

    @Test
    public void navigationPushedDuringTheCallOpensItsDialogAfterTheHangUp() throws Exception {
        // the call that the gate opens (past the paywall): CallUtils.Call has the call's end heard
        CallUtils.Call(app, 4, 0);
        shadowOf(app).getNextStartedActivity();
        Intent intent = new Intent(app, PlayViewActivity.class).putExtra("eventType", 4).putExtra("callType", 1);
        ActivityController<PlayViewActivity> controller = Robolectric.buildActivity(PlayViewActivity.class, intent).setup();
        TcpPushHelperTest.push(0, 701, null, "{\"info\":{\"lat\":22.543471,\"lon\":113.941133,\"pointName\":\"Cafe\","
                + "\"naviType\":0}}", 0, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.get().findViewById(R.id.ib_wait_close).performClick();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(WeChatNavDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("Cafe", dialog.getStringExtra("pointName"));
        controller.pause().stop().destroy();
    }

    @Test
    public void pushedAudioGivesBackTheInCallModeWhenItEnds() throws Exception {
        TcpPushHelperTest.push(0, 4, null, platform.getUrl() + "/greeting.mp3", 0, null);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        // the sound lasts a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    private SignallingServer.Event find(String name) {
        for (SignallingServer.Event event : signalling.events()) {
            if (event.name.equals(name)) {
                return event;
            }
        }
        return null;
    }
}
