/*
 * Shows a purchase page for one membership product, with its icon, name and red price, and a
 * WeChat QR code the user scans to pay. On creation it draws a locally generated QR code from a
 * redirect URL, then asks the server for a payment QR code and loads it with Glide. Once that
 * response arrives, a handler loop asks the server every five seconds whether the renew-success
 * event was sent, and after 61 unanswered polls it fetches a new QR code and starts over. A
 * successful poll or an incoming change_vip broadcast runs a retried registration self-check,
 * whose success saves the result, broadcasts change_vip, shows a toast and closes the page.
 */
package com.synedex.assistantnew.video.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.local.bean.vip.VipProductForApp;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.utils.CodeUtils;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.assistantnew.video.bean.MobilePayBean;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;
import com.synedex.common.http.ResultCallback2;
import com.synedex.common.utils.JsonParsingUtils;

import okhttp3.FormBody;

/**
 * 购买产品付费页面.
 */
public class BuyProductDialog extends FragmentActivity implements View.OnClickListener {
    /**
     * Extras keys written by generateIntent and read back in onCreate; both sides must use these
     * same constants.
     */
    private static final String EXTRA_PRODUCT_NAME = "extra_product_name";
    private static final String EXTRA_PRODUCT_ICON_URL = "extra_product_icon_url";
    private static final String EXTRA_PAY_PRICE = "extra_pay_price";
    private static final String EXTRA_PRODUCT_ID = "extra_product_id";
    private static final String EXTRA_PFT_FLAG = "extra_pft_flag";
    private static final String EXTRA_DISCOUNT = "extra_discount";
    public static final String TAG = "BuyDrivingBagDialog";

    public static final String ACTION_RENEW_CLOSE = "com.synedex.assistantnew.guard.memberrenewal.close";

    /** 微信的支付方式 */
    private static final String wxPayType = "1";
    private static final int CHECK_RETRY_MAX = 3;     // 自检重试最大次数

    private String productName;
    /**
     * Filled from extras in onCreate; Bundle getters return 0 for missing numeric extras, so these
     * are not null once onCreate has read them.
     */
    private Double payPrice;
    private Integer productId;
    private Double discount;
    private String productIconUrl;

    private TextView productNameTv;
    private TextView productPriceTv;
    private ImageView productIconIv;
    private String pftFlag;

    private ImageView wechatQrCodeIv;
    private View container;
    /**
     * Read once in initData from stored registration info and sent as terminalId by each poll; an
     * empty value keeps updateEcode from starting the poll loop.
     */
    private String platformsTerminalId;
    /**
     * Polls made since the loop last started; reset to 0 when the loop hands over to a QR refresh.
     */
    private int index = 0;

    /** 续费统计事件类型 */
    private int eventType;

