package com.synedex.assistantnew.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.TiredChatActivity;
import com.synedex.assistantnew.video.widgets.LoadingActivity;
import com.synedex.push.TcpPushHelperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The prompts that count down to a call: the fatigue chat and the VoIP callback from their pushes, and
 * the crash rescue.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptScreensTest extends CallTestBase {

    @Test
    public void fatigueChatSpeaksThePushedTextAndCallsTheCompanion() throws Exception {
        String text = "您已连续驾驶4小时，陪您聊聊天吧";
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            // the server sends the text as \\u escapes
            escaped.append(String.format("\\\\u%04x", (int) c));
        }
        TcpPushHelperTest.push(0, 1, "skxb_FatigueChat_warn", "{\"content\":{\"obj\":[{\"text\":\"" + escaped + "\"}]}}", 0, null);
        TiredChatActivity chat = startNext(TiredChatActivity.class).get();
        assertEquals(text, text(chat, R.id.tv_recv_navState));
        assertTrue(spoke(text));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(chat.isFinishing());
        assertCall(2, 0);
    }

    @Test
    public void voipCallbackCountsDownAndCallsBack() throws Exception {
        TcpPushHelperTest.push(0, 1, "SKXB_VoIP_callback", "{}", 0, null);
        SendCallBackActivity callback = startNext(SendCallBackActivity.class).get();
        assertTrue(spoke("安全服务中心正在联系您，15秒后为您自动接听..."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals("接听（1s）", text(callback, R.id.tv_nav_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(callback.isFinishing());
        assertCall(4, 2);
    }

    @Test
    public void crashRescueCountsDownAndCallsLifeRescue() throws Exception {
        Intent intent = new Intent(app, StartRescueActivity.class).putExtra("type", 5);
        StartRescueActivity rescue = Robolectric.buildActivity(StartRescueActivity.class, intent).setup().get();
        assertEquals("检测到车辆发生碰撞，正在启动求助功能...", text(rescue, R.id.tv_recv_navState));
        assertTrue(spoke("检测到车辆发生碰撞，正在启动求助功能..."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(rescue.isFinishing());
        assertCall(4, 1);
    }

    private void assertCall(int eventType, int callType) {
        Intent gate = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(eventType, gate.getIntExtra("eventType", 0));
        assertEquals(callType, gate.getIntExtra("callType", -1));
    }
}
