/*
 * Shows a registration QR code and polls until the device counts as registered, then opens
 * BigScreenRevisionActivity and finishes. The subclass sets its layout in onCreate. onPostCreate
 * then fills the device-info views, draws a locally generated code, asks QueryOnlineQrCode for a
 * server image to replace it, and starts polling. Polling runs on a main-looper Handler. Each
 * round waits 5 seconds, then runs the send-state query if a terminal id is known, or a Register
 * check if not. Every failed or negative answer schedules the next round until the retry cap is
 * reached.
 */
package com.synedex.assistantnew.register;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.BigScreenRevisionActivity;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.CodeUtils;
import com.synedex.assistantnew.utils.MediaPlayerUtil2;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;
import com.synedex.common.http.ResultCallback2;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;

/**
 * 描述备注：二维码的Activity基类
 */
public abstract class QrCodeBaseActivity extends Activity {

    public final String TAG = getClass().getSimpleName();

    private ImageView qrCodeImg;
    /**
     * Created by checkRunnable on its first run and reused for every later check; onDestroy stops
     * its query.
     */
    private volatile Register register;
    /**
     * Read by startQuerySendState to choose the polling step; it is empty until CheckUtil supplies
     * an id, and it is refreshed after each register answer that carries register info.
     */
    private volatile String terminalId;
    /**
     * Set in onDestroy so that late send-state responses do not restart polling after the handler
     * has been cleared.
     */
    private volatile boolean destroyed;
    /**
     * Read from the launching intent; it selects the key sent in the send-state query.
     */
    private boolean isYika;

    private static final int CREATE_QR_CODE = 1;
    private static final int QUERY_SEND_STATE = 2;
    /**
     * startQuerySendState compares the count before incrementing it with this value, so calls that
     * see 0 through 60 schedule a round (61 rounds, about five minutes at 5 seconds each) and the
     * next call stops polling.
     */
    private static final int MAX_RETRY_COUNT = 60;

    /**
     * Only checkRegister resets this; onOpenSim keeps the current count.
     */
    private final AtomicInteger retryCount = new AtomicInteger();

    /**
     * Bound to the main looper so the Glide load and every scheduled round run on the UI thread,
     * no matter which thread sent the message or post.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CREATE_QR_CODE:
                    try {
                        // Loads the server image URL into target and skips the memory cache, so a
                        // cached bitmap for the same URL is not reused; the local code stays on
                        // screen until the bitmap arrives.
                        Glide.with(QrCodeBaseActivity.this).asBitmap().skipMemoryCache(true)
                                .load(msg.getData().getString("url")).into(target);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case QUERY_SEND_STATE:
                    startQuerySendState();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Receives the bitmap from the Glide load and replaces the locally generated code that init
     * drew.
     */
    private final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            qrCodeImg.setImageBitmap(resource);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any setContentView. Subclasses must set their layout after super.onCreate,
        // because init looks up its views in onPostCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            isYika = mIntent.getBooleanExtra("isYika", false);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("openSim_event");
        // The openSim_event broadcast goes straight to a register check through onOpenSim; the
        // receiver is unregistered in onDestroy.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so the subclass layout is already in place when views are looked
        // up.
        init();

        TextView errorTextView = findViewById(R.id.error_text);
        Intent intent = getIntent();
        String errorCode = intent.getStringExtra("extra_key_show_error_code");
        String errorMessage = intent.getStringExtra("extra_key_show_error_msg");
        // Both extras must be non-empty. The text is then shown only if the layout has error_text
        // and the device reports no IMEI. The tip sound is skipped whenever both extras are
        // present, even if nothing is shown.
        boolean isShowError = !TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(errorCode);
        if (isShowError && errorTextView != null && TextUtils.isEmpty(SystemTools.getDeviceImeiNumber(this))) {
            String errorText = errorMessage + "(" + errorCode + ")";
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(errorText);
        }

