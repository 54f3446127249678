package com.synedex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.common.http.HttpCall;
import com.synedex.common.state.network.NetworkStateContext;
import com.synedex.init.InitUpdate;
import com.synedex.localserver.PlatformServer;
import com.synedex.update.installer.FangYiTongInstaller;
import com.synedex.update.manager.UpgradeManger;
import com.synedex.update.utils.UpgradeSP;
import com.synedex.update.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The OTA job against the local platform server: set up by the start's InitUpdate for the maker that ecar.conf
 * names, on network connect the check finds version 2, the APK is downloaded, its MD5 checked, and the maker's
 * installer (RuiLian: a silent-install broadcast) gets it; the install the user asks for later opens the system
 * installer on the APK through UpdateFileProvider. A check that finds nothing newer after an upgrade confirms it
 * to the platform and drops its download.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeMangerTest {

    private static final String RMT_SILENT_INSTALL = "com.rmt.action.SILENT_INSTALL";
    private final PlatformServer server = new PlatformServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(HttpCall.SERVER_PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        NetworkStateContext.getInstance().onNetworkStateChanged(false);
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpCall.SERVER_PROPERTY);
        server.stop();
        TestConf.reset(app);
    }

    @Test
    public void rejectsACorruptDownloadAndInstallsAVerifiedOne() throws Exception {
        // the device configuration names a maker with its own installer, and the SIM and device ids
        TestConf.set(app, "spCode=1\nbusinessCode=1\nappKey=appKey1\nimei=860000000000001\niccid=89860000000000000001\n");
        // the start's task that sets the upgrade up
        new InitUpdate(app).run();
        UpgradeManger manger = UpgradeManger.getInstance();

        // the server announces an MD5 that the APK it serves doesn't have
        String wrongMd5 = "0123456789abcdef0123456789abcdef";
        server.answer(HttpConfig.UPGRADE_CHECK, "{\"success\":\"true\",\"data\":{\"versionCode\":2,\"versionName\":\"2.0\","
                + "\"fileUrl\":\"" + server.getUrl() + PlatformServer.OTA_PATH + "\",\"md5\":\"" + wrongMd5
                + "\",\"upgradeStatus\":0,\"msgId\":1}}");
        NetworkStateContext.getInstance().onNetworkStateChanged(true);
        assertNotNull(awaitRequest(PlatformServer.OTA_PATH));
        File target = new File(app.getExternalCacheDir(), "update");
        idleFor(2000);
        assertNull(installBroadcast());
        assertFalse(new File(target, wrongMd5 + ".apk").exists());

        // the server's own answer: the MD5 of its APK
        server.answer(HttpConfig.UPGRADE_CHECK, "{\"success\":\"true\",\"data\":{\"versionCode\":2,\"versionName\":\"2.0\","
                + "\"fileUrl\":\"" + server.getUrl() + PlatformServer.OTA_PATH + "\",\"md5\":\"" + server.getOtaMd5()
                + "\",\"upgradeStatus\":0,\"msgId\":1}}");
        NetworkStateContext.getInstance().onNetworkStateChanged(false);
        NetworkStateContext.getInstance().onNetworkStateChanged(true);
        assertNotNull(awaitRequest(PlatformServer.OTA_PATH));
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            idleFor(50);
            install = installBroadcast();
        }
        assertNotNull(install);
        File apk = new File(install.getStringExtra("apk_path"));
        assertEquals(new File(target, server.getOtaMd5() + ".apk"), apk);
        assertEquals(server.getOtaMd5(), Utils.md5(apk));

        // later the user asks for the install (settings page): the verified APK goes to the system installer
        manger.appInstall(app);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("com.synedex.assistantnew.fileprovider", view.getData().getAuthority());
        assertEquals(apk.getName(), view.getData().getLastPathSegment());

        // the FangYiTong head unit's silent install opens the system installer on it the same way
        new FangYiTongInstaller().silentInstall(app, apk.getAbsolutePath());
        assertEquals(view.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void aCheckFindingNoNewerVersionConfirmsTheInstalledUpgradeAndDropsItsDownload() throws Exception {
        TestConf.set(app, "spCode=1\nbusinessCode=1\nappKey=appKey1\nimei=860000000000001\niccid=89860000000000000001\n");
        // what the download of the running version (1) left: the platform's message and the APK
        app.getSharedPreferences("upgrade_info", Context.MODE_PRIVATE).edit().putInt("msgId", 7).putInt("versionCode", 1).commit();
        File apk = new File(new File(app.getExternalCacheDir(), "update"), "installed.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        new InitUpdate(app).run();

        // the platform has nothing newer than the running version
        server.answer(HttpConfig.UPGRADE_CHECK, "{\"success\":\"true\",\"data\":{\"versionCode\":1,\"versionName\":\"1.0\","
                + "\"fileUrl\":\"" + server.getUrl() + PlatformServer.OTA_PATH + "\",\"upgradeStatus\":0,\"msgId\":8}}");
        NetworkStateContext.getInstance().onNetworkStateChanged(true);
        PlatformServer.Request confirm = awaitRequest(HttpConfig.UPGRADE_NOTIFY_SERVICE);
        assertNotNull(confirm);
        assertEquals("7", confirm.form.get("msgId"));
        assertEquals("89860000000000000001", confirm.form.get("iccid"));
        for (int i = 0; i < 100 && apk.exists(); i++) {
            idleFor(50);
        }
        assertFalse(apk.exists());
        assertEquals(0, UpgradeSP.getInstance(app).getInt("msgId"));
        assertTrue(server.requests(PlatformServer.OTA_PATH).isEmpty());
    }

    private PlatformServer.Request awaitRequest(String path) throws InterruptedException {
        // the check waits 3 s after the connect
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        for (int i = 0; i < 100; i++) {
            PlatformServer.Request request = server.await(path, 50);
            if (request != null) {
                return request;
            }
            ShadowLooper.idleMainLooper();
        }
        return null;
    }

    private void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private Intent installBroadcast() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (RMT_SILENT_INSTALL.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
