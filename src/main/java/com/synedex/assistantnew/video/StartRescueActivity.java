/*
 * Shows an accident alert chosen by the launching intent's integer extra "type", speaks it, blinks
 * a background image and counts down ten seconds before sending the rescue call itself. Types 1
 * and 5 show the crash image with a collision message, and type 2 shows the rollover image. Any
 * other type leaves the message empty, and the screen closes without starting the timer. The
 * countdown is a self-re-posting Handler chain: each one-second tick decrements secondsLeft and
 * either schedules the next tick or calls startRescuing. The rescue button sends at once, cancel
 * logs an event and closes, and onDestroy clears pending ticks and the blink.
 */
package com.synedex.assistantnew.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.tts.proxy.MachineTTS;

import java.lang.ref.WeakReference;

public class StartRescueActivity extends Activity implements View.OnClickListener {

    private TextView tv_nav_time;
    private ImageView iv_type;
    /**
     * Ten ticks of one second. The button shows 9 down to 0, and the call goes out on the tenth
     * tick.
     */
    private int secondsLeft = 10;
    private ImageView iv_bg_stork;
    private AlphaAnimation animation;
    private static final int COUNT_DOWN = 0x2776;
    private static final int BLINK_DURATION_MS = 500;
    private TextView tv_recv_navState;
    /**
     * Stays empty unless type is 1, 2 or 5. An empty value while extras are present makes onCreate
     * finish.
     */
    private String eventDesc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpj_activity_rescue_layout);
        Intent intent = getIntent();
        initView();
        Bundle extras = intent.getExtras();
        // With no extras at all this block is skipped, so the countdown still runs with no message
        // and no speech.
        if (extras != null) {
            int type = extras.getInt("type", 0);
            switch (type) {
                case 1:
                    //碰撞
                    iv_type.setBackgroundResource(R.drawable.crash);
                    eventDesc = "检测到车辆发生连续碰撞，正在启动求助功能...";

                    break;
                case 2:
                    //侧翻
                    iv_type.setBackgroundResource(R.drawable.rooover);
                    eventDesc = "检测到车辆发生侧翻，正在启动求助功能...";

                    break;
                case 5:
                    iv_type.setBackgroundResource(R.drawable.crash);
                    eventDesc = "检测到车辆发生碰撞，正在启动求助功能...";

                    break;
            }
            tv_recv_navState.setText(eventDesc);
            // Returns before startAnimation and updateTime, so a type such as 3 never schedules a
            // tick or places a call.
            if (TextUtils.isEmpty(eventDesc)) {
                finish();
                return;
            } else {
                MachineTTS.getInstance().speak(eventDesc);
            }

        }

        startAnimation();
        // Posts the first tick. Each later tick comes from handleMessage, so only one message is
        // pending at a time.
        updateTime();
    }

    private Handler upTimeHandler = new Handler(Looper.getMainLooper(), new WeakReference<>(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN:
                    secondsLeft--;
                    tv_nav_time.setText("启动救助（" + secondsLeft + "s）");
                    // Example: after the tenth tick secondsLeft is 0, so no tick is posted again
                    // and the rescue is sent.
                    if (secondsLeft <= 0) {
                        startRescuing();
                        return true;
                    } else {
                        updateTime();
                        return true;
                    }
            }
            return false;
        }
    }).get());

    private void updateTime() {
        // Null once onDestroy has run, which stops a late tick from being scheduled.
        if (upTimeHandler != null) {
            upTimeHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (upTimeHandler != null) {
            // Drops the queued tick so the rescue cannot be sent after cancel or any other close.
            upTimeHandler.removeCallbacksAndMessages(null);
            upTimeHandler = null;
        }
        stopAnimation();
    }

    private void initView() {
        findViewById(R.id.fl_nav_time).setOnClickListener(this);
        findViewById(R.id.fl_nav_cancel).setOnClickListener(this);
        tv_nav_time = (TextView) findViewById(R.id.tv_nav_time);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_bg_stork = (ImageView) findViewById(R.id.iv_bg_stork);
        tv_recv_navState = (TextView) findViewById(R.id.tv_recv_navState);
    }

    //透明动画
    private void startAnimation() {
        if (animation == null) {
            // Fades from fully transparent to opaque over 500 ms and back, endlessly, until
            // stopAnimation.
            animation = new AlphaAnimation(0.0f, 1.0f);
        }
        animation.setDuration(BLINK_DURATION_MS);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        iv_bg_stork.startAnimation(animation);
    }

    private void stopAnimation() {
        // Does nothing when onCreate finished early, because startAnimation never ran and
        // animation is still null.
        if (animation != null) {
            iv_bg_stork.clearAnimation();
            animation = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_nav_cancel:
                AppDataEvent.upEvent("取消被动救助");
                finish();
                break;
            case R.id.fl_nav_time:
                startRescuing();
                break;
        }
    }

    //发送救助命令
    private void startRescuing() {
        AppDataEvent.upEvent("发起被动救助");
        // Uses the same call helper as the callback screen, but with 1 as its last argument.
        // finish then cancels any pending tick through onDestroy.
        CallUtils.Call(getApplicationContext(), 4,1);
        finish();
    }
}
