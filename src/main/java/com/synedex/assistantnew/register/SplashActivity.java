/*
 * Shows the launch screen, waits until an IMEI can be read, then runs a SplashChecker and routes
 * to the QR-code screen or the main screen depending on the result. Handler messages drive the
 * IMEI retry loop. onDestroy removes pending messages, stops the checker and cancels the play
 * task, so nothing continues once the activity is gone.
 */
package com.synedex.assistantnew.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.BigScreenRevisionActivity;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.utils.ConstantUtils;
import com.synedex.assistantnew.utils.MediaPlayerUtil2;
import com.synedex.assistantnew.utils.SystemTools;
import com.tencent.cos.xml.utils.SharePreferenceUtils;

public class SplashActivity extends Activity {

    public static final String TAG = "SplashActivity";
    private int showTime;
    private static final int NOT_NOTICE = 2; // 无需提示
    private Bitmap ad_bmp;
    private static final int FINISH_ACTIVITY = 0;
    private static final int MAX_GET_DEVICE_COUNT = 60;
    private int mGetDeviceInfoCount = 0;
    private static final int MSG_GET_DEVICE_INFO = 10;
    private final IChecker mChecker = new SplashChecker();
    private boolean mPlayTaskStarted = false;

    /**
     * Returning false also lets the Handler's own handleMessage run, which does nothing for a
     * plain Handler.
     */
    private final Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case FINISH_ACTIVITY:
                Toast.makeText(SplashActivity.this, "网络异常或自检异常，请检查网络！", Toast.LENGTH_LONG).show();
                finish();
                break;
            case MSG_GET_DEVICE_INFO:
                getDeviceInfo();
                break;
            default:
                break;
        }
        return false;
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this launch only brought an existing task to the front, the new instance closes at
        // once instead of running a second check.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Runs only while the flag is unset: the log is cleared once and the flag is stored, so
        // later launches skip this step.
        if (TextUtils.isEmpty(SharePreferenceUtils.instance(this).getValue("FIRST_LAUNCH"))) {
            SOSLogUtil.clear();
            SharePreferenceUtils.instance(this).updateValue("FIRST_LAUNCH", "true");
        }
        setContentView(R.layout.dpj_activity_register_layout);
        init();

    }

    private void init() {
        SystemTools.stopService(getApplicationContext(), BootService.class);
        mGetDeviceInfoCount = 0;
        // Posting the message instead of calling getDeviceInfo directly lets onCreate return
        // first; resetting the counter restores the full retry budget.
        mHandler.sendEmptyMessage(MSG_GET_DEVICE_INFO);
    }

    private void startQrCode(boolean isYika) {
        Intent intent = new Intent(SplashActivity.this, QrCodeFullScreenActivity.class);
        intent.putExtra("isYika", isYika);
        SplashActivity.this.startActivity(intent);
        finish();
    }

    public void stepMainActivity() {
        SOSLogUtil.d(TAG, "stepMainActivity");
        Intent intent = new Intent(SplashActivity.this, BigScreenRevisionActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mChecker.stop();
        if (ad_bmp != null && !ad_bmp.isRecycled()) {
            ad_bmp.recycle();
        }
        ad_bmp = null;
        // Cancels play task 1 only if getDeviceInfo started it, which keeps receivePlayTask and
        // cancelPlayTask paired.
        if (mPlayTaskStarted) {
            MediaPlayerUtil2.getInstance(this).cancelPlayTask(1);
        }

    }

    private final CheckCallback mCheckCallback = new CheckCallback() {
        @Override
        public void onCheckEnd(boolean success, boolean isYika, boolean isReg) {
            // The first flag is the checker's needShowQRCode. When it is true, the checker has
            // already opened the QR or error screen itself, so this screen just closes.
            if (success) {
                finish();
            } else {
                // 有SIM卡但没有注册, 需要显示二维码
                if (!isReg && isYika) {
                    startQrCode(isYika);
                } else {
                    // Every other case goes to the main screen and resets the threshold config to
                    // 0. This includes a registered device and one without SIM info.
                    stepMainActivity();
                    ConstantUtils.getInstance().setThresholdConfig(0);
                }
            }

        }
    };


    /**
     * 获取IMEI, 读取失败时每秒重试, 多次失败后显示错误页面
     */
    private void getDeviceInfo() {
        String deviceImei = SystemTools.getDeviceImeiNumber(getApplicationContext());
        if (TextUtils.isEmpty(deviceImei)) {
            // Empty reads at counts 0 to 3 each schedule a retry one second later. The fifth empty
            // read, at count 4, opens the error screen about four seconds after the first try.
            if (mGetDeviceInfoCount > 3) {
                SOSLogUtil.e(TAG, "没有读取到imei, 结束");
                Intent intent = new Intent(this, QrCodeFullScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Register.EXTRA_KEY_SHOW_ERROR_CODE, Register.ERROR_IMEI_NULL);
                intent.putExtra(Register.EXTRA_KEY_SHOW_ERROR_MSG, "没有读取到imei");
                startActivity(intent);
                finish();
            } else {
                mGetDeviceInfoCount++;
                mHandler.sendEmptyMessageDelayed(MSG_GET_DEVICE_INFO, 1000);
                SOSLogUtil.e(TAG, "没有获取到imei，1s后重试");
            }
        } else {
            // Once an IMEI is present, play task 1 starts and the check runs with needAuth false;
            // the flag tells onDestroy to cancel the task.
            MediaPlayerUtil2.getInstance(this).receivePlayTask(1);
            mPlayTaskStarted = true;
            mChecker.check(false, mCheckCallback);
        }
    }


}
