/*
 * Warns of fatigue driving and offers a voice companion call. The warning text comes from the
 * KEY_EXTRA_TIRED_CONTENT extra, or a default, and is both shown and spoken through MachineTTS
 * while an image blinks and the start button counts down ten seconds. Start calls CallUtils.Call
 * and finishes; cancel reports to the server through TiredTripChatDao and finishes; if neither is
 * tapped, the countdown starts the chat. onCreate turns off the solution partner's voice
 * recognition, and onDestroy stops speech, clears the animation and removes the pending tick.
 */
package com.synedex.assistantnew.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.post.chat.TiredTripChatDao;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.common.http.RequestListener;
import com.synedex.machine.solution.SolutionPartnerFactory;

public class TiredChatActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "TiredChatActivity";
    private ImageView imageView;
    private AlphaAnimation anim01;
    /**
     * Each fade lasts 500 ms, so with REVERSE mode one full dark-light-dark blink takes 1000 ms.
     */
    private static final int BLINK_DURATION_MS = 500;

    /**
     * initData overwrites this with 10, so the countdown actually starts from 10.
     */
    private int secondsLeft = 5;
    /**
     * Loaded from SharePreferenceTools in initData and sent as the only argument of the cancel
     * request.
     */
    private String terminalId;
    public static final String KEY_EXTRA_TIRED_CONTENT = "key_extra_tired_content";
    private TextView tv_nav_time;

    /**
     * The activity is constructed on the main thread, so this handler posts there and its ticks
     * may update views.
     */
    private final Handler upTimeHandler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpj_activity_collision_layout);
        initView();
        initData();
        SolutionPartnerFactory.getSolutionPartner(this).setVoiceRecognitionEnabled(false);
    }

    private void initView() {
        TextView tv_recv_nav = findViewById(R.id.tv_recv_nav);
        if (tv_recv_nav != null) tv_recv_nav.setText("语音陪驾服务");

        // 推送下发的提示语，没有时用默认提示
        String tiredContent = getIntent().getStringExtra(KEY_EXTRA_TIRED_CONTENT);
        // An empty or missing extra falls back to the default warning, so TTS and the label always
        // receive text.
        if (TextUtils.isEmpty(tiredContent)) {
            tiredContent = "检测到您存在疲劳驾驶风险，请注意驾驶安全";
        }
        TextView tv_recv_navState = findViewById(R.id.tv_recv_navState);
        // Each view is null-checked before use, so a layout without it does not fail during setup.
        if (tv_recv_navState != null)
            tv_recv_navState.setText(tiredContent);

        tv_nav_time = findViewById(R.id.tv_nav_time);
        if (tv_nav_time != null) tv_nav_time.setText("启动服务");

        TextView tv_nav_cancel = findViewById(R.id.tv_nav_cancel);
        if (tv_nav_cancel != null) tv_nav_cancel.setText("取消");

        FrameLayout fl_nav_time = findViewById(R.id.fl_nav_time);
        if (fl_nav_time != null) fl_nav_time.setOnClickListener(this);

        FrameLayout fl_nav_cancel = findViewById(R.id.fl_nav_cancel);
        if (fl_nav_cancel != null) fl_nav_cancel.setOnClickListener(this);

        ImageView iv_type = findViewById(R.id.iv_type);
        if (iv_type != null) {
            iv_type.setBackgroundResource(R.drawable.tired);
        }

        imageView = findViewById(R.id.imageview);
        if (imageView != null) {
            startAnimation(imageView);
        }

        // Speaks the same text that tv_recv_navState shows.
        MachineTTS.getInstance().speak(tiredContent);

        ImageView tired_type = findViewById(R.id.iv_type);
        if (tired_type != null) {
            tired_type.setBackgroundResource(R.drawable.tired);
        }
    }

    private void initData() {

        // The label starts as "启动服务". The first tick, one second later, shows "(9s)", and the tick
        // that reaches 0 starts the chat about ten seconds in.
        secondsLeft = 10;
        upTimeHandler.postDelayed(timeRunnable, 1000);

        SharePreferenceTools sharePreferenceTools = new SharePreferenceTools(BaseApplication.getInstance());
        terminalId = sharePreferenceTools.getSaveTerminalid();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_nav_cancel:
                // The server is notified just before finishing. The request's outcome is only
                // logged, so finishing does not wait for it.
                AppDataEvent.upEvent("忽略陪聊");

                // 通知服务器取消疲劳驾驶陪聊
                uploadCancleChat();

                finish();
                break;
            case R.id.fl_nav_time:
                AppDataEvent.upEvent("启动陪聊");

                startChat();
                break;
            default:
                break;
        }
    }

    private void startChat() {
        CallUtils.Call(this, 2, 0);

        // Finishing right after placing the call runs onDestroy, which stops TTS and the
        // countdown.
        finish();
    }

    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before display, so the labels run from 9s down to 0s.
            --secondsLeft;

            tv_nav_time.setText("启动服务".concat("(").concat(secondsLeft + "").concat("s)"));
            if (secondsLeft == 0) {
                startChat();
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

        if (imageView != null) {
            imageView.clearAnimation();
        }

        // Stops any warning still being spoken, whichever path closed the screen.
        MachineTTS.getInstance().stop();
    }

    /**
     * anim01 is created once and reused. The alpha fades from 0 to 1 and back without end until
     * onDestroy clears it.
     */
    private void startAnimation(ImageView imag) {
        if (anim01 == null) {
            anim01 = new AlphaAnimation(0.0f, 1.0f);
        }
        anim01.setDuration(BLINK_DURATION_MS);
        //动画重复次数
        anim01.setRepeatCount(AlphaAnimation.INFINITE);
        anim01.setRepeatMode(AlphaAnimation.REVERSE);
        imag.startAnimation(anim01);
    }

    /**
     * 疲劳驾驶陪聊 -> 取消 api
     */
    private void uploadCancleChat() {
        TiredTripChatDao tiredTripChatDao = new TiredTripChatDao();
        tiredTripChatDao.setRequestListener(new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                SOSLogUtil.e(TAG, "---[取消疲劳驾驶陪聊]：response:" + object);
            }

            @Override
            public void onFailure(String code, String err) {
                SOSLogUtil.e(TAG, "---[取消疲劳驾驶陪聊]：errorCode:" + code + ",error:" + err);
            }
        }, null);

        // Sends the POST carrying terminalId; both callbacks above only log the result.
        tiredTripChatDao.getRequestInfoByPost(terminalId);
    }
}
