/*
 * Drives an auto-rotating ad banner on a ViewPager that mixes image and video pages. Pages come
 * from an ad list cached in shared preferences under "key_ad". The constructor registers for local
 * broadcasts and fetches a fresh list from the server, and a good reply is cached and reloaded
 * into the adapter. Each page selection calls doShow, which either queues a timed switch for an
 * image or plays a video and switches when it ends; a Handler message moves the pager, and the
 * scroll-state listener jumps off the padded end copies so the loop seems endless. The host
 * forwards its lifecycle through onPause, onResume, onDestroy and onBackPressed.
 */
package com.synedex.assistantnew.bannermul;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.post.advertisement.AdUrlDao;
import com.synedex.assistantnew.data.local.bean.advertisement.AdList;
import com.synedex.assistantnew.home.AdvertisementActivity;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.common.http.RequestListener;
import com.synedex.common.utils.JavaClassUtil;
import com.google.gson.Gson;
import com.player.TxVideoPlayerController;
import com.player.VideoPlayer;
import com.player.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BannerManager {
    public static final String TAG = BannerManager.class.getSimpleName();
    /**
     * Fixed milliseconds an image page stays before doShow's queued switch fires.
     */
    private static final int IMAGE_SHOW_TIME = 5000;
    private static final int SWITCH_TO_NEXT_PAGE = 0;
    /**
     * Index into mData of the shown page; onPageSelected keeps it in step with the pager, and
     * doShow finds video views by it as their tag.
     */
    private int currentItem = 0;
    /**
     * Decides whether the switch handler really moves the pager and whether idle scrolls jump off
     * the padded copies; set only for more than one page, cleared by onPause.
     */
    private boolean isAutoPlay = false;
    private SimplePagerAdapter adapter;
    /**
     * Same list object the adapter holds, because getCacheData refills it in place and returns it.
     */
    private List<PageBean> mData = new ArrayList<>();
    private ViewPager mViewPager;
    private VideoPlayer player;
    private final Context mContext;

    public BannerManager(Context context) {
        mContext = context;
        initBroadcastReceiver();
        // Its success path calls notifyDataChanged, which uses the adapter, so initViewPager must
        // have run by then.
        getAdvertisingData();
    }

    /**
     * 注册广播接收者
     */
    private void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AD_PUSH");
        intentFilter.addAction("VIDEO_BACK");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(br, intentFilter);
    }

    /**
     * 初始化ViewPager
     *
     * @param viewPager ViewPager
     */
    public void initViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        adapter = new SimplePagerAdapter(mContext);
        mData = getCacheData();
        adapter.setData(mData);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(currentItem);
        mViewPager.addOnPageChangeListener(new BannerOnPageChangeListener());
    }

    /**
     * Clears any pending switch first so only one is queued, then shows the pager's current page:
     * an image releases any playing video and queues a switch after IMAGE_SHOW_TIME, a video
     * starts playing in its page view and queues the switch on completion.
     */
    public synchronized void doShow() {
        mHandler.removeCallbacksAndMessages(null);
        PageBean page = mData.get(mViewPager.getCurrentItem());
        if (page.getType() == PageBean.DATA_TYPE_IMAGE) {
            VideoPlayerManager.instance().releaseVideoPlayer();
            mHandler.sendEmptyMessageDelayed(SWITCH_TO_NEXT_PAGE, IMAGE_SHOW_TIME);
        } else if (page.getType() == PageBean.DATA_TYPE_VIDEO) {
            // The adapter tags each page view with its position; if this view isn't built yet,
            // nothing plays and no switch is queued, so rotation waits for the next selection or
            // resume.
            View childAt = mViewPager.findViewWithTag(currentItem);
            Log.e(TAG, "doShow  DATA_TYPE_VIDEO currentItem = " + currentItem + ",view = " + childAt);
            if (childAt == null) return;
            VideoPlayerManager.instance().releaseVideoPlayer();
            TxVideoPlayerController controller;
            player = childAt.findViewById(R.id.player);
            if (player == null) return;
            player.setUp(page.getPath(), null);
            controller = new TxVideoPlayerController(mContext);
            controller.setTitle("视频广告");
            // Glide takes this frame time in microseconds, so the cover image is the video's frame
            // at one second.
            RequestOptions options = new RequestOptions().frame(1000 * 1000);
            Glide.with(mContext)
                    .setDefaultRequestOptions(options)
                    .load(page.getPath())
                    .into(controller.imageView());
            player.setController(controller);
            player.seekTo(0L);
            player.start();
            player.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // After a video the switch is sent at once, with no image-style wait.
                    player.exitFullScreen();
                    mHandler.sendEmptyMessage(SWITCH_TO_NEXT_PAGE);
                }
            });
        }
    }

    public void onPause() {
        Log.e(TAG, "pauseVideo");
        // Stops the handler from moving the pager and drops any queued switch; onResume turns
        // rotation back on.
        isAutoPlay = false;
        mHandler.removeCallbacksAndMessages(null);
        VideoPlayerManager.instance().suspendVideoPlayer();
    }


    public void onResume() {
        Log.e(TAG, "resumeVideo");
        if (mData.size() > 1) {
            isAutoPlay = true;
        }
        // Posted so doShow runs after the pager has laid out its pages, when findViewWithTag can
        // find a video view.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                doShow();
            }
        });
    }

    public void onDestroy() {
        if (br != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(br);
        // Drops queued switches so nothing touches the pager after teardown.
        mHandler.removeCallbacksAndMessages(null);
        VideoPlayerManager.instance().releaseVideoPlayer();
    }


    public void onBackPressed() {
        VideoPlayerManager.instance().onBackPressd();
    }

    private class BannerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.e(TAG, "onPageSelected position = " + position);
            currentItem = position;
            doShow();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Example with pages A,B,C padded to C,A,B,C,A: resting on index 0, the copy of C,
            // jumps to 3, and resting on index 4, the copy of A, jumps to 1, both without
            // animation; the jump fires onPageSelected, which updates currentItem and calls
            // doShow.
            if (state == ViewPager.SCROLL_STATE_IDLE && isAutoPlay) {
                if (mData.size() > 1) {
                    int pageIndex = currentItem;
                    if (currentItem == 0) {
                        pageIndex = mData.size() - 2;
                    } else if (currentItem == mData.size() - 1) {
                        pageIndex = 1;
                    }
                    if (pageIndex != currentItem) {
                        mViewPager.setCurrentItem(pageIndex, false);
                    }
                    Log.d(TAG, "pageIndex = " + pageIndex + "--" + currentItem);
                }
            }
        }
    }

    private final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("AD_PUSH".equals(action)) {
                notifyDataChanged();
            } else if ("VIDEO_BACK".equals(action)) {
                onBackPressed();
            }
        }
    };

    /**
     * Advances one page; the modulo keeps the index in range, and a step onto an end copy is
     * undone by the idle jump. With one page the index stays 0 and isAutoPlay is false, so the
     * pager never moves.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SWITCH_TO_NEXT_PAGE) {
                currentItem = (currentItem + 1) % mData.size();
                Log.e(TAG, "SWITCH_TO_NEXT_PAGE = currentItem = " + currentItem);
                if (isAutoPlay)
                    mViewPager.setCurrentItem(currentItem, true);
            }
        }
    };

    /**
     * 获取广告数据
     */
    private void getAdvertisingData() {
        // Asks the server for this terminal's ad list; only a reply with success true, non-empty
        // data and a non-empty list replaces the cache and reloads, otherwise the earlier cached
        // pages or the default ad stay.
        AdUrlDao dao = new AdUrlDao();
        dao.setRequestListener(new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject newJson = new JSONObject(o.toString());
                    boolean success = newJson.getBoolean("success");
                    if (!success) return;
                    String adString = newJson.getString("data");
                    if (TextUtils.isEmpty(adString))
                        return;
                    SOSLogUtil.e(TAG, "---[查询最后一条推送]：adString:" + adString);
                    AdList adList = new Gson().fromJson(adString, AdList.class);
                    List<AdList.ListBean> list = adList.getList();
                    if (JavaClassUtil.isEmpty(list)) {
                        SOSLogUtil.e(TAG, "---[查询最后一条推送]：list is empty");
                        return;
                    }
                    SharedPreferencesUtils.setDataList(mContext, "key_ad", list);
                    notifyDataChanged();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String errorCode, String error) {
                SOSLogUtil.e(TAG, "---[查询最后一条推送]：errorCode:" + errorCode + ",error:" + error);
            }
        }, null);
        String terminalId = CheckUtil.getInstance().getTerminalId();
        dao.getRequestInfoByPost(terminalId, "653");
    }

    /**
     * Rebuilds pages from the cache; the adapter's POSITION_NONE makes every page view be built
     * again.
     */
    private void notifyDataChanged() {
        mData = getCacheData();
        adapter.setData(mData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Skips entries whose URL isn't an http string, makes a video page for an mp4 extension or
     * type "video" and an image page otherwise, and falls back to the default ad when none remain.
     * Several pages get the last one in front and the first at the end, e.g. A,B,C becomes
     * C,A,B,C,A, so the pager can scroll past either end; the result is written into mData itself.
     */
    private List<PageBean> getCacheData() {
        List<PageBean> localData = new ArrayList<>();
        List<AdList.ListBean> dataList = SharedPreferencesUtils.getDataList(BaseApplication.getInstance(), "key_ad");
        int size = dataList != null ? dataList.size() : 0;
        if (size <= 0) {
            localData = getDefaultAD();
        } else {
            for (int i = 0; i < size; i++) {
                AdList.ListBean bean = dataList.get(i);
                String url = bean.getUrl();
                if (StringUtil.isHttpStr(url)) {
                    String link = bean.getLink();
                    int stayTime = bean.getStayTime();
                    String type = bean.getType();
                    boolean isVideo = MimeTypeMap.getFileExtensionFromUrl(url).equals("mp4") || TextUtils.equals("video", type);
                    if (isVideo)
                        localData.add(new PageBean(url, PageBean.DATA_TYPE_VIDEO, link, stayTime));
                    else
                        localData.add(new PageBean(url, PageBean.DATA_TYPE_IMAGE, link, stayTime));
                }
            }
            if (localData.size() < 1) {
                localData = getDefaultAD();
            }
        }
        if (localData.size() > 1) {
            mData.clear();
            isAutoPlay = true;
            for (int i = 0; i < localData.size() + 2; i++) {
                if (i == 0) {
                    mData.add(localData.get(localData.size() - 1));
                } else if (i == localData.size() + 1) {
                    mData.add(localData.get(0));
                } else {
                    mData.add(localData.get(i - 1));
                }
            }
        } else if (localData.size() == 1) {
            mData.clear();
            mData.add(localData.get(0));
        }
        return mData;
    }

    private List<PageBean> getDefaultAD() {
        List<PageBean> localData = new ArrayList<>();
        // One local drawable in this app's package, shown as an image page with a 3000 ms stay and
        // an empty link.
        String path = "android.resource://" + mContext.getPackageName() + "/drawable/2131099740";
        localData.add(new PageBean(path, PageBean.DATA_TYPE_IMAGE, "", 3 * 1000));
        return localData;
    }

    /**
     * Opens the link only when it is an http string; any other link is ignored.
     */
    public static void startAdLinkActivity(Context context, String link) {
        Log.d(TAG, "startAdLinkActivity link = " + link);
        if (StringUtil.isHttpStr(link))
            AdvertisementActivity.startBrowseAD(context, link);
    }
}
