package com.synedex.assistantnew.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.video.widgets.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The gate of every service call: CallUtils.Call opens LoadingActivity, which decides from the
 * server's answers between the call and the paywall.
 */
@RunWith(RobolectricTestRunner.class)
public class CallGateTest extends CallTestBase {

    @Test
    public void accompanyCallAsksTheServerAndOpensThePaywallWithItsTimes() throws Exception {
        // the fatigue chat's call (TiredChatActivity)
        CallUtils.Call(app, 2, 0);
        final ActivityController<LoadingActivity> loading = startNext(LoadingActivity.class);
        idleUntil(() -> loading.get().isFinishing());
        assertEquals("0", platform.requests(HttpConfig.GET_TIMES_AND_VIP).get(0).form.get("cid"));

        LiveActivity paywall = startNext(LiveActivity.class).get();
        assertEquals("陪驾服务", text(paywall, R.id.tv_unmember_type));
        assertEquals("剩余时长0分钟", text(paywall, R.id.tv_unmember_date));
        // no trial left: only the purchase
        assertFalse(shown(paywall, R.id.ib_tv_unmember_button1));
        assertEquals("购买叠加包", text(paywall, R.id.ib_tv_unmember_button2));
    }

    @Test
    public void expiredMembershipOpensThePaywallAndARenewedOneTheCall() throws Exception {
        // the SOS key's life rescue call (ECarReceiver)
        CallUtils.Call(app, 4, 0);
        startNext(LoadingActivity.class);
        LiveActivity paywall = startNext(LiveActivity.class).get();
        assertEquals("行车救援", text(paywall, R.id.tv_unmember_type));
        assertEquals("（2020-01-01日到期）", text(paywall, R.id.tv_unmember_date));
        assertEquals("服务已过期，请续费后再使用", text(paywall, R.id.tv_unmember_service));
        assertEquals("立即续费", text(paywall, R.id.ib_tv_unmember_button2));

        // paid, in the test alone: the membership runs until 2099
        platform.answer(HttpConfig.CHECK_URL, "{\"success\":true,\"data\":{\"registerInfo\":{\"terminalid\":\"10001\","
                + "\"platformsTerminalId\":\"10001\",\"cid\":0,\"mobile\":\"\"},\"config\":{},\"renew\":{\"success\":\"true\","
                + "\"serviceValidity\":\"2099-12-31\",\"isExpire\":\"false\",\"serviceItem\":[{\"itemCode\":\"LifeRescue\","
                + "\"serviceAbility\":1,\"used\":true,\"judgeMember\":1}]}}}");
        selfCheck();
        CallUtils.Call(app, 4, 0);
        startNext(LoadingActivity.class);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayViewActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(4, call.getIntExtra("eventType", 0));
        assertTrue(call.hasExtra("imgUrl"));
    }
}
