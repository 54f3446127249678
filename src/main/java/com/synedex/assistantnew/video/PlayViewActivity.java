/*
 * Runs one service call session through CarMediaImp and updates the screen from its listener
 * callbacks. The session is video or voice-only, as decided from the skill of the rescue type for
 * the event. onCreate reads the eventType, callType and imgUrl extras, builds the wait and play
 * views, then starts media. Starting media also starts a 60-second countdown on the main-thread
 * handler. Success cancels the countdown. Countdown expiry, failure and the two hang-up buttons
 * all call stopMedia. The onPlayStop callback releases the handler, drops mediaImp and finishes.
 * Once released, the handler field is null, so every sender checks it first.
 */
package com.synedex.assistantnew.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calvovel.ecarmediakit.RescueType;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.NoNetWorkDialogActivity;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.video.httputils.CarHttpUtils;
import com.synedex.common.http.ResultCallback2;
import com.synedex.machine.screen.MachineScreenProxy;

import java.lang.ref.WeakReference;

public class PlayViewActivity extends BaseVideoActivity implements View.OnClickListener, CarMediaPlayListener {
    /**
     * The three constants are Message.what values handled by the handler below.
     */
    private static final int COUNT_DOWN = 1010;
    private static final int SILENCE_PRESSED = 1012;
    private static final int SILENCE_UNPRESSED = 1011;
    private static final String TAG = "Media/PlayViewActivity";
    private ImageView accidentImageView;
    private int callType;
    private TextView currentAddress;
    private int event;
    private boolean isVideo;
    private CarMediaImp mediaImp;
    private FrameLayout playMainView;
    private ImageButton playStopButton;
    private TextureView playView;
    private ImageButton playVoiceButton;
    private TextureView smallPlayView;
    private FrameLayout waitMainView;
    private ImageButton waitStopButton;
    private TextView tvService;
    private TextView tvTime;
    /**
     * Decremented before display, so the first tick shows 59 one second after startMedia. Reaching
     * 0 stops the media.
     */
    private int countDown = 60;
    /**
     * The callback is wrapped in a WeakReference and unwrapped at once with get(), so the Handler
     * is built with a direct reference to the callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), (Handler.Callback) new WeakReference(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Each COUNT_DOWN updates the waiting text and reschedules itself one second later
                // until countDown drops to 0.
                case PlayViewActivity.COUNT_DOWN:
                    --PlayViewActivity.this.countDown;
                    String msgs = PlayViewActivity.this.countDown + "秒后会为您优先处理";
                    PlayViewActivity.this.tvTime.setText(msgs);
                    if (PlayViewActivity.this.countDown <= 0) {
                        SOSLogUtil.e(PlayViewActivity.TAG, "服务高峰期座席繁忙，请稍候再试");
                        MachineTTS.getInstance().speak("服务高峰期座席繁忙，请稍候再试");
                        PlayViewActivity.this.stopMedia();
                    } else {
                        PlayViewActivity.this.updateTime();
                    }
                    return true;
                // The mute-button clicks post these two messages, which only show a toast.
                case PlayViewActivity.SILENCE_UNPRESSED:
                    PlayViewActivity.this.showToast("开启静音");
                    return true;
                case PlayViewActivity.SILENCE_PRESSED:
                    PlayViewActivity.this.showToast("取消静音");
                    return true;
                default:
                    return false;
            }
        }
    }).get());

    /**
     * Stops rescheduling once releaseHandler has cleared the field.
     */
    private void updateTime() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(COUNT_DOWN, 1000L);
        }
    }

    /**
     * Drops every pending message (countdown ticks and toasts) before clearing the field. Calling
     * it again does nothing.
     */
    private void releaseHandler() {
        if (this.handler != null) {
            SOSLogUtil.d(TAG, "---- releaseHandler-----");
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MachineScreenProxy.getProxy().PlayViewActivityLayoutId());
        Intent intent = getIntent();
        // Missing extras default to 0 for eventType and callType.
        this.event = intent.getIntExtra("eventType", 0);
        this.callType = intent.getIntExtra("callType", 0);
        String picUrl = intent.getStringExtra("imgUrl");
        // Views must exist before Glide targets accidentImageView and before startMedia hands over
        // the TextureViews.
        initWaitView();
        initPlayView();
        Glide.with(this).load(picUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.accidentImageView);
        RescueType rescueType = UserInfo.getInstance().getRescuTypeWithEvent(this.event);
        this.isVideo = UserInfo.getInstance().isVideo(rescueType.getSkill());
        startMedia(rescueType, this.isVideo);
        // The address lookup runs only for video sessions, where currentAddress is part of the
        // play view.
        if (this.isVideo) {
            setLocationAddress();
        }
    }

    private void initWaitView() {
        this.waitStopButton = (ImageButton) findViewById(R.id.ib_wait_close);
        this.waitStopButton.setOnClickListener(this);
        this.waitMainView = (FrameLayout) findViewById(R.id.fl_main_content);
        TextView tvEvent = (TextView) findViewById(R.id.tv_type);
        tvEvent.setText(CallUtils.CallEvent.getEventDsc(this.event));
        this.accidentImageView = (ImageView) findViewById(R.id.iv_accident_type);
        this.tvService = (TextView) findViewById(R.id.tv_service);
        this.tvTime = (TextView) findViewById(R.id.tv_time);
        // Only events 1, 2 and 4 get a service label. Other events keep the layout's text.
        if (1 == this.event) {
            this.tvService.setText(R.string.zhenrenkefu);
        } else if (2 == this.event) {
            this.tvService.setText(R.string.peijiabao);
        } else if (4 == this.event) {
            this.tvService.setText(R.string.xingchejiuyuan);
        }
    }

    private void initPlayView() {
        this.playView = (TextureView) findViewById(R.id.vl_big_view);
        this.smallPlayView = (TextureView) findViewById(R.id.vl_small_view1);
        this.playMainView = (FrameLayout) findViewById(R.id.main_content);
        this.playStopButton = (ImageButton) findViewById(R.id.ib_close_video);
        this.playStopButton.setOnClickListener(this);
        ImageButton playCallButton = (ImageButton) findViewById(R.id.ib_add_help);
        playCallButton.setOnClickListener(this);
        this.playVoiceButton = (ImageButton) findViewById(R.id.ib_silent);
        this.playVoiceButton.setOnClickListener(this);
        this.currentAddress = (TextView) findViewById(R.id.tv_current_address);
    }

    /**
     * The listener is set before starting, so callbacks reach this activity. Video passes callType
     * and both TextureViews, while voice passes only the rescue type. The countdown starts
     * afterwards.
     */
    private void startMedia(RescueType rescueType, boolean isVideo) {
        this.mediaImp = new CarMediaImp(getApplicationContext());
        this.mediaImp.setPlayListener(this);
        if (isVideo) {
            this.mediaImp.startMedia(rescueType, this.callType, this.playView, this.smallPlayView);
        } else {
            this.mediaImp.startMedia(rescueType);
        }
        updateTime();
    }

    private void stopMedia() {
        CarMediaImp carMediaImp = this.mediaImp;
        // mediaImp is null after onPlayStop, so late stops are ignored.
        if (carMediaImp != null) {
            carMediaImp.stopMedia();
        }
    }

    @Override
    public void onPlaySuccess(String serviceName) {
        String service;
        SOSLogUtil.d(TAG, "-----onPlaySuccess-----");
        if (this.handler != null) {
            SOSLogUtil.d(TAG, "删除倒计时handle");
            // Only the countdown is removed. The handler stays alive for mute toasts.
            this.handler.removeMessages(COUNT_DOWN);
        }
        // Video reveals the play panel and fades out the wait panel. Voice keeps the wait panel
        // and names the agent. For example, "A" becomes "A正在为您服务", and an empty name falls back to
        // "sunny".
        if (this.isVideo) {
            this.playMainView.setVisibility(View.VISIBLE);
            fadeOut(this.waitMainView);
        } else {
            if (TextUtils.isEmpty(serviceName)) {
                service = "sunny正在为您服务";
            } else {
                service = serviceName + "正在为您服务";
            }
            SOSLogUtil.d(TAG, service);
            this.tvService.setText(service);
        }
    }

    @Override
    public void onPlayFailed(String errMessage) {
        // Speaks a retry message, stops media and opens NoNetWorkDialogActivity as a new task.
        SOSLogUtil.d(TAG, "-----onPlayFailed-----errorMessage:" + errMessage);
        MachineTTS.getInstance().speak("当前网络不稳定，请稍后重试！");
        stopMedia();
        AppDataEvent.upEvent(AppDataEvent.notNet, this.event);
        Intent intent = new Intent(this, NoNetWorkDialogActivity.class);
        // The notNet event is reported before the dialog opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onUpdateStatus(int status, String desc) {
        SOSLogUtil.d(TAG, "-----onUpdateStatus-----statusCode:" + status + "；statusMessage：" + desc);
    }

    @Override
    public void onPlayStop() {
        // The callback that clears mediaImp and closes this screen.
        SOSLogUtil.d(TAG, "-----onPlayStop-----");
        releaseHandler();
        this.mediaImp = null;
        finish();
    }

    @Override
    public void onUpdatePhoneCallStatus(int statusCode) {
        // Status 1 shows the small view and mutes if not already muted. Any other status hides it
        // and unmutes if muted. performClick routes through onClick, so button state, mediaImp,
        // the analytics event and the toast stay in step. For example, status 1 with the button
        // unselected selects it and calls setVoiceMute(false).
        boolean isSilence = this.playVoiceButton.isSelected();
        if (statusCode == 1) {
            this.smallPlayView.setVisibility(View.VISIBLE);
            if (!isSilence) {
                this.playVoiceButton.performClick();
                return;
            }
            return;
        }
        this.smallPlayView.setVisibility(View.GONE);
        if (isSilence) {
            this.playVoiceButton.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SOSLogUtil.e(TAG, "----playView-onDestroy-----");
    }

    @Override
    public void onPlayTime(String time) {
        // Voice sessions only. The first time update releases the handler for good, ending the
        // countdown and silencing later mute toasts. Video sessions ignore this callback.
        if (!this.isVideo) {
            releaseHandler();
            this.tvTime.setText(time);
        }
    }

    @Override
    public void stopPlay() {
        // Media is stopped before the base class's stopPlay runs.
        stopMedia();
        super.stopPlay();
    }

    @Override
    public void onClick(View view) {
        SOSLogUtil.d("Media/MainActivity", "onClickButton000000");
        switch (view.getId()) {
            case R.id.ib_add_help:
                AppDataEvent.upEvent("手机接入");
                this.mediaImp.notificationPhoneCall();
                return;
            // Both hang-up buttons report handUp and detach their own listener so repeat taps do
            // nothing. They then stop media, and closing waits for onPlayStop.
            case R.id.ib_close_video:
                AppDataEvent.upEvent(AppDataEvent.handUp, this.event);
                this.playStopButton.setOnClickListener(null);
                stopMedia();
                return;
            case R.id.ib_silent:
                boolean isSelect = this.playVoiceButton.isSelected();
                this.playVoiceButton.setSelected(!isSelect);
                // The previous selection state is passed, so becoming selected sends false (speaker
                // and mic off: muted) and becoming unselected sends true.
                this.mediaImp.setVoiceMute(isSelect);
                SOSLogUtil.d(TAG, "设置静音按钮：select：" + (!isSelect));
                // Becoming selected sets the silence_unpressed background and posts
                // SILENCE_UNPRESSED. Becoming unselected does the reverse.
                if (!isSelect) {
                    AppDataEvent.upEvent("静音");
                    this.playVoiceButton.setBackgroundResource(R.drawable.silence_unpressed);
                    Handler handler = this.handler;
                    if (handler != null) {
                        handler.sendEmptyMessage(SILENCE_UNPRESSED);
                        return;
                    }
                    return;
                }
                AppDataEvent.upEvent("取消静音");
                this.playVoiceButton.setBackgroundResource(R.drawable.silence_pressed);
                Handler handler = this.handler;
                if (handler != null) {
                    handler.sendEmptyMessage(SILENCE_PRESSED);
                    return;
                }
                return;
            case R.id.ib_wait_close:
                AppDataEvent.upEvent(AppDataEvent.handUp, this.event);
                this.waitStopButton.setOnClickListener(null);
                stopMedia();
                return;
            default:
                return;
        }
    }

    private void setLocationAddress() {
        // Empty responses and failures leave the address text unchanged.
        CarHttpUtils.getCurrentAddress(new ResultCallback2<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    PlayViewActivity.this.currentAddress.setText(response);
                }
            }

            @Override
            public void onFail(Throwable t, int responseCode, String errorMsg) {
            }
        });
    }

    /**
     * Acts only on a VISIBLE view. The view is disabled, starts a 600 ms fade from alpha 1 to 0,
     * and is set to GONE right away rather than when the animation ends.
     */
    private static void fadeOut(View view) {
        int visibility = view.getVisibility();
        if (visibility != View.VISIBLE) {
            return;
        }
        view.setEnabled(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(600L);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.GONE);
    }

    private void showToast(String text) {
        // Uses the application context with LENGTH_SHORT.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports to AppDataEvent.addUpTime with 1 on pause and 0 on resume, keyed by event.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppDataEvent.addUpTime(1, this.event);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppDataEvent.addUpTime(0, this.event);
    }
}
