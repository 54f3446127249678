package com.synedex.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.common.http.HttpCall;
import com.synedex.helper.take.TakeManager;
import com.synedex.localserver.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Bridge as the app's start (BaseApplication.onCreate, MainProcessApplication.init) sets it up,
 * with its hooks; the host's part is the local platform server, the folder bucket and the network.
 */
public abstract class BridgeTestBase {

    protected static final String TERMINAL_ID = "10001";
    /** The bucket TencentUploadInvoker names from the platform's sign: bucket-appid. */
    protected static final String HELPER_BUCKET = PlatformServer.BUCKET + "-1250000000";

    protected Application app;
    protected PlatformServer server;
    protected File bucketRoot;

    @Before
    public void startBridge() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PlatformServer().start();
        System.setProperty(HttpCall.SERVER_PROPERTY, server.getUrl());
        bucketRoot = new File(app.getFilesDir(), "cos");
        assertTrue(new File(bucketRoot, HELPER_BUCKET).mkdirs());
        assertTrue(new File(bucketRoot, PlatformServer.BUCKET).mkdirs());
        setNetwork(true);
        // the device as its registration left it (the ids that CheckUtil reads back)
        SharedPreferencesUtils.put(app, "terminalId", TERMINAL_ID);
        SharedPreferencesUtils.put(app, "platformsTerminalId", TERMINAL_ID);
    }

    @After
    public void stopBridge() {
        TakeManager.getInstance().release(app);
        server.stop();
        System.clearProperty(HttpCall.SERVER_PROPERTY);
    }

    protected void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Runs the main looper (HTTP callbacks, delayed steps) while background threads work, until
     * the condition holds.
     */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
