package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.synedex.cds.EcarCdsAidlInterface;
import com.synedex.cds.bean.Device;
import com.synedex.localserver.IotPushServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceGpsTest {

    private final IotPushServer server;

    public CoreServiceGpsTest() throws Exception {
        server = new IotPushServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void fixesAreRecordedThenSentAsOneBatchAndLeaveTheTableOnTheAck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        EcarCdsAidlInterface cds = EcarCdsAidlInterface.Stub.asInterface(service.onBind(new Intent(app, CoreService.class)));
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) {
            CoreServiceLocationTest.fix(app, 30.5 + i * 0.0001, 10, t0 + i * 1000);
        }
        // the first fix is the start point and the second the first period's: the last two are recorded
        final File table = app.getDatabasePath("_gps.db");
        RecordingListener.await("the fixes in the table", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(table) == 2;
            }
        });

        Device device = new Device();
        device.setTid(1234);
        device.setServer("{\"server\":{\"host\":\"" + server.getHost() + "\",\"port\":\"" + server.getPort() + "\"}}");
        cds.setDevice(device);
        RecordingListener.await("the GPS batch", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return batch() != null;
            }
        });
        String[] points = batch().data.split(";");
        assertEquals(2, points.length);
        assertTrue(points[0], points[0].startsWith((t0 + 2000) + ",30.500200,"));
        assertTrue(points[1], points[1].startsWith((t0 + 3000) + ","));
        RecordingListener.await("the acked fixes to leave the table", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(table) == 0;
            }
        });
    }

    private static long rows(File database) {
        // -1 until the service has made the table
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(db, "gps");
        } catch (SQLiteException e) {
            return -1;
        }
    }

    private IotPushServer.Message batch() {
        for (IotPushServer.Message message : server.received()) {
            if (message.cmd.equals("460")) {
                return message;
            }
        }
        return null;
    }
}
