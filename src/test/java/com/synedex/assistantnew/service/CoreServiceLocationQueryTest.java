package com.synedex.assistantnew.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.synedex.cds.EcarCdsAidlInterface;
import com.synedex.cds.bean.Device;
import com.synedex.localserver.IotPushServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The platform's location query (push 641): the terminal answers with its last fix under cmd 901.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceLocationQueryTest {

    private final IotPushServer server;

    public CoreServiceLocationQueryTest() throws Exception {
        server = new IotPushServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void theLocationQueryIsAnsweredWithTheLastFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        EcarCdsAidlInterface cds = EcarCdsAidlInterface.Stub.asInterface(service.onBind(new Intent(app, CoreService.class)));
        long time = System.currentTimeMillis();
        CoreServiceLocationTest.fix(app, 30.5, 0, time);

        Device device = new Device();
        device.setTid(1234);
        device.setServer("{\"server\":{\"host\":\"" + server.getHost() + "\",\"port\":\"" + server.getPort() + "\"}}");
        cds.setDevice(device);
        RecordingListener.await("the connection", () -> server.connections() == 1);
        String serial = server.push(641, 0, null, "");
        RecordingListener.await("the answer", () -> answer(serial) != null);
        assertTrue(answer(serial).data, answer(serial).data.startsWith(time + ",30.5,114.3,"));
    }

    private IotPushServer.Message answer(String serial) {
        for (IotPushServer.Message message : server.received()) {
            if (message.cmd.equals("901") && message.serialNum.equals(serial)) {
                return message;
            }
        }
        return null;
    }
}
