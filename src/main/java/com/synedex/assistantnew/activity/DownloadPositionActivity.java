/*
 * Shows a countdown screen before handing a destination to the navigation partner. init reads the
 * end_lat, end_lon and poiName extras and starts a one-second Handler loop that lowers secondsLeft
 * and relabels the start button. When the count reaches zero, or the user taps the start frame,
 * startMaps parses the coordinates, calls SolutionPartnerFactory.startNavigation and finishes.
 * Tapping cancel removes the pending tick and finishes without navigating. onStop also finishes
 * the activity, and onDestroy removes any tick still queued.
 */
package com.synedex.assistantnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.machine.solution.SolutionPartnerFactory;

public class DownloadPositionActivity extends Activity implements View.OnClickListener {
    private TextView tv_recv_navName;
    private TextView tv_recv_navState;
    private TextView tv_nav_time;

    /**
     * init resets this to 5 and each tick decrements it before display, so after the initial
     * "(5s)" label the ticks show 4s down to 0s, and the tick that reaches 0 calls startMaps.
     */
    private int secondsLeft = 5;
    /**
     * These fields become null if getStringExtra finds no extra; TextUtils.isEmpty in startMaps
     * treats that like an empty string.
     */
    private String end_lat = "";
    private String end_lon = "";
    private String poiName = "";

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpj_activity_native_layout);

        findViews();

        init();
    }

    private void findViews() {
        tv_recv_navName = findViewById(R.id.tv_recv_navName);
        tv_recv_navState = findViewById(R.id.tv_recv_navState);
        tv_nav_time = findViewById(R.id.tv_nav_time);

        FrameLayout fl_nav_time = findViewById(R.id.fl_nav_time);
        FrameLayout fl_nav_cancel = findViewById(R.id.fl_nav_cancel);

        fl_nav_time.setOnClickListener(this);
        fl_nav_cancel.setOnClickListener(this);
    }

    private void init() {
        Intent intent = getIntent();
        // With no intent, no extras are read and the countdown never starts, so the screen stays
        // until a button is tapped or the activity stops.
        if (intent == null) return;

        end_lat = intent.getStringExtra("end_lat");
        end_lon = intent.getStringExtra("end_lon");
        poiName = intent.getStringExtra("poiName");
        // Html.fromHtml strips any markup for display only; the raw poiName is what
        // startNavigation receives.
        String poiText = poiName == null ? "" : Html.fromHtml(poiName).toString();

        secondsLeft = 5;
        tv_nav_time.setText("开始导航(5s)");
        tv_recv_navName.setText(poiText);
        tv_recv_navState.setText("即将为您导航");

        handler = new Handler();
        // The first tick comes after one second, and each tick reposts itself until the count hits
        // zero.
        handler.postDelayed(timeRunnable, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_nav_cancel:
                AppDataEvent.upEvent("取消导航");

                if(handler!=null){
                    // Removing the queued tick before finishing keeps the countdown from calling
                    // startMaps after a cancel.
                    handler.removeCallbacks(timeRunnable);
                }
                Toast.makeText(BaseApplication.getInstance(), "取消导航！", Toast.LENGTH_SHORT).show();
                finishActivity();

                break;
            case R.id.fl_nav_time:
                if(handler!=null){
                    // The pending tick is removed first so the countdown cannot start navigation a
                    // second time after this tap.
                    handler.removeCallbacks(timeRunnable);
                }
                AppDataEvent.upEvent("开始导航");

                startMaps();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread through handler. Because it decrements first, the run that takes
     * secondsLeft from 1 to 0 shows "(0s)" and starts navigation instead of reposting.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            --secondsLeft;
            tv_nav_time.setText("开始导航".concat("(").concat(secondsLeft + "").concat("s)"));

            if (secondsLeft == 0) {
                startMaps();
            } else {
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    private void finishActivity() {//关闭activity
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here closes the screen whenever it stops being visible, including right after
        // startNavigation brings up another screen.
        finishActivity();
    }

    //开始导航
    private void startMaps() {
        // Both coordinates must be non-empty. A non-numeric value throws before the start toast,
        // and the catch only logs it.
        if (!TextUtils.isEmpty(end_lat) && !TextUtils.isEmpty(end_lon)) {
            try {
                double lat = Double.parseDouble(end_lat);
                double lon = Double.parseDouble(end_lon);
                Toast.makeText(BaseApplication.getInstance(), "开始导航！", Toast.LENGTH_SHORT).show();
                SolutionPartnerFactory.startNavigation(this, lat, lon, poiName);
            } catch (Exception e) {
                e.printStackTrace();
                SOSLogUtil.e("Navi", "导航异常 : " + e.getMessage());
            }
        } else {
            Toast.makeText(BaseApplication.getInstance(), "没有目的地，不能导航", Toast.LENGTH_SHORT).show();
        }

        // Reached on every path, whether navigation started, parsing failed or no destination was
        // given.
        finishActivity();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(timeRunnable);
        }

    }
}
