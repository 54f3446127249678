/*
 * Shows a loading screen, then forwards to PlayViewActivity or LiveActivity based on the launching
 * intent's eventType and callType. It also picks a promotional image URL for that event from the
 * cached check config. For event type 2 it posts the cid to the times-and-VIP endpoint, parses the
 * reply into a TimesAndVIPBean, keeps the screen up for at least one second, and routes on the
 * checkVIP result. Every other type is decided at once from the cached renewal service list
 * through isVIP, which also fills the serviceValidity and isExpire fields that the LiveActivity
 * extras read. Both routing paths finish this activity after starting the next screen.
 */
package com.synedex.assistantnew.video.widgets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.constants.EcarConstants;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.http.post.bean.ServiceExpBean;
import com.synedex.assistantnew.data.http.post.bean.ServiceItemBean;
import com.synedex.assistantnew.data.http.post.bean.StringPair;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.home.bean.TimesAndVIPBean;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.assistantnew.video.LiveActivity;
import com.synedex.assistantnew.video.PlayViewActivity;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.HttpCallback;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.JsonParsingUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadingActivity extends Activity {
    String TAG = "LoadingActivity";
    int callType;
    int eventType;
    /**
     * Stays -1 unless isVIP gets past its null checks and sets it to 0, 1 or 2. LiveActivity then
     * receives -1 when the cached renewal data is missing.
     */
    int isExpire = -1;
    /**
     * Written only by isVIP from the renewal bean and forwarded to LiveActivity unchanged.
     */
    String serviceValidity;
    String imgUrl;
    Bundle bundle = null;
    /**
     * Bound to the main looper so the delayed routing after the VIP request runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        eventType = bundle.getInt("eventType");
        callType = bundle.getInt("callType");
        // Taken before the request starts, so the delay below measures the whole network round
        // trip.
        final long startTime = SystemClock.elapsedRealtime();
        imgUrl = getImageUrl(eventType);
        if (eventType == 2) {
            getVIPInfo(new HttpCallback<TimesAndVIPBean>() {
                @Override
                public void onCallSuccess(final TimesAndVIPBean data, int callId, String errMsg) {
                    // Pads the screen to about one second. A reply after 300 ms gives a delay of
                    // 700 ms, while a reply after 1500 ms gives -500, which is clamped to 0 so
                    // routing happens at once.
                    int delayMillis = 1000 - (int) (SystemClock.elapsedRealtime() - startTime);
                    if (delayMillis < 0) {
                        delayMillis = 0;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int pjbType = checkVIP(data);
                            SOSLogUtil.d(TAG, "陪驾宝返回的判断结果==" + pjbType);
                            if (-1 == pjbType) {
                                MachineTTS.getInstance().speak("没有开通陪驾技能");
                                finish();
                            }
                            // gotoActivity checks isFinishing first, so if the activity closed
                            // during the delay nothing is launched.
                            gotoActivity(pjbType, data.getServiceTimes());
                        }
                    }, delayMillis);
                }

                @Override
                public void onCallFail(Throwable t, int callId, String errMsg) {
                    // If the screen is already closing when the request fails, the toast and
                    // spoken network message are skipped.
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(LoadingActivity.this, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
                    MachineTTS.getInstance().speak(StringUtil.getString(LoadingActivity.this, R.string.network_disconnect));
                    finish();
                }
            });
        } else {
            // Types other than 2 need no network call, so routing happens right away without the
            // minimum display time.
            gotoActivity();
            finish();
        }
    }

    /**
     * 判断陪驾宝是否过期
     * @return 0 次数未用完（或不限次数），1 有体验次数，2 无可用次数
     */
    public int checkVIP(TimesAndVIPBean timesAndVIPBean) {
        // -1 counts as unlimited, like any positive count. For example, serviceTimes 0 with a
        // first experience entry whose expNum is 3 returns 1, and an expNum of 0 returns 2.
        int serviceTimes = timesAndVIPBean.getServiceTimes();
        if (serviceTimes > 0 || serviceTimes == -1) {
            return 0;
        } else {
            List<ServiceExpBean> serviceExpBeans = timesAndVIPBean.getServiceExp();
            if (JavaClassUtil.isEmpty(serviceExpBeans)) {
                return 2;
            }
            // Only the first experience entry is looked at; later entries never affect the result.
            ServiceExpBean serviceExpBean = serviceExpBeans.get(0);
            if (serviceExpBean == null) {
                return 2;
            }
            if (serviceExpBean.getExpNum() > 0) {
                return 1;
            }
            return 2;
        }
    }

    /**
     * 获取陪驾宝vip剩余次数信息
     */
    public void getVIPInfo(final HttpCallback<TimesAndVIPBean> listener) {
        final Map<String, String> params = new HashMap<>();
        CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        // Without registration info the cid is sent as an empty string rather than skipping the
        // request.
        String cid = registerInfoBean != null ? registerInfoBean.getCid() + "" : "";
        params.put("cid", cid);
        HttpCall.getInstance().doAsynPost(HttpConfig.GET_TIMES_AND_VIP, params, new HttpCallback<String>() {
            @Override
            public void onCallFail(Throwable t, int callId, String errMsg) {
                SOSLogUtil.i(TAG, "onCallFail:" + callId + "," + errMsg);
                listener.onCallFail(t, callId, errMsg);
            }

            @Override
            public void onCallSuccess(String responseBody, int callId, String errMsg) {
                SOSLogUtil.i(TAG, "获取陪驾宝判断的数据:" + responseBody);
                // A body that Gson cannot map to the bean comes back as null and is turned into a
                // failure below.
                TimesAndVIPBean data = JsonParsingUtils.jsonToObjectByGson(responseBody, TimesAndVIPBean.class);
                if (data == null) {
                    // The parse failure is reported through the same onCallFail path with callId
                    // -2001 and the raw body appended to errMsg. The caller therefore handles
                    // network and parse errors identically.
                    onCallFail(null, -2001, errMsg + ":" + responseBody);
                    return;
                }
                listener.onCallSuccess(data, callId, errMsg);
            }
        });
    }

    /**
     * A pjbType of 0 goes to PlayViewActivity without count extras. Any other value goes to
     * LiveActivity along with the pjbType and the service count from the response.
     */
    public void gotoActivity(int pjbType, int costTimes) {
        if (isFinishing()) {
            return;
        }
        if (pjbType == 0) {
            Intent intent = new Intent(LoadingActivity.this, PlayViewActivity.class);
            intent.putExtra("eventType", eventType);
            intent.putExtra("callType", callType);
            intent.putExtra("imgUrl", imgUrl);
            startActivity(intent);
        } else {
            Intent intent = new Intent(LoadingActivity.this, LiveActivity.class);
            intent.putExtra("eventType", eventType);
            intent.putExtra("callType", callType);
            intent.putExtra("pjbType", pjbType);
            intent.putExtra("imgUrl", imgUrl);
            intent.putExtra("serviceTimes", costTimes);
            startActivity(intent);
        }
        finish();
    }

    /**
     * isVIP must run before either intent is built because it sets isExpire and serviceValidity,
     * which the LiveActivity branch sends as extras.
     */
    public void gotoActivity() {
        boolean result = isVIP(eventType);
        SOSLogUtil.d(TAG, "其他判断的返回结果==" + result);
        if (result) {
            Intent intent = new Intent(LoadingActivity.this, PlayViewActivity.class);
            intent.putExtra("eventType", eventType);
            intent.putExtra("callType", callType);
            intent.putExtra("imgUrl", imgUrl);
            startActivity(intent);
        } else {
            Intent intent = new Intent(LoadingActivity.this, LiveActivity.class);
            intent.putExtra("eventType", eventType);
            intent.putExtra("callType", callType);
            intent.putExtra("isExpire", isExpire);
            intent.putExtra("imgUrl", imgUrl);
            intent.putExtra("serviceValidity", serviceValidity);
            startActivity(intent);
        }
        finish();
    }

    public String getImageUrl(int eventType) {
        CheckBean checkBean = CheckUtil.getInstance().getCheckBean();
        // Yields null when the check data or its config is missing, so the loop below is skipped
        // and every URL stays empty.
        List<StringPair> imageList = checkBean != null && checkBean.getConfig() != null ? checkBean.getConfig().getPromoteImages() : null;
        String roadUrl = "";
        String lifeUrl = "";
        String naviUrl = "";
        String pjUrl = "";
        // When a key appears more than once the last entry wins. Keys that match none of the four
        // constants are ignored.
        for (int i = 0; imageList != null && i < imageList.size(); i++) {
            StringPair stringPair = imageList.get(i);
            String key = stringPair.getKey();
            String url = stringPair.getValue();
            if (key.equals(EcarConstants.TypeValue.LIFE_RESCUE)) {
                lifeUrl = url;
            } else if (key.equals(EcarConstants.TypeValue.ROAD_RESCUE)) {
                roadUrl = url;
            } else if (key.equals(EcarConstants.TypeValue.NAVI)) {
                naviUrl = url;
            } else if (key.equals(EcarConstants.TypeValue.FATIGUE_ACCOMPANY)) {
                pjUrl = url;
            }
        }
        // Types 1, 5 and 6 share the navigation image, 3 takes road rescue, 4 life rescue and 2
        // the fatigue-accompany image. Unknown types get an empty string, as does any key absent
        // from the config.
        if (eventType == 1 || eventType == 5 || eventType == 6) {
            return naviUrl;
        } else if (eventType == 3) {
            return roadUrl;
        } else if (eventType == 4) {
            return lifeUrl;
        } else if (eventType == 2) {
            return pjUrl;
        } else {
            return "";
        }
    }

    public boolean isVIP(int eventType) {
        CheckBean checkBean = CheckUtil.getInstance().getCheckBean();
        // These early false returns leave isExpire at -1 and serviceValidity unchanged, so
        // LiveActivity receives those values.
        if (checkBean == null) {
            return false;
        }
        CheckBean.RenewBean renewBean = checkBean.getRenew();
        if (renewBean == null) {
            return false;
        }
        List<ServiceItemBean> serviceList = renewBean.getServiceItem();
        if (serviceList == null) {
            return false;
        }
        SOSLogUtil.d(TAG, "自检返回的数据==" + serviceList);
        serviceValidity = renewBean.getServiceValidity();
        String isExpireStr = renewBean.getIsExpire();
        int naviStart = -1;
        int rescueStart = -1;
        int trailerStart = -1;
        // Duplicate item codes are resolved by the last occurrence, since each match overwrites
        // its variable. Codes that are not one of the three service constants leave their variable
        // at -1.
        for (int i = 0; i < serviceList.size(); i++) {
            ServiceItemBean serviceItemBean = serviceList.get(i);
            String serviceCode = serviceItemBean.getItemCode();
            if (serviceCode.equals(EcarConstants.TypeValue.NAVI)) {
                naviStart = usable(serviceItemBean);
            } else if (serviceCode.equals(EcarConstants.TypeValue.ROAD_RESCUE)) {
                rescueStart = usable(serviceItemBean);
            } else if (serviceCode.equals(EcarConstants.TypeValue.LIFE_RESCUE)) {
                trailerStart = usable(serviceItemBean);
            }
        }
        //0: 空 , 1: 不过期, 2: 过期（LiveActivity 对 2 显示“服务已过期，请续费”）
        if (TextUtils.isEmpty(serviceValidity)) {
            isExpire = 0;
        } else if (isExpireStr.equals("true")) {
            isExpire = 2;
        } else {
            isExpire = 1;
        }
        // A service is flagged only when usable() returned 1. A flagged service goes to the call
        // only while it is not expired; an unflagged or absent one (still -1) gives true. Event
        // type 2 and unknown types fall through to false, which routes to LiveActivity.
        if (eventType == 1 || eventType == 6 || eventType == 5) {
            if (1 == naviStart) {
                return isExpire == 1;
            } else {
                return true;
            }
        } else if (eventType == 4) {
            if (1 == trailerStart) {
                return isExpire == 1;
            } else {
                return true;
            }
        } else if (eventType == 3) {
            if (1 == rescueStart) {
                return isExpire == 1;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 1 only when judgeMember is exactly 1 and the item reports as used. A null
     * judgeMember is treated like any other value and gives 0.
     */
    private int usable(ServiceItemBean serviceItemBean) {
        Integer judgeMember = serviceItemBean.getJudgeMember();
        if (judgeMember != null && judgeMember == 1) {
            if (serviceItemBean.isUsed()) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        SOSLogUtil.e(TAG, "onPause");
        // Passes 1 on pause, while onResume passes 0 with the same page label, so the two calls
        // bracket each period the loading page is in the foreground.
        AppDataEvent.addUpTime(1, "加载页");
    }

    @Override
    public void onResume() {
        super.onResume();
        SOSLogUtil.e(TAG, "onResume");
        AppDataEvent.addUpTime(0, "加载页");
    }
}