        if (!isShowError) {
            playTip();
        }
    }

    private void init() {
        qrCodeImg = findViewById(R.id.qrcode_image);
        TextView iccidTv = findViewById(R.id.iccid_tv);
        TextView imeiTv = findViewById(R.id.imei_tv);
        TextView versionTv = findViewById(R.id.version_tv);

        String version = SystemTools.getVersionName(this);
        String iccid = StringUtil.putString(SystemTools.getIccidNumber(this), " ");
        imeiTv.setText(getString(R.string.wechat_regist_imei,
                StringUtil.putString(SystemTools.getDeviceImeiNumber(this), " ")));
        iccidTv.setText(getString(R.string.wechat_regist_iccid, iccid));
        versionTv.setText(getString(R.string.wechat_regist_version_name, version));

        initTerminalId();//初始化终端ID

        // The offline code is drawn first, at 200 by 200, so a code is visible even if the online
        // request never reports back.
        String onlineUrl = CheckUtil.createQRCodeOffline();//先用本地的二维码
        SOSLogUtil.e(TAG, "本地生成二维码 URL = " + onlineUrl);
        Bitmap bitmap = CodeUtils.createImage(QrCodeBaseActivity.this, onlineUrl, 200, 200);
        qrCodeImg.setImageBitmap(bitmap);

        getOnlineCode();//查询在线二维码

        startQuery();
    }

    /**
     * 查询激活状态
     */
    public void startQuery() {
        // Subclasses can override this to skip polling; the base version resets the retry count
        // and starts the first round.
        checkRegister();
    }

    /**
     * 播放提示音
     */
    public void playTip() {
        MediaPlayerUtil2.getInstance(this).receivePlayTask(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels play task 2, the same task that playTip queued.
        MediaPlayerUtil2.getInstance(this).cancelPlayTask(2);
        destroyed = true;

        // Clearing the handler drops any pending round, QR load or delayed check, which ends the
        // polling loop.
        mHandler.removeCallbacksAndMessages(null);

        unregisterReceiver(myBroadcastReceiver);

        if(register != null){
            register.stopQueryRegister();
        }
    }

    //broadcast for openSim
    private final BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onOpenSim();
        }
    };

    private void initTerminalId(){
        terminalId = CheckUtil.getInstance().getPlatformsTerminalId();
    }

    /**
     * 轮询查询激活状态
     */
    private void checkRegister(){
        // The message runs startQuerySendState at once, and that method then waits 5 seconds
        // before the first query.
        retryCount.set(0);
        mHandler.sendEmptyMessage(QUERY_SEND_STATE);
    }

    /**
     * 查询在线二维码
     */
    private void getOnlineCode(){
        // Failures are ignored, so the offline code stays on screen. A success is passed to the
        // main-looper handler as a CREATE_QR_CODE message that carries the URL.
        new QueryOnlineQrCode().getOnlineCode(new QueryOnlineQrCode.QueryOnlineQrCodeResult() {
            @Override
            public void onSuccess(String url) {
                Message sendMsg = new Message();
                sendMsg.what = CREATE_QR_CODE;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                sendMsg.setData(bundle);
                mHandler.sendMessage(sendMsg);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private final Runnable getCacheRunnable = new Runnable() {
        @Override
        public void run() {
            String key;
            // isYika picks which server key the send-state query asks about.
            if (isYika) {
                key = "SKXB_EVENT_OPENSIM";
            } else {
                key = "CHANGE_MOBILE";
            }
            FormBody formBody = new FormBody.Builder()
                    .add("terminalId", terminalId)
                    .add("key", key)
                    .build();

            SOSLogUtil.i(TAG, "getCacheRunnable : terminalId = " + terminalId + ", key = " + key);

            // Any success response, whatever its body, moves on to a register check through
            // onOpenSim. A failure schedules another send-state round, which counts toward the
            // retry cap.
            HttpCall.getInstance().doAsynPost(HttpConfig.QUERY_SEND_STATE, formBody, new ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    if (destroyed) {
                        return;
                    }
                    onOpenSim();
                }

                @Override
                public void onFail(Throwable exception, int errorCode, String errorMessage) {
                    SOSLogUtil.d(TAG, "getCacheRunnable errorCode = " + errorCode + ", errorMessage = " + errorMessage);

                    if (destroyed) {
                        return;
                    }
                    startQuerySendState();
                }
            });
        }
    };

    /**
     * 开始轮训发送状态
     */
    private void startQuerySendState(){
        // Example: after checkRegister the count is 0, so the first round runs and leaves it at 1.
        // Once 61 rounds have run, the next call sees 61, clears the handler, and polling ends.
        if(retryCount.getAndIncrement() > MAX_RETRY_COUNT){
            mHandler.removeCallbacksAndMessages(null);
            return;
        }

        int delayMills = 5 * 1000;

        Runnable runnable;
        // Without a terminal id the round runs a Register check instead of the send-state query;
        // that check's answer may fill in the id for later rounds.
        if(TextUtils.isEmpty(terminalId)){
            runnable = checkRunnable;
        }else{
            runnable = getCacheRunnable;
        }
        mHandler.postDelayed(runnable, delayMills);
    }

    private void onOpenSim() {
        // openSimEvent 首次轮询在5s之后，后续轮询时间不变
        mHandler.removeCallbacksAndMessages(null);
        // Pending rounds are cleared first so only one check is queued, even if the broadcast and
        // a query success both arrive; the retry count is not reset.
        mHandler.postDelayed(checkRunnable, 5 * 1000);
    }

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if(register == null){
                register = new Register(getApplicationContext(), "0");
            }
            register.startQueryRegister(checkCallback);
        }
    };

    /**
     * Handles each Register answer. Missing register info, a negative isRegister result or a
     * failure schedules the next round; only a positive result ends polling by opening the main
     * screen.
     */
    private final ResultCallback2<CheckBean> checkCallback = new ResultCallback2<CheckBean>() {
        @Override
        public void onSuccess(CheckBean checkBean) {
            CheckBean.RegisterInfoBean registerInfoBean = null;
            if (checkBean != null) {
                registerInfoBean = checkBean.getRegisterInfo();
            }
            if (registerInfoBean == null) {
                startQuerySendState();
                return;
            }


            // Refreshes the terminal id so the next round can switch to the send-state query.
            initTerminalId();
            SOSLogUtil.d(TAG, "checkCallback terminalId = " + terminalId);

            checkBean.getSimInfo();


            if (CheckUtil.getInstance().isRegister("QrCodeBase.checkCallback", registerInfoBean)) {
                onRegistered();
            } else {
                startQuerySendState();
            }
        }

        @Override
        public void onFail(Throwable e, int errorCode, String errorMessage) {
            SOSLogUtil.d(TAG, "checkCallback errorCode = " + errorCode + ", errorMessage = " + errorMessage);

            startQuerySendState();
        }
    };

    /**
     * finish removes this screen so that Back does not return to the QR code.
     */
    private void onRegistered(){
        Intent intent = new Intent(this, BigScreenRevisionActivity.class);
        startActivity(intent);
        finish();
    }
}
