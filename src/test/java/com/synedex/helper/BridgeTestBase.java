package com.synedex.helper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.take.invoker.TakeStrategyNameFactory;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.common.machine.Manufactors;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.external.ExternalHelper;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.external.HttpUrlHelper;
import com.synedex.helper.external.HttpUrlHelperProxy;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.take.invoker.EcarTakeInvoker;
import com.synedex.helper.utils.Const;
import com.synedex.localserver.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

/**
 * Sets up Bridge as MainProcessApplication.initLibHelp does, against the local platform server
 * and the folder bucket. The host hooks are the ones MainProcessApplication and
 * CommonExternalHelper give (they don't compile yet): the network from SystemTools, the sign URL
 * of the platform, and the report URLs of HttpConfig.
 */
public abstract class BridgeTestBase {

    protected static final String TERMINAL_ID = "10001";
    /** The bucket TencentUploadInvoker names from the platform's sign: bucket-appid. */
    protected static final String HELPER_BUCKET = PlatformServer.BUCKET + "-1250000000";

    protected Application app;
    protected PlatformServer server;
    protected File bucketRoot;

    @Before
    public void startBridge() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PlatformServer().start();
        System.setProperty(HttpCall.SERVER_PROPERTY, server.getUrl());
        bucketRoot = new File(app.getFilesDir(), "cos");
        assertTrue(new File(bucketRoot, HELPER_BUCKET).mkdirs());
        assertTrue(new File(bucketRoot, PlatformServer.BUCKET).mkdirs());
        setNetwork(true);
        com.synedex.common.http.external.ExternalHelperProxy.getInstance().setHelper(commonHelper);

        // TakeInvokerFactory gives EcarTakeInvoker for the default spCode (ECAR); the factory itself
        // waits on HeBuTakeInvoker2's AccStateContext.
        Manufactors manufactor = Manufactors.codeOf(EcarConf.getInstance().getSpCode());
        assertTrue(manufactor == Manufactors.ECAR);
        Bridge.getInstance().init(app, new EcarTakeInvoker(app), TakeStrategyNameFactory.createTakeInvoker(manufactor));
        ExternalHelperProxy.getInstance().setHelper(externalHelper);
        HttpUrlHelperProxy.getInstance().setHelper(httpUrlHelper);
    }

    @After
    public void stopBridge() {
        TakeManager.getInstance().release(app);
        server.stop();
        System.clearProperty(HttpCall.SERVER_PROPERTY);
    }

    protected void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Runs the main looper (HTTP callbacks, delayed steps) while background threads work, until
     * the condition holds.
     */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private final com.synedex.common.http.external.ExternalHelper commonHelper = new com.synedex.common.http.external.ExternalHelper() {
        @Override
        public String appKey() {
            return "";
        }

        @Override
        public Context getContext() {
            return app;
        }

        @Override
        public HttpUrlInfo signUrlInfo() {
            return new HttpUrlInfo(HttpConfig.SIGN_FILE_SIGN_URL, new FormBody.Builder().add("terminalId", TERMINAL_ID).build(), false);
        }

        @Override
        public void onFileDeleted(String filePath) {
        }
    };

    private final ExternalHelper externalHelper = new ExternalHelper() {
        @Override
        public Context getContext() {
            return app;
        }

        @Override
        public GpsBean currentPosition() {
            return null;
        }

        @Override
        public GpsBean lastPosition() {
            return null;
        }

        @Override
        public String getLastFiveGps() {
            return "";
        }

        @Override
        public boolean allowPlayCaptureVoice() {
            return false;
        }

        @Override
        public void playCaptureVoice() {
        }

        @Override
        public boolean isNetworkConnected() {
            return SystemTools.isNetworkAvailable(app);
        }

        @Override
        public boolean isAccOn() {
            return true;
        }

        @Override
        public String iccid() {
            return "89860000000000000001";
        }

        @Override
        public String imei() {
            return "860000000000001";
        }

        @Override
        public String version() {
            return "1.0";
        }

        @Override
        public String terminalId() {
            return TERMINAL_ID;
        }

        @Override
        public String platformTerminalId() {
            return TERMINAL_ID;
        }

        @Override
        public String terminalType() {
            return EcarConf.getInstance().getDevice();
        }

        @Override
        public String appKey() {
            return "";
        }
    };

    private final HttpUrlHelper httpUrlHelper = new HttpUrlHelper() {
        @Override
        public HttpUrlInfo signUrlInfo() {
            return commonHelper.signUrlInfo();
        }

        @Override
        public HttpUrlInfo uploadProgressUrlInfo(String sessionId, String eventId, int direction, String progress,
                                                 int status, String errorCode, String errorMsg, int fileType,
                                                 String coverUrl, String url, int driveType) {
            FormBody body = new FormBody.Builder().add("sessionId", sessionId).add("progress", progress)
                    .add("status", String.valueOf(status)).add("url", String.valueOf(url)).build();
            return new HttpUrlInfo(HttpConfig.NOTIFY_TAKEMEDIA_NEWUPDATAPROGRESS, body, false);
        }

        @Override
        public HttpUrlInfo takeFailureUrlInfo(String sessionId, String eventId, String terminalId, int fileType,
                                              int driveType, int direction, String latitude, String longitude,
                                              String sysTime, String arrGps, String gpsTime, int errorCode,
                                              String errorMsg) {
            FormBody body = new FormBody.Builder().add("sessionId", sessionId).add("direction", String.valueOf(direction))
                    .add("driveType", String.valueOf(driveType)).add("errorCode", String.valueOf(errorCode)).build();
            return new HttpUrlInfo(HttpConfig.NOTIFY_FREED_PROMBLE_ERROR, body, true);
        }

        @Override
        public HttpUrlInfo takeSuccessUrlInfo(String sessionId, String eventId, String terminalId, Const.FileType fileType,
                                              int uploadFileType, int driveType, int direction, String latitude,
                                              String longitude, String sysTime, String arrGps, String gpsTime, int count,
                                              int fileDir, double fileSize, String fileName, String resolution,
                                              String coverUrl, String fileUrl, String bucket, String region) {
            FormBody body = new FormBody.Builder().add("sessionId", sessionId).add("direction", String.valueOf(direction))
                    .add("url", fileUrl).add("bucket", bucket).build();
            return new HttpUrlInfo(HttpConfig.NOTIFY_FREED_PROMBLE_URL, body, true);
        }
    };
}
