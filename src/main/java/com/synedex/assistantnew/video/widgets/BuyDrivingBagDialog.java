/*
 * Activity shown as a dialog that offers one recommended driving-bag package with a WeChat payment
 * QR code, then waits for payment and closes. onCreate registers the change_vip receiver, reads
 * the intent extras, asks the server for the recommended product and shows any cached QR at once.
 * A successful recommendation fills the labels and requests a fresh QR, and updateEcode then
 * starts a 5-second polling chain on mHandler. Payment success can arrive either as a change_vip
 * broadcast or as a successful poll; both lead to retryCheck, which re-queries registration, saves
 * it and lets renewDone close the dialog with result 99. mHandler, isRun, index, checkRetryCount
 * and registerTag are shared by these steps.
 */
package com.synedex.assistantnew.video.widgets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.OfflineRenewalsActivity;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.repository.PaymentQrCodeContainer;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.assistantnew.video.bean.MobilePayBean;
import com.synedex.assistantnew.video.bean.RecommendProductBean;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;
import com.synedex.common.http.ResultCallback2;
import com.synedex.common.utils.JsonParsingUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

import okhttp3.FormBody;

/**
 * 购买行车保包套餐dialog
 */
public class BuyDrivingBagDialog extends Activity implements View.OnClickListener {

    private static final String TAG = "BuyDrivingBagDialog";
    //自检重试最大次数
    private static final int CHECK_RETRY_MAX = 3;
    /**
     * Sent by updatePayOkUI so that screens registered for this action close after a successful
     * purchase.
     */
    private static final String ACTION_RENEW_CLOSE = "com.synedex.assistantnew.guard.memberrenewal.close";

    private TextView mTvTitle;
    private TextView mPacName;
    private ImageView mIvType;
    private TextView mTvPacInfo;

    /**
     * Set by initData from the saved register info; polling starts only when it is non-empty.
     */
    private String platformsTerminalId;
    /**
     * Sent as payType in the QR request.
     */
    private final static String wxPayType = "1";
    private Context context;
    /**
     * Keeps updateEcode from starting a second polling chain when a new QR arrives; the 60-poll
     * timeout clears it so the refreshed QR can start polling again.
     */
    private boolean isRun;
    private ImageView mIvEcode;
    private PercentLinearLayout center_ll;
    private int checkRetryCount = 0;
    /**
     * Number of polls run in the current chain; it drives the 5-minute timeout in runnable.
     */
    private  int index = 0;
    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity, so the
     * runnables posted here run on the main thread.
     */
    private final Handler mHandler = new Handler();
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.android.ecar.change_vip".equals(intent.getAction())) {
                SOSLogUtil.e(TAG, "收到推送续费成功的消息");
                if (mHandler != null) {
                    // Cancels the next pending poll so the broadcast and the poll do not both
                    // trigger the self-check.
                    mHandler.removeCallbacks(runnable);//移除
                }

