package com.synedex.assistantnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.synedex.assistantnew.AppStart;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.bannermul.PageBean;
import com.synedex.assistantnew.bannermul.SimplePagerAdapter;
import com.synedex.assistantnew.data.local.bean.vip.VipAbility;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.QrCodeHalfScreenActivity;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.ui.InteractFragment;
import com.synedex.assistantnew.ui.service.AuthenticationDialogActivity;
import com.synedex.assistantnew.ui.service.ServiceFragment;
import com.synedex.assistantnew.ui.vip.QsRenewTypeFragment;
import com.synedex.assistantnew.ui.vip.VipFragment;
import com.synedex.assistantnew.ui.vip.ZzRenewTypeFragment;
import com.synedex.assistantnew.utils.GlideCacheUtils;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.assistantnew.video.widgets.BuyProductDialog;
import com.synedex.assistantnew.video.widgets.LoadingActivity;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback2;
import com.synedex.common.state.network.NetworkStateContext;
import com.synedex.init.InitUpdate;
import com.synedex.localserver.PlatformServer;
import com.synedex.push.TcpPushHelperTest;
import com.synedex.update.manager.UpgradeManger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The main screen and its pages against the local platform server. Registration is refused, so the
 * tests begin behind it: the self-check runs (and saves the unregistered device), then the main
 * screen starts as SplashActivity would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class BigScreenRevisionActivityTest {

    private final PlatformServer server = new PlatformServer();
    private Application app;
    private ActivityController<BigScreenRevisionActivity> controller;
    private BigScreenRevisionActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(HttpCall.SERVER_PROPERTY, server.getUrl());
        app = RuntimeEnvironment.getApplication();
        selfCheck(app);
        assertFalse(CheckUtil.getInstance().isRegister("test"));
        controller = Robolectric.buildActivity(BigScreenRevisionActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.main_pager);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // a screen left standing would go on drawing (and loading its images) in the next test
        controller.pause().stop().destroy();
        System.clearProperty(HttpCall.SERVER_PROPERTY);
        server.stop();
        // Glide is a singleton over the first test's cache folder
        Glide.tearDown();
        TestConf.reset(app);
    }

    @Test
    public void opensOnTheServicePageAndSwitchesToTheMemberPage() {
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(page(0) instanceof ServiceFragment);
        assertTrue(page(1) instanceof VipFragment);
        assertTrue(page(2) instanceof InteractFragment);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(page(0).getUserVisibleHint());
        assertFalse(page(1).getUserVisibleHint());

        activity.selectVipPage();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(1).getUserVisibleHint());
        assertEquals(R.id.tab_vip, ((android.widget.RadioGroup) activity.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());

        activity.findViewById(R.id.tab_service).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        // as LiveActivity announces a purchase
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("gotoVip"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void memberTabOfAnUnregisteredDeviceAsksForTheQrCodeAlsoOnARecreatedScreen() {
        // made again, as Android does on a configuration change: the pager hosts the restored pages
        controller.recreate();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the first screen started
        }
        controller.get().findViewById(R.id.tab_vip).performClick();
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals(QrCodeHalfScreenActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(0, ((ViewPager) controller.get().findViewById(R.id.main_pager)).getCurrentItem());
    }

    @Test
    public void servicePageShowsTheServersAdsAndStartsCalls() {
        ViewPager banner = page(0).getView().findViewById(R.id.view_page);
        SimplePagerAdapter adapter = (SimplePagerAdapter) banner.getAdapter();
        waitFor("the ad list", () -> adapter.getData().get(0).getPath().startsWith(server.getUrl()));
        PageBean page = adapter.getData().get(0);
        assertEquals(server.getUrl() + PlatformServer.IMAGE_PATH, page.getPath());
        assertEquals(PageBean.DATA_TYPE_IMAGE, page.getType());
        assertEquals(1, SharedPreferencesUtils.getDataList(app, "key_ad").size());

        int[][] buttons = {{R.id.ptt_revision, 1}, {R.id.driving_com_revision, 2}, {R.id.life_rescue_revision, 4}};
        for (int[] button : buttons) {
            page(0).getView().findViewById(button[0]).performClick();
            Intent call = shadowOf(app).getNextStartedActivity();
            assertEquals(LoadingActivity.class.getName(), call.getComponent().getClassName());
            assertEquals(button[1], call.getIntExtra("eventType", 0));
            assertEquals(1, call.getIntExtra("callType", 0));
        }
    }

    @Test
    public void memberPageListsTheServersProductsAndTheirPayCodeStaysUnpaid() {
        showMemberProducts();
        assertEquals(1, server.requests(HttpConfig.QUERY_PRODUCT_LIST_NEW).size());
        // the renew type selector with the server's group name, and the renewal pay code it loads
        RecyclerView types = laidOutRenewTypes();
        assertEquals(1, types.getAdapter().getItemCount());
        assertEquals("VIP", ((TextView) types.getChildAt(0).findViewById(R.id.product_group_name)).getText().toString());
        waitFor("the renewal pay code", () -> !server.requests(PlatformServer.IMAGE_PATH).isEmpty());

        RecyclerView products = productList();
        products.measure(0, 0);
        products.layout(0, 0, 900, 300);
        View card = products.getChildAt(0);
        assertEquals("VIP 12 months", ((TextView) card.findViewById(R.id.product_name)).getText().toString());
        card.performClick();
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(BuyProductDialog.class.getName(), buy.getComponent().getClassName());

        BuyProductDialog dialog = Robolectric.buildActivity(BuyProductDialog.class, buy).setup().get();
        waitFor("the product's pay code", () -> !server.requests(HttpConfig.YUNOS_PAY_QR_CODE).isEmpty());
        // the pay state is polled every 5 s and stays unpaid
        waitFor("the pay state", () -> {
            ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
            return !server.requests(HttpConfig.QUERY_SEND_STATE).isEmpty();
        });
        ShadowLooper.idleMainLooper();
        // a paid order would run the self-check again and close the dialog
        assertFalse(dialog.isFinishing());
        assertEquals(1, server.requests(HttpConfig.CHECK_URL).size());
    }

    /** A mobile change on the shown member page queries the product list again, and a renew type picked from it switches the content. */
    @Test
    public void mobileChangeOnTheMemberPageQueriesTheProductsAgain() {
        showMemberProducts();
        assertEquals(1, server.requests(HttpConfig.QUERY_PRODUCT_LIST_NEW).size());
        // the new number's account also has the other renew type
        server.answer(HttpConfig.QUERY_PRODUCT_LIST_NEW, "{\"success\":true,\"errorCode\":0,\"data\":["
                + "{\"renewProType\":2,\"renewProCode\":\"qs\",\"renewProName\":\"VIP\",\"list\":[],\"desc\":[],\"labelImageList\":[]},"
                + "{\"renewProType\":3,\"renewProCode\":\"zz\",\"renewProName\":\"VIP Plus\",\"list\":[],\"desc\":[],\"labelImageList\":[]}]}");
        // as CheckUtil.sendChangeMobileBroadcast announces it
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.android.ecar.change_mobile.check"));
        waitFor("second product list request", () -> server.requests(HttpConfig.QUERY_PRODUCT_LIST_NEW).size() == 2);
        waitFor("the new renew types", () -> renewTypes().getAdapter().getItemCount() == 2);

        RecyclerView types = laidOutRenewTypes();
        assertEquals("VIP Plus", ((TextView) types.getChildAt(1).findViewById(R.id.product_group_name)).getText().toString());
        types.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(renewContent() instanceof ZzRenewTypeFragment);
    }

    @Test
    public void portraitDeviceListsTheRenewTypesInARowAboveTheProducts() throws Exception {
        TestConf.set(app, "portrait=1\n");
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(BigScreenRevisionActivity.class).setup();
        activity = controller.get();
        activity.selectVipPage();
        waitFor("the renew type page", () -> renewContent() instanceof QsRenewTypeFragment);
        // the member page's portrait layout: the renew types above the products, side by side
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) page(1).getView()).getOrientation());
        RecyclerView types = renewTypes();
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) types.getLayoutManager()).getOrientation());

        // the main screen opened again: the types are loaded when the row is first measured
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(BigScreenRevisionActivity.class).setup();
        activity = controller.get();
        activity.selectVipPage();
        waitFor("the renew type page again", () -> renewContent() instanceof QsRenewTypeFragment);
        waitFor("the renew types again", () -> renewTypes().getChildCount() > 0);
        types = renewTypes();
        assertTrue(types.getWidth() > 0);
        assertEquals(types.getWidth() / 3, types.getChildAt(0).getWidth());
    }

    @Test
    public void interactPageShowsTheDeviceBindingCode() throws Exception {
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        ImageView code = page(2).getView().findViewById(R.id.ecode_image);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        CheckBean.RegisterInfoBean info = CheckUtil.getInstance().getRegisterInfoBean();
        assertEquals(HttpConfig.OFF_BIND_PHONE + "imei=" + info.getImei() + "&terminalId=" + info.getPlatformsTerminalId() + "&isPush=1", text);
    }

    @Test
    public void settingsShowTheDeviceAndCleaningEmptiesTheCache() throws Exception {
        waitFor("the member card", () -> page(0).getView().findViewById(R.id.settings_btn) != null);
        File cacheDir = Glide.getPhotoCacheDir(app);
        try (FileOutputStream out = new FileOutputStream(new File(cacheDir, "cached-ad"))) {
            out.write(new byte[64 * 1024]);
        }
        waitFor("the ad list", () -> !SharedPreferencesUtils.getDataList(app, "key_ad").isEmpty());
        assertEquals("0.06MB", GlideCacheUtils.getInstance().getCacheSize(app));

        page(0).getView().findViewById(R.id.settings_btn).performClick();
        ShadowLooper.idleMainLooper();
        View overlay = page(0).getView().findViewById(R.id.fullViewContainer);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        View settings = activity.getSupportFragmentManager().findFragmentById(R.id.fullViewContainer).getView();
        assertEquals(app.getString(R.string.setting_imei, StringUtil.putString(SystemTools.getDeviceImeiNumber(app), " ")),
                ((TextView) settings.findViewById(R.id.tv_imei)).getText().toString());

        settings.findViewById(R.id.tv_clean).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferencesUtils.getDataList(app, "key_ad").isEmpty());
        waitFor("the cleaned cache", () -> "0.00MB".equals(GlideCacheUtils.getInstance().getCacheSize(app)));

        settings.findViewById(R.id.mine_back_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fullViewContainer));
    }

    @Test
    public void floatWindowsCallIconStartsTheOneKeyCall() {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screen started
        }
        // the icon reaches the running screen again (single task) with the PTT extra
        controller.newIntent(new Intent(app, BigScreenRevisionActivity.class)
                .putExtra(BigScreenRevisionActivity.KEY_NEXT_OPERATION, BigScreenRevisionActivity.VALUE_NEXT_PTT));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(1, call.getIntExtra("eventType", 0));
    }

    @Test
    public void memberCardShowsTheServersFlowAndListsItsExtensionPackets() {
        server.answer(HttpConfig.GET_FIND_REGISTER_INFO, "{\"success\":true,\"serviceValidity\":\"2030-01-01\",\"serviceTimes\":30,"
                + "\"productName\":\"VIP\",\"totalFlow\":\"3072\",\"flow\":{\"ratePlan\":\"month\",\"flow_list\":["
                + "{\"ft_flowFlag\":0,\"ft_usableFlow\":512},{\"ft_flowFlag\":1,\"ft_totalFlow\":1024,\"ft_comboName\":\"Extra A\"},"
                + "{\"ft_flowFlag\":1,\"ft_totalFlow\":1024,\"ft_comboName\":\"Extra B\"}]}}");
        // as a renewal or a changed account announces itself
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.android.ecar.change_mobile.check"));
        Fragment card = page(0).getChildFragmentManager().findFragmentById(R.id.user_info_container);
        waitFor("the member card", () -> text(card, R.id.chat_time).startsWith("30分钟"));
        assertEquals("2030-01-01\n会员有效期", text(card, R.id.vip_validity));
        assertEquals("Extra A", text(card, R.id.name_tv));

        card.getView().findViewById(R.id.flow_packet_layout).performClick();
        ShadowLooper.idleMainLooper();
        Fragment list = card.getChildFragmentManager().findFragmentByTag("FlowPacketList");
        assertEquals(2, ((RecyclerView) list.getView().findViewById(R.id.dialog_flow_packet_rv)).getAdapter().getItemCount());
    }

    @Test
    public void unauthenticatedSimShowsTheAuthenticationCode() {
        String code = server.getUrl() + PlatformServer.IMAGE_PATH;
        // the SIM's owner has not given his name yet (still not registered)
        server.answer(HttpConfig.CHECK_URL, "{\"success\":true,\"errorCode\":0,\"data\":{\"registerInfo\":{\"terminalid\":\"10001\","
                + "\"platformsTerminalId\":\"10001\",\"mobile\":\"\"},\"config\":{\"showSuspend\":0,\"authQRCodeUrl\":\"" + code + "\"},"
                + "\"simInfo\":{\"registerTime\":\"\",\"authorType\":1,\"authStatus\":\"0\"}}}");
        selfCheck(app);
        assertFalse(CheckUtil.getInstance().isRegister("test"));
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(BigScreenRevisionActivity.class).setup();
        activity = controller.get();
        View icon = page(0).getView().findViewById(R.id.authentication_iv);
        waitFor("the authentication icon", () -> icon.getVisibility() == View.VISIBLE);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screens started
        }
        icon.performClick();
        Intent authentication = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthenticationDialogActivity.class.getName(), authentication.getComponent().getClassName());
        assertEquals(code, authentication.getStringExtra(AuthenticationDialogActivity.EXTRA_QRCODE_URL));
    }

    @Test
    public void memberAbilityLabelOpensItsDescription() {
        activity.selectVipPage();
        waitFor("the renew type page", () -> renewContent() instanceof QsRenewTypeFragment);
        Fragment content = renewContent();
        RecyclerView labels = content.getView().findViewById(R.id.describe_layout);
        labels.measure(0, 0);
        labels.layout(0, 0, 900, 300);
        labels.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        VipAbility ability = VipAbility.getList("qs").get(0);
        Fragment dialog = content.getChildFragmentManager().findFragmentByTag(ability.getDialogTitle());
        assertEquals(ability.getDialogTitle(), text(dialog, R.id.describe_title));
    }

    @Test
    public void pushedAdsReplaceTheBannerAndOpenTheirPage() {
        ViewPager banner = page(0).getView().findViewById(R.id.view_page);
        SimplePagerAdapter adapter = (SimplePagerAdapter) banner.getAdapter();
        waitFor("the ad list", () -> adapter.getData().get(0).getPath().startsWith(server.getUrl()));
        String pushed = server.getUrl() + PlatformServer.IMAGE_PATH + "?pushed";
        // as CoreService hands on the platform's ad push (its list wrapped in one character at each end)
        String link = server.getUrl() + "/ad.html";
        TcpPushHelperTest.push(0, 0, null, "\"{\"list\":[{\"type\":\"image\",\"url\":\"" + pushed
                + "\",\"link\":\"" + link + "\",\"popup\":false,\"sort\":1,\"stayTime\":3000}]}\"", 0, null);
        waitFor("the pushed ad", () -> pushed.equals(adapter.getData().get(0).getPath()));

        // a tap on the ad opens its page
        banner.findViewWithTag(banner.getCurrentItem()).findViewById(R.id.image).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("url"));
    }

    @Test
    public void settingsInstallTheDownloadedUpdate() {
        // the start's upgrade task, here against the local server, and a connection, on which it checks and downloads
        AppStart.device(app);
        new InitUpdate(app).run();
        NetworkStateContext.getInstance().onNetworkStateChanged(false);
        NetworkStateContext.getInstance().onNetworkStateChanged(true);
        waitFor("the downloaded update", () -> {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return UpgradeManger.getInstance().hasNewVersion();
        });
        waitFor("the member card", () -> page(0).getView().findViewById(R.id.settings_btn) != null);
        page(0).getView().findViewById(R.id.settings_btn).performClick();
        ShadowLooper.idleMainLooper();
        View upgrade = activity.getSupportFragmentManager().findFragmentById(R.id.fullViewContainer).getView().findViewById(R.id.v_upgrade);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the screens started
        }
        upgrade.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private Fragment page(int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position);
    }

    /** Opens the member page and waits until its product list is loaded. */
    private void showMemberProducts() {
        activity.selectVipPage();
        waitFor("the product list", () -> renewContent() instanceof QsRenewTypeFragment
                && productList().getAdapter().getItemCount() > 0);
    }

    /** The renew type row, measured and laid out so that its items can be read and clicked. */
    private RecyclerView laidOutRenewTypes() {
        RecyclerView types = renewTypes();
        types.measure(0, 0);
        types.layout(0, 0, 300, 900);
        return types;
    }

    private RecyclerView productList() {
        return renewContent().getView().findViewById(R.id.vip_product_rv);
    }

    /** The member page's content: the products of the selected renew type. */
    private Fragment renewContent() {
        return page(1).getChildFragmentManager().findFragmentById(R.id.renew_content_container);
    }

    /** The member page's row (or column) of renew types. */
    private RecyclerView renewTypes() {
        return page(1).getChildFragmentManager().findFragmentById(R.id.renew_selector_container).getView().findViewById(R.id.product_selector_rv);
    }

    /**
     * Runs the device's self-check against the server, as the start does, and returns its answer
     * (the unregistered device, which CheckUtil keeps).
     */
    public static CheckBean selfCheck(Application app) {
        final CheckBean[] answer = new CheckBean[1];
        new Register(app, Register.SCENE_TYPE_ACTIVE).startQueryRegister(new ResultCallback2<CheckBean>() {
            @Override
            public void onSuccess(CheckBean entity) {
                answer[0] = entity;
            }

            @Override
            public void onFail(Throwable t, int errorNo, String strMsg) {
            }
        });
        waitFor("the self-check", () -> answer[0] != null);
        return answer[0];
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
