package com.synedex.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.http.post.trip.SameDayTripDataDao;
import com.synedex.assistantnew.data.http.post.trip.UploadTripDataDao;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.bean.SignBean;
import com.synedex.common.http.external.ExternalHelper;
import com.synedex.common.http.external.ExternalHelperProxy;
import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.common.http.sign.AuthSigHelper;
import com.synedex.common.http.upload.SignListener;
import com.synedex.common.http.upload.UnifySignRunnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The request layer end to end: the code's fixed URLs reach a local server through the
 * sos.server setting, and the replies come back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpCallTest {

    private final MockWebServer server = new MockWebServer();
    /** what the callback got: [thread, first value, second value] */
    private final Object[] result = new Object[3];

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(HttpCall.SERVER_PROPERTY, server.url("/").toString());
        // the host hands these in at start (CommonExternalHelper.init)
        ExternalHelperProxy.getInstance().setHelper(new ExternalHelper() {
            public String appKey() {
                return "appKey1";
            }

            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            public HttpUrlInfo signUrlInfo() {
                return new HttpUrlInfo(HttpConfig.SIGN_FILE_SIGN_URL, new FormBody.Builder().add("version", "1").build(), true);
            }

            public void onFileDeleted(String filePath) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty(HttpCall.SERVER_PROPERTY);
        ExternalHelperProxy.getInstance().setHelper(null);
    }

    private RequestListener listener() {
        return new RequestListener() {
            public void onSuccess(Object data) {
                done(data, null);
            }

            public void onFailure(String code, String errorMsg) {
                done(code, errorMsg);
            }
        };
    }

    private void done(Object first, Object second) {
        result[1] = first;
        result[2] = second;
        result[0] = Thread.currentThread();
    }

    private void awaitOnMainThread() throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertSame(Looper.getMainLooper().getThread(), result[0]);
    }

    private static Map<String, String> form(RecordedRequest request) {
        HttpUrl url = HttpUrl.get("http://x/?" + request.getBody().readUtf8());
        Map<String, String> map = new HashMap<>();
        for (String name : url.queryParameterNames()) {
            map.put(name, url.queryParameter(name));
        }
        return map;
    }

    @Test
    public void requestDaoPostsToTheLocalServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":\"true\"}"));
        UploadTripDataDao dao = new UploadTripDataDao();
        dao.setRequestListener(listener(), null);
        dao.getNoSignRequestInfoByPost("[]", "ALL", "1.0");

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals(HttpUrl.get(HttpConfig.UPLOAD_TRIP_DATA).encodedPath(), request.getPath());
        Map<String, String> expected = new HashMap<>();
        expected.put("infosJson", "[]");
        expected.put("type", "ALL");
        expected.put("version", "1.0");
        assertEquals(expected, form(request));
        awaitOnMainThread();
        assertEquals("{\"success\":\"true\"}", result[1]);
    }

    @Test
    public void signedRequestSignsExactlyWhatItSends() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        SameDayTripDataDao dao = new SameDayTripDataDao();
        dao.setRequestListener(listener(), null);
        dao.getRequestInfoByPost("T1", "1.0");

        Map<String, String> sent = form(server.takeRequest(5, TimeUnit.SECONDS));
        assertEquals("appKey1", sent.get("appKey"));
        assertEquals("T1", sent.get("terminalId"));
        String sign = sent.remove("sign");
        assertEquals(5, sent.size());
        assertEquals(new AuthSigHelper().getSig(sent), sign);
        awaitOnMainThread();
        assertEquals("{}", result[1]);
    }

    @Test
    public void emptyBodyAndTransportErrorGiveTheInnerCodes() throws Exception {
        server.enqueue(new MockResponse());
        UploadTripDataDao dao = new UploadTripDataDao();
        dao.setRequestListener(listener(), null);
        dao.getNoSignRequestInfoByPost("[]", "ALL", "1.0");
        awaitOnMainThread();
        assertEquals("100001", result[1]);

        result[0] = null;
        server.shutdown();
        dao.getNoSignRequestInfoByPost("[]", "ALL", "1.0");
        awaitOnMainThread();
        assertEquals("100002", result[1]);
        assertEquals("网络连接异常", result[2]);
    }

    @Test
    public void signReplyIsUnwrappedByResultCallback() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":\"true\",\"data\":"
                + "{\"region\":\"ap-x\",\"bucketName\":\"b1\",\"APP_ID\":7,\"SECRET_ID\":\"id\"}}"));
        new UnifySignRunnable(new SignListener() {
            public void onSignSuccess(SignBean signBean) {
                done(signBean, null);
            }

            public void onSignFailed(String msg) {
                done(null, msg);
            }
        }).run();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/service/tencent/sign", request.getPath());
        // HttpUrlInfo's flag asks UserRetryInterceptor for retries
        assertEquals("true", request.getHeader("retry"));
        awaitOnMainThread();
        SignBean sign = (SignBean) result[1];
        assertEquals("ap-x b1 7 id", sign.getRegion() + " " + sign.getBucket() + " " + sign.getAppid() + " " + sign.getSecretId());
    }

    @Test
    public void resultCallback2ParsesTheTypedEnvelope() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{\"time\":5,\"latitude\":22.5,\"speed\":3.5}}"));
        server.enqueue(new MockResponse().setBody("{\"success\":false,\"errorCode\":11400,\"error\":\"imei empty\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        ResultCallback2<GpsBean> callback = new ResultCallback2<GpsBean>() {
            public void onSuccess(GpsBean gpsBean) {
                done(gpsBean, null);
            }

            public void onFail(Throwable throwable, int code, String message) {
                done(code, message);
            }
        };
        HttpCall.getInstance().doAsynPost(HttpConfig.IOT_CONF_COMMON, new FormBody.Builder().build(), callback);
        awaitOnMainThread();
        GpsBean gps = (GpsBean) result[1];
        assertEquals(5, gps.getTime());
        assertEquals(22.5f, gps.getLatitude(), 0);
        assertEquals(3.5f, gps.getSpeed(), 0);

        result[0] = null;
        HttpCall.getInstance().doAsynGet(HttpConfig.IOT_CONF_COMMON, null, callback);
        awaitOnMainThread();
        assertEquals(11400, result[1]);
        assertEquals("imei empty", result[2]);

        result[0] = null;
        HttpCall.getInstance().doAsynGet(HttpConfig.IOT_CONF_COMMON, null, callback);
        awaitOnMainThread();
        assertEquals(500, result[1]);
    }
}
