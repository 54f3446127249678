/*
 * Stand-in for the app's cloud platform over HTTP: the SOS, Ecar, SIM/WeChat, ad, big-data and OTA hosts that
 * HttpConfig and UpgradeManger name, and the map service's coordinate and address look-ups. Those servers sell,
 * sign in and command terminals and can't be had here; this one runs on this machine (JDK HttpServer, a free
 * port), is reached through the system property sos.server (HttpCall sends every request to it, path and query
 * kept), and answers each endpoint by path in the format the code parses:
 * - the registration self-check always answers "not registered" (the device and its SIM are known, no user has
 *   registered them)
 *   and the getCache poll never has the awaited event (activation or payment);
 * - membership, trial, product and pay-state answers are unpaid with no trial left (the self-check's membership
 *   expired on 2020-01-01 and is not renewed);
 * - the IoT config names the local IoT push server and the websocket config the local signalling server;
 * - the upload sign answers credentials for the local bucket BUCKET (a folder, see the COS stand-in);
 * - the OTA check offers version 2 whose APK and MD5 it serves;
 * - ad lists, thresholds, time, SIM, trip, position, address and coordinate look-ups answer plain data;
 * - everything the app reports (trips, GPS, events, file callbacks and progress, logs, ACC, analytics, frame
 *   reports) is accepted.
 * It logs every request it takes and keeps them (path, query, body, form) for tests to read.
 */
package com.synedex.localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.synedex.assistantnew.data.http.HttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;

public class PlatformServer {

    /** The bucket and region that the upload sign names. */
    public static final String BUCKET = "sos-local-bucket";
    public static final String REGION = "local";
    /** The version that the OTA check offers, above the app's versionCode 1. */
    public static final int OTA_VERSION_CODE = 2;
    public static final String OTA_PATH = "/ota/assistantnew-2.apk";
    public static final String IMAGE_PATH = "/local/image.png";

    /** A request as taken: method, path, raw query and body, and the form (query and urlencoded body). */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> form;

