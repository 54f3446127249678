package com.synedex.assistantnew.data.remote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.service.CommService;
import com.synedex.cds.bean.collision.CollisionBean;
import com.synedex.localserver.PlatformServer;
import com.synedex.test.service.Test_ACRA_Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A level-2 collision as CommService takes it: the GPS filter (UploadExpUtil) confirms one that came without a fix
 * at once, the cloud analysis of it follows and its answer goes to the platform, and 15 s after the collision the
 * track since then.
 */
@RunWith(RobolectricTestRunner.class)
public class CollisionReportTest extends AppStartTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PlatformServer platform = AppStart.platform;

    @Test
    public void confirmedCollisionIsAnalysedAndItsTrackUploaded() throws Exception {
        // the self-check that gives the device its terminal id
        new Register(app, Register.SCENE_TYPE_ACTIVE).startQueryRegister(null);
        AppStart.await("the terminal id", () -> !CheckUtil.getInstance().getTerminalId().isEmpty());
        Robolectric.buildService(CommService.class).create();
        CollisionBean collision = Test_ACRA_Util.createCollisonEvent(2);
        collision.setGps(null);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(CommService.ACTION_IMITATE_EVENT)
                .putExtra("collision", (Parcelable) collision));

        AppStart.await("the analysis result", () -> !platform.requests(HttpConfig.UPLOAD_BIG_DATA_RESULT).isEmpty());
        PlatformServer.Request result = platform.requests(HttpConfig.UPLOAD_BIG_DATA_RESULT).get(0);
        // the platform's analysis: a collision
        assertEquals("1", result.form.get("result"));
        // the track at the collision, and the one since then 15 s later (UploadExpUtil's timer counts real seconds)
        for (int i = 0; i < 600 && platform.requests(HttpConfig.UPLOAD_GPS_EXPDRIVING_URL).size() < 2; i++) {
            Thread.sleep(50);
            shadowMainLooper().idle();
        }
        JSONObject track = JSON.parseObject(platform.requests(HttpConfig.UPLOAD_GPS_EXPDRIVING_URL).get(1).form.get("params"));
        assertEquals(result.form.get("sessionId"), track.getString("sessionId"));
        assertEquals(result.form.get("eventId"), track.getString("eventId"));
    }
}