    /**
     * Created without an explicit Looper, so it binds to the thread constructing the activity, the
     * main thread, where both the poll and self-check runnables run.
     */
    Handler mHandler = new Handler();
    /**
     * Never reset, so the retries are one budget for the page's whole life, shared by every
     * self-check it starts.
     */
    private int checkRetryCount = 0;    // 已用来标记自检重试次数
    private ChangeVipBroadcast changeVipBroadcast;//广播接收会员变更
    Context context;
    /**
     * True while the poll loop is scheduled; stops updateEcode from starting a second loop, and is
     * cleared only when the loop hands over to a QR refresh.
     */
    boolean isRun;
    boolean getWeChatCode = false;
    /**
     * Poll step: each run fires one async query for the renew-success event and then, without
     * waiting, schedules the next run 5 s later. A successful reply starts the self-check and
     * removes the already scheduled next run, ending the loop while isRun stays true. Example: run
     * n leaves index at n, so runs 1 to 60 reschedule and run 61, about 305 s after polling began,
     * requests a fresh QR code, whose arrival restarts polling.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            final FormBody body = new FormBody.Builder()
                    .add("terminalId", platformsTerminalId)
                    .add("key", "SKXB_EVENT_RENEW_SUCCESS")
                    .build();
            HttpCall.getInstance().doAsynPost(HttpConfig.QUERY_SEND_STATE, body, new ResultCallback() {
                @Override
                public void onSuccess(final String content) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SOSLogUtil.e(TAG, "续费成功, 调用自检");
                            retryCheck();
                        }
                    });
                    SOSLogUtil.d(TAG, "查询收到" );
                    if (mHandler != null) {
                        mHandler.removeCallbacks(runnable);
                    }
                }

                @Override
                public void onFail(Throwable e, int errorCode, String errorMessage) {
                    SOSLogUtil.d(TAG, "checkActiveState errorCode = " + errorCode + ",errorMessage = " + errorMessage);
                }
            });
            index++;
            if (index > 60) {
                if (mHandler != null) {
                    // Clears every pending message on the handler, including a queued self-check
                    // retry, not only this runnable.
                    mHandler.removeCallbacksAndMessages(null);
                }
                // When the page is closing no new QR request is sent, and isRun and index keep
                // their values.
                if (isFinishing()) return;
                takePayQrCode();
                isRun = false;
                index = 0;
            } else {
                if (mHandler != null) {
                    mHandler.postDelayed(this, 5000);
                }
            }
        }
    };

    /**
     * Self-check: queries registration state and treats a non-null CheckBean as proof the renewal
     * took effect. A null result goes into onFail with code 504, so it shares the retry path. Each
     * failure posts another attempt 5 s later while checkRetryCount is below CHECK_RETRY_MAX;
     * counts 0, 1 and 2 are logged before retrying and 3 stops, so at most four attempts are made.
     */
    private final Runnable retryCheckRunnable = new Runnable() {
        @Override
        public void run() {
            Register register = new Register(context,"1");
            register.startQueryRegister(new ResultCallback2<CheckBean>() {

                @Override
                public void onSuccess(final CheckBean result) {
                    if (result != null) { //注册成功
                        CheckUtil.getInstance().saveCheckBean(result);
                        renewDone();
                        CheckUtil.sendChangeMobileBroadcast("BuyProductDialog");
                    } else {
                        onFail(null,504,"服务器返回的注册信息为空！");
                    }
                }

                @Override
                public void onFail(final Throwable throwable, int errorCode, final String errorMessage) {
                    SOSLogUtil.d(TAG,"续费二维码界面重试自检第"+checkRetryCount+"次");
                    if(checkRetryCount < CHECK_RETRY_MAX) {
                        checkRetryCount++;
                        if (mHandler != null) {
                            mHandler.postDelayed(retryCheckRunnable, 5000);
                        }
                    }else {
                        SOSLogUtil.d(TAG, "不再重试.");
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_product);
        context = this;
        isRun = false;

        // Without extras there is no product to show, so the page closes before any receiver or
        // request is set up; onDestroy then finds no receiver to unregister.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        productName = bundle.getString(EXTRA_PRODUCT_NAME);
        productIconUrl = bundle.getString(EXTRA_PRODUCT_ICON_URL);
        payPrice = bundle.getDouble(EXTRA_PAY_PRICE);
        productId = bundle.getInt(EXTRA_PRODUCT_ID);
        pftFlag = bundle.getString(EXTRA_PFT_FLAG);
        discount  = bundle.getDouble(EXTRA_DISCOUNT);
        // Registered before initData starts the network flow, so a change_vip broadcast arriving
        // during the QR request is still handled.
        registerChangeVipBroadcast();
        initView();
        initData();
        // Fallback QR of 300 by 300 pixels pointing at a redirect page for this productId, shown
        // at once and replaced if the server QR later loads into the same view; a failed encode
        // leaves the view unchanged.
        String url = HttpConfig.getSIMUrl() + "/wechat/menu/redirectNew.do?menuId=252&productId="+productId;
        Bitmap bitmap = null;
        try {
            bitmap = CodeUtils.createImage(this,url,300,300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            wechatQrCodeIv.setImageBitmap(bitmap);
        }
    }

    /**
     * Packs the extras onCreate reads. FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as
     * a service or the application context, start this page.
     */
    public static Intent generateIntent(Context context, VipProductForApp product) {
        Intent intent = new Intent(context, BuyProductDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PRODUCT_NAME, product.getProductName());
        intent.putExtra(EXTRA_PRODUCT_ICON_URL, product.getIconUrl());
        intent.putExtra(EXTRA_PAY_PRICE, product.getPayPrice());
        intent.putExtra(EXTRA_PRODUCT_ID, product.getProductId());
        intent.putExtra(EXTRA_PFT_FLAG, product.getPftFlag());
        intent.putExtra(EXTRA_DISCOUNT,product.getDiscount());
        return intent;
    }

    /**
     * The null check keeps a second call from registering another receiver.
     */
    public void registerChangeVipBroadcast() {
        if (changeVipBroadcast == null) {
            changeVipBroadcast = new ChangeVipBroadcast();
            IntentFilter intentFilter = new IntentFilter("com.android.ecar.change_vip");
            registerReceiver(changeVipBroadcast, intentFilter);
        }
    }

    /**
     * Clearing the field lets renewDone and onDestroy both call this while only the first call
     * unregisters.
     */
    public void unregisterChangeVipBroadcast() {
        if (changeVipBroadcast != null) {
            unregisterReceiver(changeVipBroadcast);
            changeVipBroadcast = null;
        }
    }



    /**
     * Converts the boxed productId to text, so 42 becomes "42".
     */
    private void takePayQrCode() {
        String productId = String.valueOf(this.productId);
        takePayQrcode(productId);
    }

    /**
     * Requests a WeChat payment QR code for the product. Registration values are read fresh into
     * locals rather than from the platformsTerminalId field, and stay empty strings when no
     * registration info is stored. The price field carries the discount extra, not payPrice; isPa
     * is sent as the text "false" and payType as wxPayType.
     */
    private void takePayQrcode(String productId) {
        String cid = "";
        String mobile = "";
        String platformsTerminalId = "";
        String terminalid = "";
        CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        if (registerInfoBean != null) {
            cid = cid + registerInfoBean.getCid();
            platformsTerminalId = registerInfoBean.getPlatformsTerminalId();
            terminalid = registerInfoBean.getTerminalid();
            mobile = registerInfoBean.getMobile();
        }
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("productId", productId)
                .add("cid", cid)
                .add("platformsTerminalId", platformsTerminalId)
                .add("terminalid", terminalid)
                .add("mobile", mobile)
                .add("isPa", String.valueOf(false))
                .add("payType", wxPayType)//payType 1:微信支付
                .add("pftFlag", pftFlag)
                .add("price", String.valueOf(discount));
        FormBody requestBody = formBodyBuilder.build();
        HttpCall.getInstance().doAsynPost(HttpConfig.YUNOS_PAY_QR_CODE, requestBody, new ResultCallback() {
            @Override
            public void onSuccess(String content) {
                MobilePayBean mobilePayBean = JsonParsingUtils.jsonToObjectForGson(content, MobilePayBean.class);
                SOSLogUtil.d(TAG,"获取续费二维码 : " + mobilePayBean);
                getWeChatCode = true;
                // A response arriving after the page began finishing is dropped, so nothing is
                // loaded into a closing activity.
                if (BuyProductDialog.this.isFinishing()) return;
                updateEcode(mobilePayBean);

            }

            @Override
            public void onFail(Throwable e, int errorCode, String errorMessage) {
                SOSLogUtil.e(TAG,"获取续费二维码失败 : " + errorCode + " : " + errorMessage);
            }
        });
    }

    /**
     * Loads the server QR image with memory and disk caching off, so each refreshed code is
     * fetched anew rather than an old image being reused. The poll loop is then started 5 s later
     * unless it is running or no terminal id is known; this step is reached even when the response
     * parsed to null.
     */
    private void updateEcode(MobilePayBean mobilePayBean) {
        if (mobilePayBean != null && wechatQrCodeIv != null) {
            RequestBuilder<Drawable> builder = Glide.with(this).load(mobilePayBean.getQrCodePath()).transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true);
            builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(wechatQrCodeIv);
        }
        if (!isRun && mHandler != null && !TextUtils.isEmpty(platformsTerminalId)) {
            isRun = true;
            mHandler.postDelayed(runnable,5000);
        }
    }




    /**
     * 开始重试自检
     */
    private void retryCheck() {
        // Posting instead of calling directly runs the self-check on the handler's thread, where
        // onFail can schedule retries on the same handler.
        if(mHandler != null){
            mHandler.post(retryCheckRunnable);
        }
    }

    /**
     * 续费成功 finish 当前页面
     */
    private void renewDone() {
        // Announces the VIP change to the rest of the app, then unregisters this page's own
        // receiver in the same step so it does not react to that broadcast with another
        // self-check; finally shows success and closes.
        sendBroadcast(new Intent("com.android.ecar.change_vip"));
        unregisterChangeVipBroadcast();
        updatePayOkUI();
    }

    @Override
    protected void onDestroy() {
        // Removes only the poll runnable; the receiver is dropped here unless renewDone already
        // did so.
        super.onDestroy();
        unregisterChangeVipBroadcast();
        if(mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 更新支付成功UI
     */
    private void updatePayOkUI() {
        // The toast uses the application context so it stays up after this activity finishes right
        // below.
        if (isFinishing()) return;
        Toast toast = Toast.makeText(getApplicationContext(), "服务已开通，请你使用!", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        finish();
    }

    /**
     * Only the close area gets a listener here, through viewClick.
     */
    public void initView() {
        container = findViewById(R.id.rl_close);
        container.setOnClickListener(viewClick);
        productIconIv = (ImageView) findViewById(R.id.product_icon_iv);
        productNameTv = (TextView) findViewById(R.id.product_name_tv);
        productPriceTv = (TextView) findViewById(R.id.product_price_tv);
        wechatQrCodeIv = (ImageView) findViewById(R.id.wechat_pay_qrcode_iv);


    }

    /**
     * Starts the loading drawable only when the resource inflates to an AnimationDrawable.
     */
    private void startLoadingAnim(ImageView iv) {
        if (iv == null) return;
        iv.setImageResource(R.drawable.loading);
        Drawable loadingDrawable = iv.getDrawable();
        if (loadingDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) loadingDrawable).start();
        }
    }

    /**
     * Resets the view to the loading drawable and stops it if it is an AnimationDrawable.
     */
    private void stopLoadingAnim(ImageView iv) {
        if (iv == null) return;
        iv.setImageResource(R.drawable.loading);
        Drawable loadingDrawable = iv.getDrawable();
        if (loadingDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) loadingDrawable).stop();
        }
    }

    /**
     * Fills the product views, then starts the QR request. platformsTerminalId must be read before
     * takePayQrCode, because updateEcode checks it to decide whether to poll. Example: payPrice
     * 30.0 gives "30.0元", with only "30.0", indices 0 to 4, coloured red.
     */
    private void initData() {
        String priceStr = String.valueOf(payPrice);
        RequestBuilder<Drawable> builder = Glide.with(this).load(productIconUrl).skipMemoryCache(true);
        builder.diskCacheStrategy(DiskCacheStrategy.NONE).into(productIconIv);
        productNameTv.setText(productName);
        String unit = "元";
        SpannableString spanStr = new SpannableString(priceStr + unit);
        spanStr.setSpan(new ForegroundColorSpan(Color.RED), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        productPriceTv.setText(spanStr);
        CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        if (registerInfoBean != null) {
            platformsTerminalId = registerInfoBean.getPlatformsTerminalId();
        }
        takePayQrCode();
    }

    @Override
    public void onClick(View view) {
        // btn_more_package acts only when CallUtils.isFastClick returns true; it reports event 3
        // with eventType and sets RESULT_OK, so the caller can tell this exit from a plain close,
        // which leaves the default canceled result.
        switch (view.getId()) {
            case R.id.btn_more_package:
                if (CallUtils.isFastClick()) {
                    AppDataEvent.upEvent(3, eventType);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.rl_close:
                finish();
                break;
        }
    }
    /**
     * Attached to the close area in initView; finishing here leaves the poll loop to be removed in
     * onDestroy.
     */
    private final View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_close:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Flag 0 on resume and 1 on pause, under the same label, mark the page entering and
        // leaving the foreground.
        super.onResume();
        AppDataEvent.addUpTime(0, "会员购买也支付页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppDataEvent.addUpTime(1, "会员购买也支付页");
    }

    /**
     * Handles change_vip sent from elsewhere, such as a pushed renewal notice: it stops the poll
     * loop and runs the same self-check a successful poll would.
     */
    private class ChangeVipBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.ecar.change_vip".equals(action)) {
                SOSLogUtil.e(TAG, "收到推送续费成功的消息");
                if (mHandler != null) {
                    mHandler.removeCallbacks(runnable);
                }
                retryCheck();
            }
        }
    }
}
