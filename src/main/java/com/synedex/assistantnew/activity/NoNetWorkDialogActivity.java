/*
 * Shows a no-network notice with a cancel button that counts down. A Handler posts timeRunnable
 * every second; each run writes the remaining seconds into the cancel label, and once the count
 * drops below zero the activity finishes. Tapping the cancel frame finishes at once, and onDestroy
 * removes any pending tick.
 */
package com.synedex.assistantnew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synedex.assistantnew.R;

public class NoNetWorkDialogActivity extends Activity implements View.OnClickListener {

    private FrameLayout fl_nav_cancel;
    private TextView tv_nav_cancel;
    private Handler upTimeHandler;

    /**
     * The value is shown before it is decremented. The label runs from 10s down to 0s, and finish
     * comes on the eleventh tick, about eleven seconds after onCreate.
     */
    private int secondsLeft = 10;//固定显示10秒 用户可点击取消退出当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpj_activity_no_network);

        findViews();

        init();
    }

    private void findViews() {
        fl_nav_cancel = findViewById(R.id.fl_nav_cancel);
        tv_nav_cancel = findViewById(R.id.tv_nav_cancel);
    }

    private void init() {

        fl_nav_cancel = findViewById(R.id.fl_nav_cancel);
        fl_nav_cancel.setOnClickListener(this);
        tv_nav_cancel = findViewById(R.id.tv_nav_cancel);
        // onCreate runs on the UI thread, so this is the main looper and the ticks can update the
        // label directly.
        upTimeHandler = new Handler(Looper.myLooper());
        upTimeHandler.postDelayed(timeRunnable, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fl_nav_cancel:

                finish();

                break;
            default:
                break;
        }
    }

    Runnable timeRunnable = new Runnable() {
        public void run() {

            tv_nav_cancel.setText("取消".concat("（").concat(secondsLeft + "").concat("s）"));

            --secondsLeft;
            if (secondsLeft < 0) {
                // No repost happens after finish, which ends the loop. onDestroy's removeCallbacks
                // covers a tick still queued when the user cancels.
                finish();
            } else {
                upTimeHandler.postDelayed(timeRunnable, 1000);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (upTimeHandler != null) {
            upTimeHandler.removeCallbacks(timeRunnable);
        }
    }
}
