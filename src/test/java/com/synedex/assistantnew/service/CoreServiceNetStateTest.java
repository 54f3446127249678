package com.synedex.assistantnew.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.synedex.localserver.IotPushServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * CoreService's receiver of the connectivity broadcast: the push link is closed when the network goes and made again
 * when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceNetStateTest {

    private final IotPushServer server;
    private final RecordingListener listener = new RecordingListener();

    public CoreServiceNetStateTest() throws Exception {
        server = new IotPushServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void theLinkIsMadeAgainWhenTheNetworkComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreServiceLinkTest.link(app, server, listener);
        RecordingListener.await("the link", () -> !server.received().isEmpty());
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);

        // the network goes: the link is closed and not tried again while it is away
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowMainLooper().idleFor(Duration.ofSeconds(20));
        assertEquals(1, server.connections());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecordingListener.await("the link made again", () -> server.connections() == 2);
    }
}
