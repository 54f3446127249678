package com.synedex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.common.http.HttpCall;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.event.EventManager;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.take.TakeManager;
import com.synedex.localserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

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

    @Test
    public void anEventLostOnTheWayIsSentAgainByTheDatabaseSweep() throws Exception {
        // the platform out of reach: the ACC-on notices fail on the way and stay stored
        System.setProperty(HttpCall.SERVER_PROPERTY, "http://127.0.0.1:9");
        TakeManager.getInstance().receiveAccOnTake("acc-on-2");
        waitFor("the failed sends", () -> EventManager.getInstance().isReportListEmpty());
        assertEquals(2, LitePal.findAll(EventBean.class).size());

        // as if that was seven minutes ago; the platform back in reach, the next sweep (within five minutes) resends them
        for (EventBean stored : LitePal.findAll(EventBean.class)) {
            stored.setEventTime(stored.getEventTime() - 7 * 60 * 1000);
            stored.update(stored.getId());
        }
        System.setProperty(HttpCall.SERVER_PROPERTY, server.getUrl());
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        waitFor("the stored events to be sent and deleted", () -> LitePal.findAll(EventBean.class).isEmpty());
        assertEquals(2, server.requests(HttpConfig.NOTIFY_FREED_PROMBLE_ERROR).size());
    }
}