        Request(String method, String path, String query, String body, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.form = Collections.unmodifiableMap(form);
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + " " + body;
        }
    }

    /** Makes the answer's body for one request. */
    public interface Answer {
        String answer(Request request);
    }

    private final Gson gson = new Gson();
    private final Map<String, Answer> answers = new HashMap<>();
    private final Map<String, String> fixedAnswers = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<Request> taken = new ArrayList<>();
    private final Map<String, Integer> terminalIds = new HashMap<>();
    private final byte[] apk = "assistantnew OTA package, version 2\n".getBytes(StandardCharsets.UTF_8);
    private final byte[] image = png();
    private final String apkMd5 = md5(apk);
    private String iotHost = "127.0.0.1";
    private int iotPort = 9999;
    private String signallingHost = "127.0.0.1";
    private int signallingPort = 28080;
    private HttpServer server;
    private ExecutorService executor;

    public PlatformServer() {
        // registration and membership: never registered, unpaid, no trial
        on(HttpConfig.CHECK_URL, r -> ok(checkBean(r)));
        on(HttpConfig.QUERY_SEND_STATE, r -> fail(10001, "no cached event for " + r.form.get("key")));
        on(HttpConfig.GET_TIMES_AND_VIP, r -> gson.toJson(map("success", true, "isExpire", true, "serviceTimes", 0,
                "vipflag", 0, "serviceExp", noTrial(), "serviceItem", unpaidItems(false))));
        on(HttpConfig.GET_FIND_REGISTER_INFO, r -> gson.toJson(findRegisterInfo(r)));
        on(HttpConfig.QUERY_PRODUCT_LIST_NEW, r -> ok(Collections.singletonList(map("renewProType", 2,
                "renewProCode", "qs", "renewProName", "VIP", "renewProImage", url(IMAGE_PATH), "weight", 1,
                "labelImageList", Collections.emptyList(), "list", Collections.singletonList(product()),
                "desc", Collections.singletonList(map("title", "VIP", "subTitle", "12 months",
                        "content", "Rescue and navigation calls to the service seat"))))));
        on(HttpConfig.getAD_Url() + "/bd/service/terminal/queryRenewalQRcode", r -> ok(url(IMAGE_PATH)));
        on(HttpConfig.YUNOS_TAKE_RECOMMEND_PRODUCTID, r -> ok(map("productId", "1001", "productName", "VIP 12 months",
                "priceDesc", "99.00", "logoURL", url(IMAGE_PATH))));
        on(HttpConfig.YUNOS_PAY_QR_CODE, r -> ok(map("qrCodePath", url(IMAGE_PATH))));
        // configuration
        on(HttpConfig.IOT_CONF_COMMON, r -> ok(map("collectPeriod", 15000, "expireDuration", 7890000,
                "thresholdTime", 600, "token", "local-token",
                "acUpload", map("uploadCount", 1, "uploadPeriod", 10000),
                "nomalUpload", map("uploadCount", 2, "uploadPeriod", 300000),
                "offUpload", map("keepCount", 1), "accOn", map("mode", 1, "period", 60000),
                "server", map("host", iotHost, "port", String.valueOf(iotPort)))));
        on(HttpConfig.CONVOY_NOTIFY_FREED_PROMBLE_URL, r -> ok(map("ip", signallingHost, "port", String.valueOf(signallingPort))));
        on(HttpConfig.SIGN_FILE_SIGN_URL, r -> ok(map("sign", "local-sign", "region", REGION, "bucketName", BUCKET,
                "SECRET_ID", "local-secret-id", "SECRET_KEY", "local-secret-key", "APP_ID", 1250000000)));
        on(HttpConfig.UPGRADE_CHECK, r -> gson.toJson(map("success", "true", "data", map("versionCode", OTA_VERSION_CODE,
                "versionName", "2.0", "versionDesc", "Local update", "fileUrl", url(OTA_PATH), "md5", apkMd5,
                "upgradeStatus", 0, "msgId", 1))));
        on(HttpConfig.UPGRADE_NOTIFY_SERVICE, r -> ok(""));
        on(HttpConfig.GET_THRESHOLD_CONFIG_URL, r -> ok(threshold()));
        on(HttpConfig.UPDATE_SYSTEM_TIME, r -> ok(map("time", System.currentTimeMillis())));
        on(HttpConfig.GET_SIM_INFO_FOR_SP_URL, r -> ok(map("iccid", r.form.get("iccid"), "simStatus", 1, "freeFlow", 0)));
        // plain data
        on(HttpConfig.AD_LINK_URL, r -> ok(map("ttsText", "", "list", Collections.singletonList(map("type", "image",
                "url", url(IMAGE_PATH), "link", "", "popup", false, "sort", 1, "stayTime", 3000)))));
        on(HttpConfig.REQUEST_SAMEDAY_TRIPDATA_URL, r -> gson.toJson(map("success", "true", "data", map(
                "terminalId", r.form.get("terminalId"), "date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                "driveTime", 0, "driveTimeFMT", "0", "mileAge", 0, "avgSpeed", 0, "uAccelerate", 0, "uBrake", 0,
                "uTurn", 0, "score", 100, "times", 0))));
        on(HttpConfig.DOWANLOAD_POSITION, r -> ok(map("latitude", "22.543471", "longitude", "113.941133", "poiName", "Destination")));
        on(HttpConfig.MINE_SETTING_URL, r -> ok(Collections.emptyList()));
        on(HttpConfig.BIG_DATA_ANALYSIS, r -> gson.toJson(map("result", Collections.singletonList(1), "method", 1)));
        on(HttpConfig.GPS_TO_GAODE, r -> gson.toJson(map("status", "1", "info", "ok", "infocode", "10000",
                "locations", r.form.get("locations"))));
        on(HttpConfig.WEB_ADDRESS_GAODE, r -> gson.toJson(map("status", "1", "info", "OK", "infocode", "10000",
                "regeocode", map("formatted_address", "Local address " + r.form.get("location")))));
        on(HttpConfig.GET_EXTRACT_FRAME_INFO_URL, r -> gson.toJson(map("success", false,
                "message", "no such order: " + r.form.get("orderId"))));
        // reports, accepted
        for (String report : Arrays.asList(HttpConfig.UPLOAD_TRIP_DATA, HttpConfig.getDataSourceUrl(),
                HttpConfig.TIRED_TRIP_CHAT, HttpConfig.RESCUE_REQUEST, HttpConfig.UPLOAD_GPS_EXPDRIVING_URL,
                HttpConfig.UPLOAD_BIG_DATA_RESULT, HttpConfig.UPLOAD_EXPDRIVING_INFO_URL, HttpConfig.UPLOAD_ACC_EVENT,
                HttpConfig.UPLOAD_OFFLINE_GPS, HttpConfig.UPLOAD_COLLISION_DATA_URL, HttpConfig.UPLOAD_LOG_URL,
                HttpConfig.NOTIFY_FREED_PROMBLE_URL, HttpConfig.NOTIFY_FREED_PROMBLE_ERROR,
                HttpConfig.NOTIFY_TAKEMEDIA_NEWUPDATAPROGRESS, HttpConfig.UPDATA_CAMERA_STATE,
                HttpConfig.SWITCH_CAMERA_STATUS, HttpConfig.EXTRACT_FRAME_RESULT_URL, HttpConfig.UPDATE_SETUP_CMD)) {
            on(report, r -> ok(""));
        }
    }

    /** The IoT push server that the IoT config names (default 127.0.0.1:9999). */
    public PlatformServer iotServer(String host, int port) {
        iotHost = host;
        iotPort = port;
        return this;
    }

    /** The signalling server that the websocket config names (default 127.0.0.1:28080). */
    public PlatformServer signallingServer(String host, int port) {
        signallingHost = host;
        signallingPort = port;
        return this;
    }

    /** Starts on a free port of 127.0.0.1. */
    public synchronized PlatformServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "PlatformServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        log("started on " + url(""));
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            log("stopped");
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the value for the system property sos.server. */
    public String getUrl() {
        return url("");
    }

    /** The MD5 (lower-case hex) of the APK that the OTA check offers. */
    public String getOtaMd5() {
        return apkMd5;
    }

    /** Answers the path of url (or a bare path) with body from now on, in place of the built-in answer. */
    public synchronized void answer(String url, String body) {
        fixedAnswers.put(path(url), body);
    }

    /** Every request taken so far, in order. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests taken so far on the path of url (or a bare path), in order. */
    public synchronized List<Request> requests(String url) {
        String path = path(url);
        List<Request> list = new ArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    /**
     * Waits for the next request on the path of url (or a bare path) that no earlier call returned, and returns
     * it; null when none comes within timeoutMillis.
     */
    public synchronized Request await(String url, long timeoutMillis) throws InterruptedException {
        String path = path(url);
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Request request : requests) {
                if (request.path.equals(path) && !taken.contains(request)) {
                    taken.add(request);
                    return request;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private void on(String url, Answer answer) {
        answers.put(path(url), answer);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(query, form);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
                parseForm(body, form);
            }
            Request request = new Request(exchange.getRequestMethod(), path, query, body, form);
            log("took " + request);
            Answer answer;
            String fixed;
            synchronized (this) {
                requests.add(request);
                notifyAll();
                answer = answers.get(path);
                fixed = fixedAnswers.get(path);
            }
            if (OTA_PATH.equals(path)) {
                send(exchange, 200, "application/vnd.android.package-archive", apk);
            } else if (IMAGE_PATH.equals(path)) {
                send(exchange, 200, "image/png", image);
            } else if (fixed != null || answer != null) {
                String text = fixed != null ? fixed : answer.answer(request);
                log("answered " + path + " " + text);
                send(exchange, 200, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else {
                log("no endpoint " + path);
                send(exchange, 404, "application/json;charset=utf-8", fail(404, "no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            log("failed: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The self-check's data: the device has a terminal id, but no user mobile and its SIM no register time, so it is not registered. */
    private Map<String, Object> checkBean(Request r) {
        String terminalId = String.valueOf(terminalId(r.form.get("imei")));
        Map<String, Object> registerInfo = map("terminalid", terminalId, "platformsTerminalId", terminalId, "cid", 0,
                "mobile", "", "imei", r.form.get("imei"), "imsi", r.form.get("imsi"), "appKey", r.form.get("appKey"),
                "memberLevel", 1, "memLevelName", "", "memberTips", "", "serviceExp", noTrial());
        // the member services are on the terminal (used) and their membership ran out: not renewed, not paid
        Map<String, Object> renew = map("success", "true", "serviceValidity", "2020-01-01", "serviceTimes", "0",
                "isExpire", "true", "serviceItem", unpaidItems(true), "productInfo", Collections.emptyList());
        Map<String, Object> config = map("showSuspend", 0, "autoPop", 0, "autoPlay", 2, "promoteImages", Collections.emptyList());
        Map<String, Object> simInfo = map("registerTime", "", "registerTimeStr", "", "freeFlow", 0);
        return map("registerInfo", registerInfo, "renew", renew, "config", config, "simStatus", 1, "simInfo", simInfo);
    }

    private Map<String, Object> findRegisterInfo(Request r) {
        int terminalId = terminalId(r.form.get("imei"));
        return map("success", true, "serviceValidity", "", "productId", "", "productName", "", "totalTime", 0,
                "serviceTimes", 0, "prodCategeryName", "", "prodCategeryType", 0, "totalFlow", "0", "flowValue", "0",
                "useFlow", "0", "usableFlow", "0", "serviceItem", unpaidItems(false), "serviceExp", noTrial(),
                "terminal", map("iccid", r.form.get("iccid"), "imei", r.form.get("imei"), "terminalId", terminalId,
                        "platformsTerminalId", terminalId, "cid", 0, "terminalType", 0, "sosVersion", ""));
    }

    /** Each device (by IMEI) keeps the numeric terminal id it first got. */
    private synchronized int terminalId(String imei) {
        String key = imei != null ? imei : "";
        Integer id = terminalIds.get(key);
        if (id == null) {
            id = 10001 + terminalIds.size();
            terminalIds.put(key, id);
        }
        return id;
    }

    /** The member services, each judged by membership; used: on the terminal. */
    private List<Object> unpaidItems(boolean used) {
        List<Object> items = new ArrayList<>();
        for (String code : Arrays.asList("Navi", "RoadRescue", "LifeRescue", "FatigueAccompany", "WIFI")) {
            items.add(map("itemCode", code, "serviceAbility", 1, "used", used, "judgeMember", 1));
        }
        return items;
    }

    private List<Object> noTrial() {
        return Collections.singletonList(map("expNum", 0));
    }

    private Map<String, Object> product() {
        return map("level", 1, "productId", 1001, "productName", "VIP 12 months", "productType", 1, "price", "99.00",
                "oldPrice", "99.00", "expiryDateType", "MONTH", "expiryDate", 12, "renewProductType", 2, "sort", 1,
                "payPrice", 99.00, "discount", 99.00);
    }

    /** The crash detector's normal settings: moving-average model, 16 g range. */
    private Map<String, Object> threshold() {
        return map("sensorAcqustHz", 50, "strategy", 1, "maxRange", 16,
                "collision_Level_1", 80, "collision_Level_2", 50, "collision_Level_3", 30,
                "dalta_collision_Level_1", 110, "dalta_collision_Level_2", 75, "dalta_collision_Level_3", 40,
                "uAcceler", 2.3, "uDeceler", -3.8, "uTurnSpeedMax30", 8.0, "uTurnSpeedMax40", 6.5,
                "uTurnSpeedMax50", 5.5, "uTurnSpeedMax60", 4.5, "flipAngle", 45, "flipAngleDelayTime", 10,
                "storeDemo", 6.0, "isMinDriveringSpeed", 10, "bigData", map("work", true, "probability", 0.6),
                "gpsFilterCollisionCount", 10, "gpsFilterGpsSpeedMin", 1.389, "rolloverFirstBaseCount", 60,
                "rolloverAverageCount", 120, "rolloverBaseGapTotal", 30, "filterStartCheckGps", 10,
                "filterEndCheckGps", 30, "filterCheckGpsTimeLen", 10, "filterGpsSpeedMin", 5.0);
    }

    private String ok(Object data) {
        return gson.toJson(map("success", true, "errorCode", 0, "errorMessage", "", "data", data));
    }

    private String fail(int errorCode, String errorMessage) {
        return gson.toJson(map("success", false, "errorCode", errorCode, "errorMessage", errorMessage));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + getPort() + path;
    }

    /** The path of a URL, or a bare path as it is. */
    private static String path(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed != null ? parsed.encodedPath() : url;
    }

    private static void parseForm(String text, Map<String, String> form) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            String key = at < 0 ? pair : pair.substring(0, at);
            String value = at < 0 ? "" : pair.substring(at + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 64 x 64 grey PNG for the image URLs it names (ads, QR codes, product logos). */
    private static byte[] png() {
        try {
            java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    picture.setRGB(x, y, 0x607d8b);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(picture, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String message) {
        System.out.println("PlatformServer: " + message);
    }
}
