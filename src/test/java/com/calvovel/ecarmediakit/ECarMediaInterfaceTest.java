package com.calvovel.ecarmediakit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.TextureView;

import com.calvovel.ecarmediakit.ECarMediaCallBack.CallState;
import com.calvovel.ecarmediakit.ECarMediaCallBack.CallStateListener;
import com.calvovel.ecarmediakit.ECarMediaConfig.ActionType;
import com.synedex.localserver.SignallingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SOS video call as CarMediaImp drives it: ECarMediaInterface against the local signalling
 * server and the Zego stand-in, from the start through the seat's reply to the seat's hang-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ECarMediaInterfaceTest {

    private static final String IMEI = "860000000000017";

    private final SignallingServer server = new SignallingServer();
    private final List<String> states = Collections.synchronizedList(new ArrayList<String>());

    private final CallStateListener listener = new CallStateListener() {
        @Override
        public void calling() {
            states.add("calling");
        }

        @Override
        public void waiting() {
            states.add("waiting");
        }

        @Override
        public void connecting() {
            states.add("connecting");
        }

        @Override
        public void connected() {
            states.add("connected");
        }

        @Override
        public void currentProgressError(int errCode, String errMessage) {
            states.add("error " + errCode);
        }

        @Override
        public void hangUp(int happenCode, String happenCodeMessage) {
            states.add("hangUp " + happenCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videoCallConnectsOnTheSeatsReplyAndEndsOnItsHangUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ECarMediaInterface media = new ECarMediaInterface();
        // as CarMediaImp.startMedia(imei, ip, port) does with the websocket config it fetched
        assertTrue(media.initECarMediaSDK(context, IMEI, "13800000000", "127.0.0.1",
                String.valueOf(server.getPort()), false, 1000));
        // the head unit is told that a call starts
        assertEquals("EcarCallStart", lastEcarCommand(context));
        assertTrue(media.startVideo(context, new TextureView(context), new TextureView(context),
                RescueType.buildLifeRescueType(), ActionType.ACTIVE_RESCUE, listener, null));
        // the call starts when the init's wait ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        idleUntil(() -> states.contains("waiting"));
        SignallingServer.Event join = server.events().get(0);
        assertEquals("joinClient", join.name);
        assertEquals(IMEI, join.idCode);
        assertEquals("videoLifeRescue", join.get("skill"));
        // the publish-success prompt goes out with the session id the join was answered with
        idleUntil(() -> find("command") != null);
        assertEquals("1003", find("command").get("tipsCode"));
        assertEquals("S-1", find("command").get("IOSessionId"));
        assertEquals(Arrays.asList("calling", "waiting"), states);

        server.seatReply("seat-1", "agent01");
        idleUntil(() -> states.contains("connected"));
        assertEquals(Arrays.asList("calling", "waiting", "connecting", "connected"), states);
        assertEquals(CallState.CallStateConnected, media.getCallState());
        assertEquals("agent01", media.getSeatName());

        server.seatHangUp();
        idleUntil(() -> states.contains("hangUp 2"));
        idleUntil(() -> find("removeClient") != null);
        assertEquals("S-1", find("removeClient").get("IOSessionId"));
        assertEquals(CallState.CallStateNormal, media.getCallState());
        media.uninitECarMediaSDK();
        assertEquals("EcarCallEnd", lastEcarCommand(context));
    }

    /** The command of the last broadcast to the head unit's ecar service. */
    private static String lastEcarCommand(Context context) {
        String command = null;
        for (Intent intent : shadowOf((Application) context).getBroadcastIntents()) {
            if (ECarMediaConfig.ECAR_SEND_ACTION.equals(intent.getAction())) {
                command = intent.getStringExtra(ECarMediaConfig._CMD_);
            }
        }
        return command;
    }

    private SignallingServer.Event find(String name) {
        for (SignallingServer.Event event : server.events()) {
            if (event.name.equals(name)) {
                return event;
            }
        }
        return null;
    }

    /** Runs the main looper, where the SDK answers, until the condition holds. */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
