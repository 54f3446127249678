package com.synedex.assistantnew;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.synedex.localserver.IotPushServer;
import com.synedex.localserver.PlatformServer;
import com.synedex.localserver.SignallingServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The start: runs the app in Robolectric, its host here, from its launcher, and does the host's part and no more. It
 * starts the local servers of stubs/ and points sos.server at them, gives the device its IMEI and SIM, creates the
 * services and shows the activities that the app starts (binding CoreService as Android would), lets the main looper
 * run for start.seconds (default 60), prints the app's log and writes a PNG of each screen shown into target/start.
 * The tests of the start chain use its servers, device and waiting.
 * Run: mvn -B test -Dtest=AppStart [-Dstart.seconds=60]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStart {

    public static final String IMEI = "860000000000001";
    public static final String ICCID = "89860000000000000001";

    public static PlatformServer platform;
    public static SignallingServer signalling;
    public static IotPushServer iot;

    private final Map<String, Service> services = new HashMap<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private int starts;
    private int shots;

    /** Starts the local servers and points sos.server at them; prints the app's log. */
    @BeforeClass
    public static void startServers() throws Exception {
        ShadowLog.stream = System.out;
        iot = new IotPushServer();
        signalling = new SignallingServer().start();
        platform = new PlatformServer().iotServer(iot.getHost(), iot.getPort())
                .signallingServer("127.0.0.1", signalling.getPort()).start();
        System.setProperty("sos.server", platform.getUrl());
    }

    @AfterClass
    public static void stopServers() throws Exception {
        platform.stop();
        signalling.stop();
        iot.close();
    }

    /** The head unit's phone, its IMEI and one SIM in slot 0, and its speaker, which plays each sound for a second. */
    public static void device(Application app) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // on SDK 35 Robolectric's SubscriptionManager names no phone (-1): the IMEI is that phone's
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(SubscriptionManager.INVALID_SIM_SLOT_INDEX, IMEI);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                        .setIccId(ICCID).buildSubscriptionInfo());
    }

    /** Lets the main looper and the servers run until done holds, at most 20 s. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what + ": not within 20 s");
            }
            Thread.sleep(50);
            shadowMainLooper().idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        device(app);
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 60);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowMainLooper().idleFor(Duration.ofMillis(100));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                start(intent);
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                show(intent);
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).get().isFinishing()) {
                    if (i == screens.size() - 1) {
                        shot(screens.get(i).get());
                    }
                    screens.remove(i).pause().stop().destroy();
                    if (i == screens.size() && i > 0) {
                        screens.get(i - 1).start().resume();
                    }
                }
            }
        }
        Activity top = screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
        if (top != null) {
            shot(top);
        }
        System.out.println("[start] the app ends on " + (top != null ? top.getClass().getSimpleName() : "no screen"));
    }

    /** Creates the service on its first start, then hands it the start command; CoreService is bound as well. */
    private void start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
            services.put(name, service);
            if (name.endsWith(".CoreService")) {
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                        intent.getComponent(), service.onBind(intent));
            }
        }
        service.onStartCommand(intent, 0, ++starts);
    }

    /** Shows the started activity on top; the one below it goes to the background. */
    private void show(Intent intent) throws Exception {
        if (!screens.isEmpty()) {
            ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
            shot(below.get());
            below.pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.add(Robolectric.buildActivity(type, intent).setup());
    }

    private void shot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 480);
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen " + activity.getClass().getSimpleName() + " written to " + file);
    }
}
