package com.synedex.assistantnew.video.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.BigScreenRevisionActivity;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.video.CallTestBase;
import com.synedex.assistantnew.video.LiveActivity;
import com.synedex.localserver.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The purchase from the paywall: the recommended add-on, its WeChat pay QR, the poll of the pay
 * state, which the server leaves unpaid, and the way on to the member page.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyDialogTest extends CallTestBase {

    @Test
    public void paywallPurchaseShowsThePayQrAndPollsThePayStateWhichStaysUnpaid() throws Exception {
        Intent intent = new Intent(app, LiveActivity.class).putExtra("eventType", 2).putExtra("pjbType", 2)
                .putExtra("serviceTimes", 0).putExtra("imgUrl", "");
        LiveActivity paywall = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        paywall.findViewById(R.id.ib_tv_unmember_button2).performClick();

        ActivityController<BuyDrivingBagDialog> purchase = startNext(BuyDrivingBagDialog.class);
        final BuyDrivingBagDialog dialog = purchase.get();
        assertEquals("陪驾时长已用完", text(dialog, R.id.tv_recv_nav));
        idleUntil(() -> text(dialog, R.id.tv_package_name).equals("VIP 12 months"));
        assertEquals("FatigueAccompany", platform.requests(HttpConfig.YUNOS_TAKE_RECOMMEND_PRODUCTID).get(0).form.get("itemCode"));
        idleUntil(() -> !platform.requests(HttpConfig.YUNOS_PAY_QR_CODE).isEmpty());
        PlatformServer.Request qr = platform.requests(HttpConfig.YUNOS_PAY_QR_CODE).get(0);
        assertEquals("1001", qr.form.get("productId"));
        assertEquals("1", qr.form.get("payType"));
        // the QR image comes from the URL the server named
        idleUntil(() -> !platform.requests(PlatformServer.IMAGE_PATH).isEmpty());

        // every 5 s the pay state
        for (int poll = 1; poll <= 2; poll++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            final int polls = poll;
            idleUntil(() -> platform.requests(HttpConfig.QUERY_SEND_STATE).size() == polls);
        }
        List<PlatformServer.Request> states = platform.requests(HttpConfig.QUERY_SEND_STATE);
        assertEquals("10001", states.get(0).form.get("terminalId"));
        assertEquals("SKXB_EVENT_RENEW_SUCCESS", states.get(0).form.get("key"));
        // unpaid: no self-check, the dialog stays
        assertEquals(1, platform.requests(HttpConfig.CHECK_URL).size());
        assertFalse(dialog.isFinishing());

        // more packages: the paywall closes and has the main screen show the member page
        final List<String> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        }, new IntentFilter(BigScreenRevisionActivity.ACTION_GOTO_VIP));
        dialog.findViewById(R.id.btn_more_package).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(paywall).receiveResult(purchase.getIntent(), shadowOf(dialog).getResultCode(), null);
        assertTrue(paywall.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[gotoVip]", local.toString());
    }

    @Test
    public void productPurchaseShowsThePayQrAndMorePackagesCloses() throws Exception {
        Intent intent = new Intent(app, BuyProductDialog.class).putExtra("extra_product_name", "VIP 12 months")
                .putExtra("extra_pay_price", 99.0).putExtra("extra_product_id", 1001)
                .putExtra("extra_pft_flag", "1").putExtra("extra_discount", 99.0);
        final BuyProductDialog dialog = Robolectric.buildActivity(BuyProductDialog.class, intent).setup().get();
        assertEquals("VIP 12 months", text(dialog, R.id.product_name_tv));
        assertEquals("99.0元", text(dialog, R.id.product_price_tv));
        // the server's pay QR
        idleUntil(() -> !platform.requests(PlatformServer.IMAGE_PATH).isEmpty());
        assertEquals("1001", platform.requests(HttpConfig.YUNOS_PAY_QR_CODE).get(0).form.get("productId"));

        dialog.findViewById(R.id.btn_more_package).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }
}
