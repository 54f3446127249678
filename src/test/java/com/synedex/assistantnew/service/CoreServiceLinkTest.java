package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.synedex.assistantnew.provider.msg.MsgCoreProvider;
import com.synedex.cds.EcarCdsManager;
import com.synedex.cds.bean.Device;
import com.synedex.cds.bean.socket.receive.RecMessageData;
import com.synedex.cds.bean.socket.receive.RecMessageHeader;
import com.synedex.localserver.IotPushServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceLinkTest {

    private final IotPushServer server;
    private final RecordingListener listener = new RecordingListener();
    private final List<Intent> pushes = new CopyOnWriteArrayList<>();

    public CoreServiceLinkTest() throws Exception {
        server = new IotPushServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void theTerminalReportsToThePushServerAndItsPushReachesTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link(app, server, listener);

        await("the heartbeat", "1001");
        EcarCdsManager.setAccState(0);
        RecordingListener.await("the ACC-off step to complete on the server's ack", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.accCompleted;
            }
        });
        assertTrue(find("002").data.startsWith("0,"));

        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushes.add(intent);
            }
        }, new IntentFilter("com.android.ecar.rec"), Context.RECEIVER_NOT_EXPORTED);
        String serial = server.push(601, 1, "notice", "hello");
        RecordingListener.await("the push broadcast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !pushes.isEmpty();
            }
        });
        RecMessageHeader head = pushes.get(0).getParcelableExtra("messageHead");
        RecMessageData body = pushes.get(0).getParcelableExtra("messageBody");
        assertEquals(601, head.pushCode);
        assertEquals("hello", body.content);
        // the app's push receiver keeps each push that it handles for the head unit (MessageCore)
        try (Cursor row = app.getContentResolver().query(MsgCoreProvider.ECAR_MSG_CORE_URI, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("hello", row.getString(row.getColumnIndexOrThrow(MsgCoreProvider.ColumnConstance.CONTENT)));
        }
        IotPushServer.Message reply = await("the reply to the push", "000");
        assertEquals(serial, reply.serialNum);
        assertEquals("true", reply.data);
        // every message was acked in time: the terminal never dropped the link to reconnect
        assertEquals(1, server.connections());

        // an ACC-off that the server leaves unanswered completes when the terminal gives up on it (3 x 3 s)
        server.withholdAcks("002");
        listener.accCompleted = false;
        EcarCdsManager.setAccState(0);
        RecordingListener.await("the unanswered ACC-off step to complete", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.accCompleted;
            }
        });
    }

    /**
     * As CommService does: starts and binds the service for a device of the push server, with the calls queued until
     * it is bound.
     */
    static void link(Application app, IotPushServer server, RecordingListener listener) {
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the process start asked for
        }
        EcarCdsManager.init(app, false, "DriveSOS", 16);
        EcarCdsManager.registListener(listener);
        Device device = new Device();
        device.setTid(1234);
        device.setVersion("1.0");
        device.setKey("app-key");
        device.setServer("{\"server\":{\"host\":\"" + server.getHost() + "\",\"port\":\"" + server.getPort()
                + "\"},\"token\":\"tk\"}");
        EcarCdsManager.setDevice(device);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), start.getComponent().getClassName());
        CoreService service = Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(start.getComponent(), service.onBind(start));
    }

    private IotPushServer.Message await(String what, final String cmd) throws Exception {
        RecordingListener.await(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(cmd) != null;
            }
        });
        return find(cmd);
    }

    /** The latest message of cmd: the app's start (ACC on) may have sent one before. */
    private IotPushServer.Message find(String cmd) {
        List<IotPushServer.Message> received = server.received();
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).cmd.equals(cmd)) {
                return received.get(i);
            }
        }
        return null;
    }
}
