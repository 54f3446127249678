/*
 * Shows a navigation prompt for a shared location and speaks it. It then counts down five seconds
 * before starting navigation, unless the user confirms or cancels first. The static starter packs
 * type, coordinates and point name into extras. onCreate binds the views and then reads the
 * extras, so the views exist before their text is set. Only navi types 0 and 1 fill in the text
 * and coordinates, and the click listener ignores taps for any other type, though the countdown
 * still runs.
 */
package com.synedex.assistantnew.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.machine.solution.SolutionPartnerFactory;

public class WeChatNavDialogActivity extends Activity {
    private TextView tv_recv_nav, tv_recv_navName, tv_nav_time;
    /**
     * Countdown in seconds, shown on the start button and decremented once per tick.
     */
    private int naviType, mCountDown = 5;
    private double lat, lon;
    private String pointName;

    public static void startNavDialog(Context context, int type, double lat, double lon, String pointName) {
        SOSLogUtil.d("WeChatNavDialogActivity", "startNavDialog naviType = " + type + ",lat = " + lat + ",lon = " + lon + ",pointName = " + pointName);
        Intent intent = new Intent(context, WeChatNavDialogActivity.class);
        intent.putExtra("naviType", type);
        intent.putExtra("pointName", pointName);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpj_activity_wechat_dialog);
        init();
        // Runs after init because it writes into the views that init looked up.
        getIntentData();
    }

    private void init() {
        tv_recv_nav = findViewById(R.id.tv_recv_nav);
        tv_recv_navName = findViewById(R.id.tv_recv_navName);
        tv_nav_time = findViewById(R.id.tv_nav_time);
        FrameLayout fl_nav_time = findViewById(R.id.fl_nav_time);
        FrameLayout fl_nav_cancel = findViewById(R.id.fl_nav_cancel);
        fl_nav_time.setOnClickListener(onClickListener);
        fl_nav_cancel.setOnClickListener(onClickListener);

    }

    private void getIntentData() {
        Intent intent = getIntent();
        String text = "";
        naviType = intent.getIntExtra("naviType", 0);
        // Other types leave text empty and lat and lon at 0, so their countdown ends in the
        // no-destination toast.
        if (naviType == 0 || naviType == 1) {
            int res = naviType == 0 ? R.string.wechat_make_appointment_title : R.string.wechat_meet_person_title;
            text = getResources().getString(res);
            pointName = intent.getStringExtra("pointName");
            lat = intent.getDoubleExtra("lat", 0);
            lon = intent.getDoubleExtra("lon", 0);
            tv_recv_nav.setText(text);
            tv_recv_navName.setText(pointName);
            text += ",即将为您导航！";
        }
        MachineTTS.getInstance().speak(text);
        // Sent immediately, so the first tick shows 5s without a one-second wait.
        mUiHandler.sendEmptyMessage(MSG_COUNT_DOWN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending tick from starting navigation after the screen is gone.
        mUiHandler.removeCallbacksAndMessages(null);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (naviType == 1 || naviType == 0) {
                // Any tap stops the countdown before acting, so the timer cannot start navigation
                // again after the user's choice.
                mUiHandler.removeMessages(MSG_COUNT_DOWN);
                switch (v.getId()) {
                    case R.id.fl_nav_time:
                        mUiHandler.removeMessages(MSG_COUNT_DOWN);
                        startNav();
                        finish();
                        break;
                    case R.id.fl_nav_cancel:
                        mUiHandler.removeMessages(MSG_COUNT_DOWN);
                        finish();
                        break;
                }
            }
        }
    };
    private static final int MSG_COUNT_DOWN = 0;
    private final Handler mUiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNT_DOWN:
                    // Checked before the decrement. Ticks at 5 down to 1 update the label, and the
                    // sixth tick, about five seconds after opening, starts navigation and closes
                    // the screen.
                    if (mCountDown < 1) {
                        startNav();
                        finish();
                    } else {
                        if (naviType == 0 || naviType == 1) {
                            String time = "开始导航(" + mCountDown + "s)";
                            tv_nav_time.setText(time);
                        }
                        mUiHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                    }
                    mCountDown--;
                    break;
            }
        }
    };

    private void startNav() {
        // A value of exactly 0 for either coordinate counts as no destination.
        if (lat != 0 && lon != 0) {
            Toast.makeText(BaseApplication.getInstance(), "开始导航！", Toast.LENGTH_SHORT).show();
            SolutionPartnerFactory.startNavigation(this, lat, lon, pointName);
        } else {
            Toast.makeText(BaseApplication.getInstance(), "没有目的地，不能导航", Toast.LENGTH_SHORT).show();
        }
    }
}