                retryCheck();
            }
        }
    };
    /**
     * Filled from the intent in initData and sent with the recommendation request.
     */
    private String itemCode;
    private int eventType;
    /**
     * One poll: any successful reply from the send-state query for SKXB_EVENT_RENEW_SUCCESS counts
     * as payment done. The request is asynchronous, so the code after it has already re-posted
     * this runnable before onSuccess runs.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            FormBody formBody = new FormBody.Builder()
                    .add("terminalId", platformsTerminalId)
                    .add("key", "SKXB_EVENT_RENEW_SUCCESS")
                    .build();
            HttpCall.getInstance().doAsynPost(HttpConfig.QUERY_SEND_STATE, formBody, new ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    if (BuyDrivingBagDialog.this.isFinishing()) {
                        return;
                    }

                    // runOnUiThread puts the self-check on the main thread, whatever thread
                    // delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SOSLogUtil.e(TAG, "续费成功, 调用自检");
                            retryCheck();
                        }
                    });

                    SOSLogUtil.d(TAG, "查询收到");
                    if (mHandler != null) {
                        // Removes the next poll that was already posted further down in run().
                        mHandler.removeCallbacks(runnable);//移除
                    }
                }

                @Override
                public void onFail(Throwable e, int errorCode, String errorMessage) {
                    SOSLogUtil.d(TAG, "checkActiveState errorCode = " + errorCode + ",errorMessage = " + errorMessage);
                }
            });


            // 60次 相当于 5分钟
            index++;
            // At one poll every 5 s, 60 polls take about 5 minutes. On the 61st run index becomes
            // 61, polling stops and a fresh QR is requested, which restarts polling through
            // updateEcode.
            if (index > 60) {
                if (mHandler != null) {
                    // Passing null clears every callback on this handler, including any pending
                    // retryCheckRunnable.
                    mHandler.removeCallbacksAndMessages(null);//移除全部
                }

                if (BuyDrivingBagDialog.this.isFinishing()) {
                    return;
                }
                takePayQrcode(mProductId);
                //恢复标识
                isRun = false;
                index = 0;
            } else {
                if (mHandler != null) {
                    mHandler.postDelayed(this, 5000);    //每隔5s
                }
            }

        }
    };
    /**
     * Stays empty until the recommendation succeeds; the timeout path sends it as productId.
     */
    private String mProductId = "";
    /**
     * Prevents registering the receiver twice; reset once it is unregistered.
     */
    private boolean registerTag=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.dialog_buy_driving_bag);


        registerExitReceiver();
        context = BuyDrivingBagDialog.this;
        isRun = false;
        Log.d(TAG, "onCreate");
        initView();
        // Must run before takeRecommendProduct, which sends the itemCode this step reads.
        initData();

        //1.拿产品推荐包
        takeRecommendProduct();

        //展示缓存中的二维码内容，提高响应速度
        PaymentQrCodeContainer container = new PaymentQrCodeContainer(BuyDrivingBagDialog.this, null);
        // The cached QR is shown at once and replaced when updateEcode loads a fresh one.
        final String qrcodePath = container.readFromCache();
        if (!TextUtils.isEmpty(qrcodePath)) {
            // With both memory and disk caching off, Glide reloads the image every time, even if
            // the path has not changed.
            Glide.with(BuyDrivingBagDialog.this).load(qrcodePath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mIvEcode);
        }

    }

    /**
     * 根据imei、iccid和itemCode拿保包推荐
     */
    private void takeRecommendProduct() {
        //imei号
        String imei = SystemTools.getDeviceImeiNumber(BaseApplication.getInstance());
        String iccid = SystemTools.getIccidNumber(BaseApplication.getInstance());
        String code = itemCode;

        SOSLogUtil.d(TAG, "imei==" + imei + ";iccid=" + iccid + ";itemCode=" + code);
        FormBody formBody = new FormBody.Builder().add("imei", imei)
                .add("iccid", iccid)
                .add("itemCode", code)
                .build();
        HttpCall.getInstance().doAsynPost(HttpConfig.YUNOS_TAKE_RECOMMEND_PRODUCTID, formBody, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (BuyDrivingBagDialog.this.isFinishing()) {
                    return;
                }
                RecommendProductBean recommendBean = JsonParsingUtils.jsonToObjectForGson(response, RecommendProductBean.class);
                // If parsing gives null, nothing changes and the cached QR, if any, stays on
                // screen.
                if (recommendBean != null) {
                    mProductId = recommendBean.getProductId();
                    updateVipInfo(recommendBean);
                }

            }

            @Override
            public void onFail(Throwable e, int errorCode, String errorMessage) {

                if (BuyDrivingBagDialog.this.isFinishing()) {
                    return;
                }
                // When the recommendation cannot be fetched, this dialog closes and the offline
                // renewal screen opens in its place.
                finish();

                Intent intent = new Intent(BuyDrivingBagDialog.this, OfflineRenewalsActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 注册续费成功的广播
     */
    private void registerExitReceiver() {
        // Guards against a second registerReceiver call for the same receiver.
        if (!registerTag) {
            registerTag = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.android.ecar.change_vip");
            registerReceiver(myBroadcastReceiver, intentFilter);
        }
    }


    private void updateVipInfo(RecommendProductBean recommendBean) {
        //请求成功
        mPacName.setText(recommendBean.getProductName());
        mTvPacInfo.setText(recommendBean.getPriceDesc());
        Glide.with(BuyDrivingBagDialog.this).load(recommendBean.getLogoURL())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvType);

        // The QR is requested only after a recommendation has succeeded, using its product id.
        takePayQrcode(recommendBean.getProductId());
    }

    /**
     * payType 1:微信
     *
     * @param productId
     */
    private void takePayQrcode(String productId) {
        // 获取注册信息
        CheckBean.RegisterInfoBean bean = CheckUtil.getInstance().getRegisterInfoBean();
        // Empty strings are the defaults when no register info is saved, so every form value is
        // non-null.
        String cid = "";
        // This local shadows the field of the same name, so the field used by polling is not
        // updated here.
        String platformsTerminalId = "";
        String terminalid = "";
        String mobile = "";
        if (bean != null) {
            cid = "" + bean.getCid();
            platformsTerminalId = bean.getPlatformsTerminalId();
            terminalid = bean.getTerminalid();
            mobile = bean.getMobile();
        }


        FormBody formBody = new FormBody.Builder().add("productId", productId)
                .add("cid", cid)
                .add("platformsTerminalId", platformsTerminalId)
                .add("terminalid", terminalid)
                .add("mobile", mobile)
                .add("isPa", String.valueOf(false))
                .add("payType", wxPayType)//默认微信
                .build();
        HttpCall.getInstance().doAsynPost(HttpConfig.YUNOS_PAY_QR_CODE, formBody, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                SOSLogUtil.i(TAG, "获取二维码数据 ==:" + response);
                if (BuyDrivingBagDialog.this.isFinishing()) {
                    return;
                }
                MobilePayBean mobilePayBean = JsonParsingUtils.jsonToObjectForGson(response, MobilePayBean.class);
                updateEcode(mobilePayBean);
            }

            @Override
            public void onFail(Throwable e, int errorCode, String errorMessage) {
                Log.d(TAG, "获取二维码数据 ==:" + errorMessage);

            }
        });
    }

    /**
     * 生成二维码
     */
    private void updateEcode(MobilePayBean mobilePayBean) {
        // A reply that fails to parse is ignored; the current image and polling state stay as they
        // are.
        if (mobilePayBean == null) {
            return;
        }
        Glide.with(BuyDrivingBagDialog.this).load(mobilePayBean.getQrCodePath())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvEcode);

        //二维码刷新
        String qrcodePath = mobilePayBean.getQrCodePath();

        //添加定时轮训，支付结果查询
        if (!isRun) {
            if (mHandler != null) {
                // Without a terminal id the poll request cannot be built, so no chain is started
                // and payment is then detected only through the change_vip broadcast.
                if (!TextUtils.isEmpty(platformsTerminalId)) {
                    isRun = true;
                    mHandler.postDelayed(runnable, 5 * 1000);    //延时5s,执行 runnable
                }
            }
        }
    }

    /**
     * Re-runs registration after payment; on success it saves the new CheckBean and finishes
     * through renewDone, and on failure it reschedules itself 5 s later within CHECK_RETRY_MAX.
     */
    private final Runnable retryCheckRunnable = new Runnable() {
        @Override
        public void run() {
            Register register = new Register(BuyDrivingBagDialog.this.context, "1");
            register.startQueryRegister(new ResultCallback2<CheckBean>() {
                @Override
                public void onSuccess(CheckBean checkBean) {

                    if (BuyDrivingBagDialog.this.isFinishing()) {
                        return;
                    }

                    if (checkBean == null) {
                        // A null bean goes through onFail with code 504, so it uses the same retry
                        // path as a network error.
                        onFail(null, 504, "服务器返回的注册信息为空！");
                        return;
                    }

                    //保存注册信息
                    CheckUtil.getInstance().saveCheckBean(checkBean);

                    //更新ui
                    renewDone();

                    // 发广播通知注册信息变化
                    CheckUtil.sendChangeMobileBroadcast("BuyDrivingBagDialog");
                }

                @Override
                public void onFail(Throwable e, int errorCode, String errorMessage) {
                    SOSLogUtil.d(TAG, "续费二维码界面重试自检第" + checkRetryCount + "次");
                    if (checkRetryCount < CHECK_RETRY_MAX) {
                        checkRetryCount++;
                        if (mHandler != null) {
                            mHandler.postDelayed(retryCheckRunnable, 5000);//延时5s,执行 runnable
                        }
                    } else {
                        SOSLogUtil.d(TAG, "不再重试.");
                    }
                }
            });

        }
    };

    /**
     * 自检
     */
    private void retryCheck() {
        if (mHandler != null) {
            // Posting rather than calling directly runs the query from the handler's queue, where
            // removeCallbacks can also reach it.
            mHandler.post(retryCheckRunnable);
        }

    }

    /**
     * 续费成功
     */
    private void renewDone() {

        // 续费完成发送广播
        Intent intent = new Intent("com.android.ecar.change_vip");
        // Lets other components learn that the VIP state changed.
        sendBroadcast(intent);

        //因为此时没有销毁，所以需要注销，避免接收service回调两次的广播
        unregisterChangeVipBroadcast();
        // Cleared so a later registerExitReceiver call could register again.
        registerTag = false;
        updatePayOkUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterChangeVipBroadcast sets the receiver to null, so calling it here after
        // renewDone already ran does nothing.
        unregisterChangeVipBroadcast();
        registerTag=false;
        if (mHandler!=null){
            // Stops the payment polling chain once the activity is gone.
            mHandler.removeCallbacks(runnable);
        }

    }

    /**
     * 续费成功，需要注销这个广播
     */
    private void unregisterChangeVipBroadcast() {
        // The null check makes this safe to call more than once.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
    }

    /**
     * 优化UI提示，生效
     */
    private void updatePayOkUI() {
        SOSLogUtil.d(TAG, "服务已开通，请你使用!");

        // Skips the toast and result when the dialog is already closing.
        if (BuyDrivingBagDialog.this.isFinishing()) {
            return;
        }

        Toast mToast = Toast.makeText(getApplicationContext(), "服务已开通，请你使用!", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();

        // 发送广播，拥有行车保包的界面，关闭
        sendBroadcast(new Intent(ACTION_RENEW_CLOSE));
        // Result 99 tells the caller that payment succeeded; the more-packages button uses -1
        // instead.
        setResult(99);
        finish();
    }

    private void initView() {

        mTvTitle = (TextView) findViewById(R.id.tv_recv_nav);
        mPacName = (TextView) findViewById(R.id.tv_package_name);
        mIvType = (ImageView) findViewById(R.id.iv_vip_type);
        mTvPacInfo = (TextView) findViewById(R.id.tv_package_info);
        Button btnMorePackage = (Button) findViewById(R.id.btn_more_package);

        ImageView ivIconType = (ImageView) findViewById(R.id.iv_icon_type);
        TextView tv_txt_type = (TextView) findViewById(R.id.tv_txt_type);

        mIvEcode = (ImageView) this.findViewById(R.id.iv_renewal_fee_ecode);
        center_ll = (PercentLinearLayout) this.findViewById(R.id.center_ll);

        btnMorePackage.setOnClickListener(this);

    }

    /**
     * 初始化终端信息和界面标题
     */
    private void initData() {

        SharePreferenceTools preferences = new SharePreferenceTools(BaseApplication.getInstance());
        String Terminalid = preferences.getSaveTerminalid();
        CheckBean.RegisterInfoBean bean = CheckUtil.getInstance().getRegisterInfoBean();
        if (bean != null) {
            platformsTerminalId = bean.getPlatformsTerminalId();
        }

        Intent dialogIntent = getIntent();
        // With no intent, itemCode stays null and the title is not set.
        if (dialogIntent == null) {
            return;
        }

        //1.保包说明title
        String tipsTitle = dialogIntent.getStringExtra("title");
        // 3.商品的代码
        itemCode = dialogIntent.getStringExtra("itemCode");
        // Defaults to 0 when the caller passes no eventType; it is reported by the more-packages
        // button.
        eventType = dialogIntent.getIntExtra("eventType", 0);

        mTvTitle.setText(tipsTitle);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_close:
                finish();
                break;
            case R.id.btn_more_package:
                //  多购套餐
                if (CallUtils.isFastClick()) {
                    AppDataEvent.upEvent(3, eventType);
                    // -1 equals Activity.RESULT_OK and tells this exit apart from the 99 used
                    // after payment.
                    setResult(-1);
                    finish();

                }

                break;
        }
    }

    /**
     * 付款页计时
     */
    @Override
    public void onPause() {
        super.onPause();
        // Reports 1 on pause and 0 on resume under the same page name, bracketing the time the
        // payment page is visible.
        AppDataEvent.addUpTime(1, "微信支付宝付款页");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppDataEvent.addUpTime(0, "微信支付宝付款页");
    }

    /**
     * dialog点击空白关闭
     * 给当前对话框设置点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //如果触摸位置不在指定的view的区域范围内
        if (!inRangeOfView(center_ll, event)) {
            // Any touch outside center_ll closes the dialog; false is returned either way.
            finish();//关闭页面
        }
        return false;
    }

    /**
     * 获取点击事件是不是在View内
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        // getRawX and getRawY are screen coordinates, so the view's screen position is used for
        // the comparison. For a view at (100, 200) that is 300 by 150, raw (350, 300) is inside
        // and (450, 300) is outside; points on the edges count as inside.
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x
                || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y
                || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }
}
