package com.synedex.machine.iot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.service.CommService;
import com.synedex.assistantnew.service.CoreService;
import com.synedex.cds.service.CdsCoreIBinder;
import com.synedex.localserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IoT configuration, which the start fetches once the device has its terminal id: it names the push server,
 * to which CommService has CoreService connect.
 */
@RunWith(RobolectricTestRunner.class)
public class IOTConfigTest extends AppStartTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configurationNamesThePushServerThatCoreServiceJoins() throws Exception {
        AppStart.device(app);
        new Register(app, Register.SCENE_TYPE_ACTIVE).startQueryRegister(null);
        AppStart.await("the terminal id", () -> !CheckUtil.getInstance().getTerminalId().isEmpty());
        // the process start's services: CommService, which starts and binds CoreService
        Intent comm = shadowOf(app).getNextStartedService();
        Robolectric.buildService(CommService.class, comm).create().startCommand(0, 1);
        Intent core = shadowOf(app).getNextStartedService();
        while (!CoreService.class.getName().equals(core.getComponent().getClassName())) {
            core = shadowOf(app).getNextStartedService();
        }
        CoreService coreService = Robolectric.buildService(CoreService.class, core).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(core.getComponent(), coreService.onBind(core));
        AppStart.await("the binding to CoreService", () -> CdsCoreIBinder.getCdsAidlInstace() != null);

        // as the start does (BaseApplication) when the terminal id is known
        IOTEventeControl.getInstance().checkIOTConf();
        AppStart.await("the link to the push server", () -> AppStart.iot.connections() > 0);
        PlatformServer.Request request = AppStart.platform.requests(HttpConfig.IOT_CONF_COMMON).get(0);
        assertEquals(CheckUtil.getInstance().getTerminalId(), request.form.get("terminalId"));
        assertEquals(AppStart.IMEI, request.form.get("imei"));
    }
}
