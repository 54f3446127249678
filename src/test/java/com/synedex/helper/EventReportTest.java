package com.synedex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.take.TakeManager;
import com.synedex.localserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest extends BridgeTestBase {

    @Test
    public void anEventMadeOfflineIsStoredAndSentWhenTheNetworkIsBack() throws Exception {
        setNetwork(false);
        // the ACC-on notice: a failure event (code 2014) for each camera
        TakeManager.getInstance().receiveAccOnTake("acc-on-1");
        ShadowLooper.idleMainLooper();
        List<EventBean> stored = LitePal.findAll(EventBean.class);
        assertEquals(2, stored.size());
        assertEquals(2, stored.get(0).getReqType());
        Thread.sleep(300);
        assertTrue(server.requests().isEmpty());

        // the connectivity receiver's call when the network is back
        setNetwork(true);
        Bridge.getInstance().onNetStateChanged(true);
        waitFor("the stored events to be sent and deleted", () -> LitePal.findAll(EventBean.class).isEmpty());
        List<PlatformServer.Request> sent = server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_ERROR);
        assertEquals(2, sent.size());
        for (PlatformServer.Request request : sent) {
            assertEquals("acc-on-1", request.form.get("sessionId"));
            assertEquals("2014", request.form.get("errorCode"));
        }
    }
}
