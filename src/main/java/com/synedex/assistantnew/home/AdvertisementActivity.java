/*
 * Shows a full-screen advertisement as an image, a video or a web page, chosen from the launch
 * extras. It closes on a timer, when a video ends, or through the back control. The static
 * starters check the URL and pass url, type, stay time and link as extras; onCreate reads them,
 * and initView picks one of three show methods, each of which makes only its own view visible. For
 * images the countdown starts only once the picture has loaded, and tapping the picture when a
 * link is present replaces it with the linked page. Video playback is suspended, resumed and
 * released through the shared player manager across the lifecycle.
 */
package com.synedex.assistantnew.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.webview.WebViewHelper;
import com.player.TxVideoPlayerController;
import com.player.VideoPlayer;
import com.player.VideoPlayerManager;

/**
 * 广告详情弹窗
 */
public class AdvertisementActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AdvertisementActivity";
    /**
     * Message 0 drives the once-per-second countdown, and message 1 reveals the back control.
     */
    private static final int MSG_COUNT_DOWN = 0;
    private String url;
    private String link;
    private String type;
    private ImageView back;
    /**
     * Remaining whole seconds, decremented by the countdown handler.
     */
    private int stayTime;
    private ImageView imageAd;
    private VideoPlayer videoPlayer;
    private WebView mWebview_ad;
    private final Handler mUiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNT_DOWN:
                    // Checked before the decrement. A stay time of 3 re-posts at 3, 2 and 1 and
                    // finishes on the fourth tick, about four seconds after the image loads.
                    if (stayTime < 1) {
                        AdvertisementActivity.this.finishActivity();
                    } else {
                        mUiHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                    }
                    stayTime--;
                    break;
                case 1:
                    back.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Starts nothing unless context is non-null and StringUtil.isHttpStr accepts the url. No type
     * extra is passed, so the page opens in the web view, and with no stayTime no countdown runs.
     */
    public static void startBrowseAD(Context context, String url) {
        SOSLogUtil.d(TAG, "startBrowseAD url = " + url);
        if (context != null && StringUtil.isHttpStr(url)) {
            Intent intent = new Intent(context, AdvertisementActivity.class);
            intent.putExtra("url", url);
            // NEW_TASK lets a non-activity context launch this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * stayTime is expected in milliseconds, and onCreate converts it to seconds.
     */
    public static void startBrowseAD(Context context, String url, String type, int stayTime, String link) {
        SOSLogUtil.d(TAG, "startBrowseAD url = " + url + ",type = " + type + ",stayTime = " + stayTime + ",link = " + link);
        if (context != null && StringUtil.isHttpStr(url)) {
            Intent intent = new Intent(context, AdvertisementActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("type", type);
            intent.putExtra("stayTime", stayTime);
            intent.putExtra("link", link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewHelper.hookWebView();
        setContentView(R.layout.dpj_advertisement_dialog);
        Intent intent = getIntent();
        // Without extras there is no url to show, so the screen closes at once.
        if (intent == null || intent.getExtras() == null) {
            SOSLogUtil.e(TAG, "AdvertisementActivity 参数不能为空！");
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        url = bundle.getString("url");
        link = bundle.getString("link");
        type = bundle.getString("type");
        // stayTime 以毫秒传入，这里换算为秒
        stayTime = bundle.getInt("stayTime", -1) / 1000;
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back_ad);
        imageAd = (ImageView) findViewById(R.id.image_ad);
        videoPlayer = (VideoPlayer) findViewById(R.id.video_ad);
        mWebview_ad = (WebView) findViewById(R.id.webview_ad);

        back.setOnClickListener(this);
        imageAd.setOnClickListener(this);

        // Any type other than image or video, including null, shows url as a web page.
        if ("image".equals(type)) {
            showImageView();
        } else if ("video".equals(type)) {
            showVideoPlay();
        } else {
            showWebView(url);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_ad) {
            // Drops any pending countdown tick so it cannot call finishActivity again after this
            // close.
            mUiHandler.removeCallbacksAndMessages(null);
            finishActivity();
        } else if (v.getId() == R.id.image_ad) {
            // Without a link the tap does nothing. With one, the same screen switches to the web
            // view and shows the link, and any running countdown keeps running.
            if (TextUtils.isEmpty(link)) {
                return;
            }
            showWebView(link);
        }
    }

    /**
     * 展示 图片
     */
    private void showImageView() {
        back.setVisibility(View.VISIBLE);
        imageAd.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.GONE);
        mWebview_ad.setVisibility(View.GONE);
        Glide.with(this)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The countdown starts only after the image is shown. After a failed load,
                        // the back control is the only way to close the screen.
                        if (stayTime > 0) {
                            mUiHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                        }
                        mUiHandler.sendEmptyMessage(1);
                        // Returning false lets Glide still put the drawable into imageAd.
                        return false;
                    }
                })
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE) //不做磁盘缓存
                .into(imageAd);
    }

    /**
     * 展示 视频
     */
    private void showVideoPlay() {
        back.setVisibility(View.VISIBLE);
        imageAd.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        mWebview_ad.setVisibility(View.GONE);

        videoPlayer = (VideoPlayer) findViewById(R.id.video_ad);
        videoPlayer.setUp(url, null);
        TxVideoPlayerController txVideoPlayerController = new TxVideoPlayerController(this);
        txVideoPlayerController.setTitle("视频广告");
        // frame takes its time in microseconds, so 1000000 makes the cover the frame at one
        // second.
        Glide.with(this)
                .setDefaultRequestOptions(
                        new RequestOptions()
                                //取视频中的一帧作为封面
                                .frame(1000000))
                //要加载的视频地址
                .load(url)
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE) //不做磁盘缓存
                .into(txVideoPlayerController.imageView());
        videoPlayer.setController(txVideoPlayerController);
        videoPlayer.seekTo(0);

        videoPlayer.start();
        // When playback ends the screen closes with finish, and onDestroy then releases the
        // player.
        videoPlayer.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                AdvertisementActivity.this.finish();
            }
        });
    }

    /**
     * 展示 网页
     *
     * @param url
     */
    private void showWebView(String url) {
        back.setVisibility(View.VISIBLE);
        imageAd.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
        mWebview_ad.setVisibility(View.VISIBLE);
        // These settings apply to whichever page is loaded here, either the ad url or the image
        // link.
        WebSettings settings = mWebview_ad.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //打开Javascript
        settings.setJavaScriptEnabled(true);
        // 允许加载网络图片
        settings.setBlockNetworkImage(false);
        //是否允许JS可以执行window.open()
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否允许页面可以缩放
        settings.setSupportZoom(true);
        // 是否以窄列的形式显示网页
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 扩大比例的缩放
        settings.setUseWideViewPort(true);
        // 自适配屏幕
        settings.setLoadWithOverviewMode(true);

        mWebview_ad.loadUrl(url);
        // On Lollipop and later, mixed content is blocked by default. This allows http resources
        // inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebview_ad.loadUrl(url);
        //设置Web视图
        WebViewHelper.setWebViewClient(mWebview_ad);
    }

    private void finishActivity() {
        // Only the video path releases the player before closing. onDestroy releases it again for
        // every type.
        if ("video".equals(type)) {
            VideoPlayerManager.instance().releaseVideoPlayer();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUiHandler.removeCallbacksAndMessages(null);
        VideoPlayerManager.instance().releaseVideoPlayer();
        // After cleanup the whole process is ended, so anything else running in it stops too.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is suspended while the screen is not in front and resumed in onResume when it
        // returns.
        VideoPlayerManager.instance().suspendVideoPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayerManager.instance().resumeVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // If the player manager handles back, nothing else happens. Otherwise, web history is
        // stepped back before the screen is closed.
        if (VideoPlayerManager.instance().onBackPressd()) return;
        if (mWebview_ad != null && mWebview_ad.canGoBack()) {
            mWebview_ad.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
