package com.synedex.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.utils.TestConf;
import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.cds.bean.socket.receive.RecMessageData;
import com.synedex.cds.bean.socket.receive.RecMessageHeader;
import com.synedex.helper.BridgeTestBase;
import com.synedex.localserver.PlatformServer;
import com.synedex.push.ExtractFramePushMsg;
import com.synedex.push.PushMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ExtractFrameTest extends BridgeTestBase {

    /** One colour a second: the frame at second k has COLORS[k]. */
    private static final Color[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
    private static final int FPS = 10;

    @Test
    public void aPushOrderGivesTheFramesAtTheAskedTimesUploadedAndReported() throws Exception {
        // the dashcam's recording: 4 s, its last write 1 minute ago
        File folder = new File(Environment.getExternalStorageDirectory(), "DVR");
        assertTrue(folder.mkdirs());
        File video = new File(folder, "record.avi");
        writeVideo(video);
        long lastModified = (System.currentTimeMillis() / 1000 - 60) * 1000;
        assertTrue(video.setLastModified(lastModified));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // recorded from lastModified - duration - the 150 ms write delay
        long start = lastModified - 4000 - 150;
        TestConf.set(app, "videoFolderPath=/DVR\n");

        // two times in the video, one before it, and one that is no time
        String before = String.valueOf(start - 10_000);
        JSONObject report = extract("order-1", String.valueOf(start + 1500), String.valueOf(start + 3500), before, "soon");
        PlatformServer.Request query = server.requests(HttpConfig.GET_EXTRACT_FRAME_INFO_URL).get(0);
        assertEquals("order-1", query.form.get("orderId"));
        assertEquals("77", report.getString("seq"));
        JSONArray details = report.getJSONArray("details");
        assertEquals(3, details.size());
        File uploaded = new File(bucketRoot, PlatformServer.BUCKET + "/Frame/GPS_" + TERMINAL_ID);
        for (int i = 0; i < 2; i++) {
            JSONObject detail = details.getJSONObject(i);
            assertEquals(detail.toJSONString(), 1, detail.getIntValue("status"));
            BufferedImage image = ImageIO.read(new File(uploaded, detail.getString("url")));
            assertEquals(1280, image.getWidth());
            assertColor(COLORS[(int) (detail.getLongValue("picTimestamp") - start) / 1000], new Color(image.getRGB(640, 360)));
        }
        assertTrue(report.getString("host").endsWith("/Frame/GPS_" + TERMINAL_ID));
        // the frame before the video keeps its own failure (108, before the video's start)
        assertEquals(before, details.getJSONObject(2).getString("picTimestamp"));
        assertEquals(2, details.getJSONObject(2).getIntValue("status"));
        assertEquals(108, details.getJSONObject(2).getIntValue("errorCode"));

        // with no recording left, each frame is reported as having no matching video (100); the platform fails
        // that report, and it is made again
        assertTrue(video.delete());
        server.answer(HttpConfig.EXTRACT_FRAME_RESULT_URL,
                "{\"success\":false,\"errorCode\":500,\"errorMessage\":\"busy\"}");
        details = extract("order-2", String.valueOf(start + 1500)).getJSONArray("details");
        assertEquals(1, details.size());
        assertEquals(100, details.getJSONObject(0).getIntValue("errorCode"));
        server.answer(HttpConfig.EXTRACT_FRAME_RESULT_URL, "{\"success\":true,\"errorCode\":0}");
        JSONObject again = report("order-2", server.requests(HttpConfig.EXTRACT_FRAME_RESULT_URL).size());
        assertEquals(String.valueOf(start + 1500),
                again.getJSONArray("details").getJSONObject(0).getString("picTimestamp"));
    }

    /** Pushes order 652 whose frames the platform names at the given times, and returns its report. */
    private JSONObject extract(String orderId, String... times) throws Exception {
        JSONArray frames = new JSONArray();
        for (String time : times) {
            JSONObject frame = new JSONObject();
            frame.put("picTimestamp", time);
            frame.put("type", 1);
            frames.add(frame);
        }
        JSONObject info = new JSONObject();
        info.put("success", true);
        info.put("deviceId", TERMINAL_ID);
        info.put("orderId", orderId);
        info.put("data", frames);
        server.answer(HttpConfig.GET_EXTRACT_FRAME_INFO_URL, info.toJSONString());

        JSONObject order = new JSONObject();
        order.put("deviceId", TERMINAL_ID);
        order.put("orderId", orderId);
        order.put("expireTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + 3600_000)));
        order.put("totalCount", String.valueOf(times.length));
        RecMessage push = new RecMessage();
        push.head = new RecMessageHeader();
        push.head.pushCode = 652;
        push.head.serialNo = "77";
        push.data = new RecMessageData();
        push.data.content = order.toJSONString();
        // as TcpPushHelper hands a 652 push on
        PushMsg pushMsg = new ExtractFramePushMsg(app);
        pushMsg.parse(push);
        pushMsg.execute();

        return report(orderId, server.requests(HttpConfig.EXTRACT_FRAME_RESULT_URL).size());
    }

    /** The order's first report after the given number of reports: a late report of an earlier order may come first. */
    private JSONObject report(String orderId, int reported) throws Exception {
        JSONObject[] report = new JSONObject[1];
        waitFor("the report of " + orderId, () -> {
            List<PlatformServer.Request> requests = server.requests(HttpConfig.EXTRACT_FRAME_RESULT_URL);
            for (int i = reported; i < requests.size() && report[0] == null; i++) {
                JSONObject json = JSON.parseObject(requests.get(i).body);
                if (orderId.equals(json.getString("orderId"))) {
                    report[0] = json;
                }
            }
            return report[0] != null;
        });
        return report[0];
    }

    private static void assertColor(Color expected, Color actual) {
        assertTrue(expected + " != " + actual, Math.abs(expected.getRed() - actual.getRed()) < 40
                && Math.abs(expected.getGreen() - actual.getGreen()) < 40 && Math.abs(expected.getBlue() - actual.getBlue()) < 40);
    }

    /** A 10 fps Motion-JPEG AVI of 320 x 240 frames, one colour a second. */
    private static void writeVideo(File file) throws IOException {
        List<byte[]> jpegs = new ArrayList<>();
        for (Color color : COLORS) {
            BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics graphics = image.getGraphics();
            graphics.setColor(color);
            graphics.fillRect(0, 0, 320, 240);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            jpegs.add(jpeg.toByteArray());
        }
        ByteArrayOutputStream movi = new ByteArrayOutputStream();
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        for (int frame = 0; frame < FPS * jpegs.size(); frame++) {
            byte[] jpeg = jpegs.get(frame / FPS);
            index.write("00dc".getBytes("US-ASCII"));
            index.write(ints(0x10, 4 + movi.size(), jpeg.length));
            movi.write(chunkHeader("00dc", jpeg.length));
            movi.write(jpeg);
            if (jpeg.length % 2 == 1) {
                movi.write(0);
            }
        }
        int frames = FPS * jpegs.size();
        byte[] avih = ints(1000000 / FPS, 0, 0, 0x10, frames, 0, 1, 0, 320, 240, 0, 0, 0, 0);
        byte[] strh = concat("vidsMJPG".getBytes("US-ASCII"), ints(0, 0, 0, 1, FPS, 0, frames, 0, -1, 0, 0, 240 << 16 | 320));
        byte[] strf = concat(ints(40, 320, 240), new byte[]{1, 0, 24, 0}, "MJPG".getBytes("US-ASCII"), ints(320 * 240 * 3, 0, 0, 0, 0));
        byte[] strl = list("strl", chunk("strh", strh), chunk("strf", strf));
        byte[] hdrl = list("hdrl", chunk("avih", avih), strl);
        byte[] riff = concat("AVI ".getBytes("US-ASCII"), hdrl, list("movi", movi.toByteArray()), chunk("idx1", index.toByteArray()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(chunk("RIFF", riff));

        }
    }

    private static byte[] list(String type, byte[]... parts) throws IOException {
        return chunk("LIST", concat(type.getBytes("US-ASCII"), concat(parts)));
    }

    private static byte[] chunk(String id, byte[] data) throws IOException {
        return concat(chunkHeader(id, data.length), data);
    }

    private static byte[] chunkHeader(String id, int size) throws IOException {
        return concat(id.getBytes("US-ASCII"), ints(size));
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }
}
