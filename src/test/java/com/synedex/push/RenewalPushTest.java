package com.synedex.push;

import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.AppStartTestBase;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.service.CommService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The platform's push that a renewal was paid: its change_vip broadcast has CommService check the membership again.
 */
@RunWith(RobolectricTestRunner.class)
public class RenewalPushTest extends AppStartTestBase {

    @Test
    public void renewalHasCommServiceCheckTheMembershipAgain() throws Exception {
        Robolectric.buildService(CommService.class).create();
        int checks = AppStart.platform.requests(HttpConfig.CHECK_URL).size();
        TcpPushHelperTest.push(0, 1, "skxb_renew_success", "{}", 0, null);
        AppStart.await("the check", () -> AppStart.platform.requests(HttpConfig.CHECK_URL).size() > checks);
    }
}
