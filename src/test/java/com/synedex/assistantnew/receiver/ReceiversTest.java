package com.synedex.assistantnew.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.BigScreenRevisionActivityTest;
import com.synedex.assistantnew.activity.DownloadPositionActivity;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.assistantnew.provider.trip.VehicleTripData;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.QrCodeHalfScreenActivity;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.register.SuspensionBean;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.service.CommService;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.assistantnew.video.StartRescueActivity;
import com.synedex.helper.take.invoker.EcarTakeInvoker;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.localserver.PlatformServer;
import com.synedex.machine.acc.AccStateContext;
import com.synedex.machine.iot.IOTFileControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The receivers that the manifest declares and that CommService and BaseApplication register, each reached by a
 * broadcast of its action.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest extends AppStartTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        AppStart.device(app);
    }

    @Test
    public void sosKeyOfAnUnregisteredDeviceShowsTheQrCode() throws Exception {
        app.sendBroadcast(new Intent(ECarReceiver.ACTION_SOS));
        shadowMainLooper().idleFor(Duration.ofSeconds(3));
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals(QrCodeHalfScreenActivity.class.getName(), qr.getComponent().getClassName());
    }

    @Test
    public void timeTickCountsTheTripTime() throws Exception {
        // the self-check gives the device its terminal id
        BigScreenRevisionActivityTest.selfCheck(app);
        ServiceController<CommService> service = Robolectric.buildService(CommService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowMainLooper().idle();
        service.destroy();
        try (Cursor trip = app.getContentResolver().query(VehicleTripData.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, trip.getCount());
            trip.moveToFirst();
            assertEquals(CheckUtil.getInstance().getTerminalId(),
                    trip.getString(trip.getColumnIndexOrThrow(VehicleTripData.KEY_TERMINALID)));
            assertEquals(0, trip.getInt(trip.getColumnIndexOrThrow(VehicleTripData.KEY_DRIVETIME)));
        }
    }

    @Test
    public void innerCommandIsAnswered() {
        app.sendBroadcast(new Intent(InnerReceiver.ACTION_ECAR_INNER).putExtra(InnerReceiver.KEY_ECAR_INNER_CMD, InnerReceiver.CMD_FRONT));
        shadowMainLooper().idle();
        assertTrue(sent(InnerReceiver.ACTION_ECAR_INNER_RSP) != null);
    }

    @Test
    public void imitatedSeriousCollisionStartsTheRescue() throws Exception {
        ServiceController<CommService> service = Robolectric.buildService(CommService.class).create();
        app.sendBroadcast(new Intent("imitate_serious_collision_event"));
        shadowMainLooper().idle();
        service.destroy();
        Intent rescue = shadowOf(app).getNextStartedActivity();
        assertEquals(StartRescueActivity.class.getName(), rescue.getComponent().getClassName());
        assertEquals(5, rescue.getIntExtra("type", 0));
        // and the cloud analysis of the collision
        AppStart.await("the analysis request", () -> !AppStart.platform.requests(HttpConfig.BIG_DATA_ANALYSIS).isEmpty());
    }

    @Test
    public void debugTakePhotoStartsACapture() {
        app.sendBroadcast(new Intent(TakeDebugReceiver.TEST_TAKE_PHOTO));
        shadowMainLooper().idle();
        Intent command = sent(EcarTakeInvoker.ACTION_RECORD_START);
        assertNotNull("no capture command", command);
        assertEquals("takepicture", command.getStringExtra("action"));
    }

    @Test
    public void deviceManagerRestartsTheBootServiceAndLearnsTheMonitoredServices() {
        drainStartedServices();
        app.sendBroadcast(new Intent("action_restart_ecar_service")
                .putExtra("extra_restart_service_class", BootService.class.getName()));
        app.sendBroadcast(new Intent("action_start_up_ecar_app"));
        shadowMainLooper().idle();
        assertEquals(BootService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        List<String> monitored = sent("com.synedex.manage.ACTION_RECEIVE_DATA").getStringArrayListExtra("monitorServices");
        assertEquals("[" + app.getPackageName() + "/" + CommService.class.getName() + ":" + app.getPackageName() + "/"
                + BootService.class.getName() + "]", monitored.toString());
    }

    @Test
    public void simInfoQueryIsAnsweredWithTheServersSimInfo() throws Exception {
        app.sendBroadcast(new Intent("com.android.ecar.recv").putExtra("ecarSendKey", "EcarQuerySimInfo"));
        AppStart.await("the SIM info answer", () -> sent("com.android.ecar.send") != null);
        Intent answer = sent("com.android.ecar.send");
        assertEquals("EcarRespondSimInfo", answer.getStringExtra("ecarSendKey"));
        assertEquals(0, answer.getIntExtra("code", -1));
        assertTrue(answer.getStringExtra("data"), answer.getStringExtra("data").contains(AppStart.ICCID));
    }

    @Test
    public void headUnitAccOffAndOnReachTheAccState() {
        drainStartedServices();
        ServiceController<CommService> service = Robolectric.buildService(CommService.class).create();
        app.sendBroadcast(new Intent("com.android.ecar.recv").putExtra("ecarSendKey", "ACC_OFF"));
        shadowMainLooper().idle();
        service.withIntent(startedService(CommService.class)).startCommand(0, 1);
        assertTrue(AccStateContext.getInstance().isAccOff());
        app.sendBroadcast(new Intent("com.android.ecar.recv").putExtra("ecarSendKey", "ACC_ON"));
        shadowMainLooper().idle();
        service.withIntent(startedService(CommService.class)).startCommand(0, 2);
        assertTrue(AccStateContext.getInstance().isAccOn());
        service.destroy();
    }

    @Test
    public void mapOpenedOnAnUnregisteredDeviceShowsTheQrCodeOnceInFiveMinutes() {
        // SharedPreferencesUtils keeps the preferences of the first test in the process
        SharedPreferencesUtils.getSharedPreferences(app).edit().remove("sp_weiyide_last_show_qrcode").commit();
        Intent opened = new Intent(ECarReceiver.CURRENT_PACKAGENAME).putExtra("packagename", "com.autonavi.amapauto");
        app.sendBroadcast(opened);
        shadowMainLooper().idleFor(Duration.ofSeconds(3));
        assertEquals(QrCodeHalfScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.sendBroadcast(opened);
        shadowMainLooper().idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void makersAppClickOfAnUnregisteredEcarSimShowsTheQrCode() throws Exception {
        // the self-check gives the device its terminal id
        BigScreenRevisionActivityTest.selfCheck(app);
        TestConf.set(app, "spCode=76\nbusinessCode=94\n");
        try {
            app.sendBroadcast(new Intent("com.galmero.action.APP_CLICK").putExtra("packageName", "cn.kuwo.kwmusiccar"));
            shadowMainLooper().idleFor(Duration.ofSeconds(3));
            assertEquals(QrCodeHalfScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TestConf.reset(app);
        }
    }

    @Test
    public void offlineGpsIsZippedUploadedAndReported() throws Exception {
        // the bucket that the platform's upload sign names (a folder, see the COS stand-in)
        assertTrue(new File(app.getFilesDir(), "cos/" + PlatformServer.BUCKET + "-1250000000").mkdirs());
        // IOTFileControl keeps the storage root of its first use in the process; each Robolectric test has its own
        Field storageDir = IOTFileControl.class.getDeclaredField("storageDir");
        storageDir.setAccessible(true);
        File gps = new File((File) storageDir.get(IOTFileControl.getInstance()), "DrivingSOS/gpsOffline/gps01.txt");
        assertTrue(gps.getParentFile().mkdirs());
        Files.write(gps.toPath(), "1,30.5,114.3".getBytes("UTF-8"));

        app.sendBroadcast(new Intent("com.android.ecar.recv").putExtra("ecarSendKey", "upload_offlinegps"));
        shadowMainLooper().idle();
        assertFalse("the zipped fixes are deleted", gps.exists());
        AppStart.await("the offline GPS report", () -> !AppStart.platform.requests(HttpConfig.UPLOAD_OFFLINE_GPS).isEmpty());
        assertTrue(AppStart.platform.requests(HttpConfig.UPLOAD_OFFLINE_GPS).get(0).form.get("url").endsWith("/gpsOffline.zip"));
        AppStart.await("the reported upload to leave the queue", () -> LitePal.findAll(UploadBean.class).isEmpty());
    }

    @Test
    public void networkConnectedFetchesTheServerTimeAndTheThresholds() throws Exception {
        PlatformServer server = AppStart.platform;
        int thresholds = server.requests(HttpConfig.GET_THRESHOLD_CONFIG_URL).size();
        ServiceController<CommService> service = Robolectric.buildService(CommService.class).create();
        app.sendBroadcast(new Intent(MultiReceiver.CONNECTIVITY_CHANGE_ACTION));
        shadowMainLooper().idleFor(Duration.ofSeconds(15));
        AppStart.await("the server time and the thresholds", () -> !server.requests(HttpConfig.UPDATE_SYSTEM_TIME).isEmpty()
                && server.requests(HttpConfig.GET_THRESHOLD_CONFIG_URL).size() > thresholds);
        service.destroy();
    }

    @Test
    public void hotspotSwitchedOnIsCountedOnceADay() {
        ServiceController<CommService> service = Robolectric.buildService(CommService.class).create();
        new SharePreferenceTools(app).setSaveWiFiApRecordTime(System.currentTimeMillis() - 24 * 3600 * 1000L);
        ShadowLog.clear();
        Intent switchedOn = new Intent(MultiReceiver.WIFI_AP_STATE_CHANGED_ACTION).putExtra("wifi_state", 13);
        app.sendBroadcast(switchedOn);
        app.sendBroadcast(switchedOn);
        shadowMainLooper().idle();
        service.destroy();
        int events = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
            events += item.msg.contains("打开网络") ? 1 : 0;
        }
        assertEquals(1, events);
    }

    @Test
    public void ttsBroadcastsAreSpoken() {
        ServiceController<CommService> service = Robolectric.buildService(CommService.class).create();
        app.sendBroadcast(new Intent("ecar_action_play_tts").putExtra("TTS", "前方学校请慢行"));
        app.sendBroadcast(new Intent(TakeDebugReceiver.TEST_TTS).putExtra("tts", "已为您导航"));
        shadowMainLooper().idle();
        service.destroy();
        assertTrue(ShadowToast.showedCustomToast("前方学校请慢行", R.id.toast_tv));
        assertTrue(ShadowToast.showedCustomToast("已为您导航", R.id.toast_tv));
    }

    @Test
    public void membershipChangeChecksTheDeviceAgainAndTellsTheScreens() throws Exception {
        List<String> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        }, new IntentFilter("com.android.ecar.change_mobile.check"));
        int checks = AppStart.platform.requests(HttpConfig.CHECK_URL).size();
        ServiceController<CommService> service = Robolectric.buildService(CommService.class).create();
        app.sendBroadcast(new Intent("com.android.ecar.change_vip"));
        AppStart.await("the screens told", () -> !local.isEmpty());
        service.destroy();
        assertEquals(Register.SCENE_TYPE_PASSIVE, AppStart.platform.requests(HttpConfig.CHECK_URL).get(checks).form.get("sceneType"));
    }

    @Test
    public void imitatedNavigationCountsDownToTheMapApp() {
        app.sendBroadcast(new Intent("imitate_action_navigation"));
        shadowMainLooper().idle();
        ActivityController<DownloadPositionActivity> countdown = Robolectric.buildActivity(DownloadPositionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // a tick a second from 5 to 0
        shadowMainLooper().idleFor(Duration.ofSeconds(6));
        countdown.pause().stop().destroy();
        Intent navigation = sent("AUTONAVI_STANDARD_BROADCAST_RECV");
        assertNotNull("no navigation", navigation);
        assertEquals("世界之窗", navigation.getStringExtra("POINAME"));
        assertEquals(22.534607, navigation.getDoubleExtra("LAT", 0), 1e-6);
    }

    @Test
    public void bootCheckTestStartsTheBootService() {
        drainStartedServices();
        app.sendBroadcast(new Intent(DynamicBroadcastReceiver.ACTION_TEST_BOOT_CHECK));
        shadowMainLooper().idle();
        assertTrue(startedService(BootService.class).getBooleanExtra("bootReceiver", false));
    }

    @Test
    public void takeVideoTestAsksTheCameraForAVideo() {
        app.sendBroadcast(new Intent(DynamicBroadcastReceiver.ACTION_TEST_TAKE_VIDEO));
        shadowMainLooper().idle();
        Intent command = sent(EcarTakeInvoker.ACTION_RECORD_START);
        assertNotNull("no capture command", command);
        assertEquals("takevideo", command.getStringExtra("action"));
    }

    @Test
    public void floatWindowTestStoresATestEntrance() {
        app.sendBroadcast(new Intent(DynamicBroadcastReceiver.ACTION_PUSH_SUSPENSION_2));
        shadowMainLooper().idle();
        List<SuspensionBean> stored = LitePal.findAll(SuspensionBean.class);
        assertEquals(1, stored.size());
        assertEquals("推送测试测推送", stored.get(0).getDescription());
    }

    @Test
    public void advertiseTestCachesTheAdsAndPopsUpTheVideo() {
        app.sendBroadcast(new Intent(DynamicBroadcastReceiver.ACTION_TEST_ADVERTISE));
        shadowMainLooper().idle();
        assertEquals(3, SharedPreferencesUtils.getDataList(app, SharedPreferencesUtils.KEY_AD).size());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("video", popup.getStringExtra("type"));
    }

    private void drainStartedServices() {
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the process start asked for
        }
    }

    /** The next started service of that class, skipping others. */
    private Intent startedService(Class<?> type) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    private Intent sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
