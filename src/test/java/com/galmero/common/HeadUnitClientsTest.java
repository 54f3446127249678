package com.galmero.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galmero.services.HeadUnitProvider;
import com.galmero.services.HeadUnitServices;
import com.galmero.services.IMessageService;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.machine.solution.SolutionPartnerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The head unit's clients in com.galmero.common against the stand-in services: shared variables
 * and their observers, the message bus, and the native service's root shell.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadUnitClientsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HeadUnitServices.register();
        HeadUnitProvider.register(context);
    }

    @Test
    public void sharedVariableIsReadBackAndItsObserverFires() {
        AtomicInteger gearChanges = new AtomicInteger();
        AtomicInteger accChanges = new AtomicInteger();
        SharedVar sharedVar = new SharedVar(context);
        sharedVar.registerContentObserver(SharedVar.KEY_GEAR, new ContentObserver(gearChanges::incrementAndGet));
        sharedVar.registerContentObserver(new String[]{SharedVar.KEY_ACC, SharedVar.KEY_LAMP},
                new ContentObserver(accChanges::incrementAndGet));

        SharedVar.putString(context, SharedVar.KEY_GEAR, Common.Gear.gear_R);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Common.Gear.gear_R, SharedVar.getString(context, SharedVar.KEY_GEAR, null));
        assertEquals(1, gearChanges.get());
        assertEquals(0, accChanges.get());

        sharedVar.onDestroy();
        SharedVar.putString(context, SharedVar.KEY_GEAR, Common.Gear.gear_P);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gearChanges.get());
    }

    @Test
    public void messageSentThroughMessageUtilReachesTheSubscribedClient() throws Exception {
        AtomicInteger received = new AtomicInteger();
        AtomicInteger other = new AtomicInteger();
        Messenger messenger = new Messenger(context);
        messenger.registerMessageCallback(301, received::incrementAndGet);
        messenger.registerMessageCallback(302, other::incrementAndGet);

        IMessageService messageService = IMessageService.Stub.asInterface(
                ServiceManager.getDroidService().getService("Message"));
        MessageUtil.broadcast(messageService, 301, "hello");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.get());
        assertEquals(0, other.get());
    }

    @Test
    public void ruiJiesUpgradeIsInstalledByTheNativeServicesRootShell() throws Exception {
        // the maker (76) whose installer InitUpdate hands to the upgrade; it installs a verified APK silently
        TestConf.set(context, "spCode=76\n");
        File apk = new File(context.getExternalCacheDir(), "update/it's.apk");
        SolutionPartnerFactory.getSolutionPartner(context).getInstaller().doInstall(context, apk, true);
        TestConf.reset(context);

        boolean ran = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HeadUnitServices")) {
            ran |= item.msg.contains("pm install -r '" + apk.getParent() + "/it'\\''s.apk'");
        }
        assertTrue(ran);
    }
}
