/*
 * Shows an incoming callback prompt that puts its message on screen, speaks it, blinks a
 * background image and counts down before placing the call itself. A main-looper Handler drives
 * the countdown by posting one delayed message per second. Each tick decrements secondsLeft,
 * updates the answer label, and then either schedules the next tick or calls startRescuing.
 * Tapping the answer label calls at once, and tapping cancel logs an event and closes. onDestroy
 * clears pending ticks, the blink and the speech.
 */
package com.synedex.assistantnew.video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.tts.proxy.MachineTTS;

import java.lang.ref.WeakReference;

public class SendCallBackActivity extends Activity implements View.OnClickListener {


    private TextView tv_nav_time;
    /**
     * Counts down from 15. The label shows 14 after the first tick, and the call is placed on the
     * fifteenth tick, about 15 s after onCreate.
     */
    private int secondsLeft = 15;
    private AlphaAnimation animation;
    private ImageView iv_bg_stork;
    private static final int BLINK_DURATION_MS = 500;
    /**
     * What-code of the countdown tick; handleMessage returns false for any other code.
     */
    private static final int COUNT_DOWN = 0x2775;
    private TextView tv_recv_navState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpj_activity_callback_layout);
        initUI();
        startAnimation();
        tv_recv_navState.setText("安全服务中心正在联系您，15秒后为您自动接听...");
        MachineTTS.getInstance().speak("安全服务中心正在联系您，15秒后为您自动接听...");
        // Posts the first tick. Later ticks are posted from handleMessage, so at most one tick is
        // pending at a time.
        updateTime();
        AppDataEvent.upEvent("回拨");
    }

    private Handler upTimeHandler = new Handler(Looper.getMainLooper(), new WeakReference<>(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_DOWN:
                    secondsLeft--;
                    tv_nav_time.setText("接听（" + secondsLeft + "s）");
                    // At zero no further tick is posted and the call is placed.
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
        // Null once onDestroy has run, so a late call cannot schedule a tick on a closed screen.
        if (upTimeHandler != null) {
            upTimeHandler.sendEmptyMessageDelayed(COUNT_DOWN, 1000);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (upTimeHandler != null) {
            // Drops the queued tick so the countdown cannot place a call after the screen closes,
            // for example after cancel.
            upTimeHandler.removeCallbacksAndMessages(null);
            upTimeHandler = null;
        }

        if (animation != null) {
            iv_bg_stork.clearAnimation();
            animation = null;
        }
        MachineTTS.getInstance().stop();
    }


    private void initUI() {

        findViewById(R.id.tv_nav_cancel).setOnClickListener(this);
        tv_nav_time = (TextView) findViewById(R.id.tv_nav_time);
        tv_nav_time.setOnClickListener(this);
        tv_recv_navState = (TextView) findViewById(R.id.tv_recv_navState);
        iv_bg_stork = (ImageView) findViewById(R.id.iv_bg_stork);
    }

    private void startAnimation() {
        if (animation == null) {
            animation = new AlphaAnimation(0.2f, 1.0f);
        }
        // Fades between 20% and full opacity over 500 ms and back again, endlessly, until
        // clearAnimation in onDestroy.
        animation.setDuration(BLINK_DURATION_MS);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        iv_bg_stork.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nav_cancel:
                AppDataEvent.upEvent("取消被动救助");
                finish();
                break;
            case R.id.tv_nav_time:
                startRescuing();
                break;
        }

    }

    /**
     * Shared by the timeout and the answer tap. finish leads to onDestroy, which cancels any tick
     * still queued.
     */
    private void startRescuing() {
        AppDataEvent.upEvent("立即接通");
        CallUtils.Call(getApplicationContext(), 4,2);
        finish();
    }
}
