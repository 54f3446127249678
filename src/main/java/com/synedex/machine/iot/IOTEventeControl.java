/*
 * Reports ACC state changes to the backend and keeps a cached IOT configuration fresh.
 * notifyAccEvente drops repeats of the same ACC type within five minutes. A pool task then fetches
 * server time, builds an AccEventBean with it (or with the local clock if that fails), and hands
 * the upload request to Bridge as an important event. checkIOTConf decides from the cached
 * config's expiry whether to fetch a new one; the fetch retries through mHandler, stores the
 * result with its fetch time, and the local broadcast "action_iotconfig_change" signals the
 * outcome. getConfigCount is shared between the HTTP callbacks and the handler-driven retries.
 */
package com.synedex.machine.iot;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.http.Params;
import com.synedex.assistantnew.data.local.bean.SysTime;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.cds.bean.IOTConfBean;
import com.synedex.common.async.ThreadPoolManager;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.event.EventConstants;
import com.synedex.helper.event.bean.EventBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * IOT 事件上报
 */
public class IOTEventeControl {
    public static final String TAG = "IOTEventeControl";

    /**
     * Total request attempts per refresh cycle: the first request plus two handler retries, each
     * delayed by GET_CONFIG_TIME_DELAY milliseconds.
     */
    private final int GET_CONFIG_COUNT_MAX = 3;
    private final int GET_CONFIG_TIME_DELAY = 3000;
    private int getConfigCount = 0;
    /**
     * 5 × 60 × 1000 = 300,000 ms, the window in which a repeated ACC type is ignored.
     */
    public static final long FIVE_MINUTE = 5 * 60 * 1000;
    private static final int MSG_RETRY_IOT_CONFIG = 0x0000;
    private static IOTEventeControl iotEventeControl;
    private final SharePreferenceTools spTools;

    /**
     * Holds the time of the last accepted ACC event under "notifyNear" and its ACC type under
     * "accstate". Both start at 0, so the first event always passes the five-minute check.
     */
    private final Map<String, Long> map = new HashMap<>();

    public IOTEventeControl() {
        spTools = new SharePreferenceTools(BaseApplication.getInstance());
        initMap();
    }

    /**
     * Lazily creates the single shared instance under a class lock, so concurrent first calls get
     * the same object.
     */
    public static IOTEventeControl getInstance() {
        synchronized (IOTEventeControl.class) {
            if (iotEventeControl == null) {
                iotEventeControl = new IOTEventeControl();
            }
        }
        return iotEventeControl;
    }

    private void initMap() {
        map.put("notifyNear", 0L);
        map.put("accstate", 0L);
    }

    /**
     * 发送ACC事件
     */
    public void notifyAccEvente(int accType, int eventType, String sessionId) {
        // 1. 判断是否满足给后台发消息的条件
        String terminalId = CheckUtil.getInstance().getTerminalId();
        // Without a terminal id nothing is reported and the dedup state is left untouched.
        if (TextUtils.isEmpty(terminalId)) {
            SOSLogUtil.d(TAG, "terminalId isEmpty ...");
            return;
        }

        // 同样的事件5分钟内，不消费
        Long notifyNearL = map.get("notifyNear");
        Long accstateL = map.get("accstate");
        notifyNearL = notifyNearL == null ? 0L : notifyNearL;
        accstateL = accstateL == null ? 0L : accstateL;
        // Only a repeat of the same accType is suppressed. For example, type 1 at t=0 and again at
        // t=3 min is dropped, while type 2 at t=1 min passes and becomes the new reference. The
        // timestamp is updated only for accepted events, so a stream of repeats does not extend
        // the window.
        if (accstateL == accType && (System.currentTimeMillis() - notifyNearL) <= FIVE_MINUTE) {
            SOSLogUtil.e(TAG, "同样的事件间隔小于5分钟忽略...");
            return;
        }
        // Recording the event before posting the task means a second call arriving while the
        // upload is in flight is already deduplicated.
        map.put("notifyNear", System.currentTimeMillis());
        map.put("accstate", (long) accType);

        // Work leaves the caller's thread here; the server-time request and the upload continue
        // from the pool and the HTTP callbacks.
        ThreadPoolManager.newInstance().post(new SyncTimeRunnable(sessionId, terminalId, accType, eventType));
    }

    /**
     * 每次IOT消息到达，需要判断更新时间是否满足条件，满足则重新获取一份IOT的配置
     */
    public void checkIOTConf() {
        String terminalId = CheckUtil.getInstance().getTerminalId();
        if (TextUtils.isEmpty(terminalId)) {
            SOSLogUtil.e(TAG, "getIOTConfigure,terminalId isEmpty ...");
            return;
        }

        boolean needRefreshIOTConf;
        long elapsedTime = 0L;
        IOTConfBean iotConfBean = JsonParsingUtils.jsonToObjectForGson(spTools.getIOTConf(), IOTConfBean.class);
        SOSLogUtil.d(TAG, "iotConfBean : " + iotConfBean);
        // A null parse result or a negative expireDuration forces a refresh.
        if (iotConfBean == null || iotConfBean.getExpireDuration() < 0) {
            needRefreshIOTConf = true;
        } else {
            int expireDuration = iotConfBean.getExpireDuration();
            long oldIOTConfTime = spTools.getIOTConfTime();
            long currentTimeMillis = System.currentTimeMillis();
            elapsedTime = currentTimeMillis - oldIOTConfTime;
            // expireDuration is compared in hours: elapsed milliseconds are divided by 3,600,000
            // with truncation. With expireDuration 2, 7,199,999 ms counts as 1 hour and does not
            // refresh, while 7,200,000 ms does; expireDuration 0 refreshes on every check.
            long intervalTime = elapsedTime / (1000 * 60 * 60);
            needRefreshIOTConf = intervalTime >= expireDuration;
            SOSLogUtil.d(TAG, "oldIOTConfTime : " + oldIOTConfTime + ", currentTimeMillis = " + currentTimeMillis
                    + ", intervalTime = " + oldIOTConfTime
                    + ", expireDuration = " + expireDuration
            );
        }

        if (needRefreshIOTConf) {
            resetConfigCount();
            getIOTConfigure(terminalId);
        } else {
            SOSLogUtil.e(TAG, "checkIOTConf 时间间隔太短 = " + elapsedTime);
            // The change broadcast is sent on this path too, even though nothing new was fetched.
            setDevice();
        }
    }

    private void resetConfigCount() {
        getConfigCount = 0;
    }

    private void setDevice() {
        Intent intent = new Intent("action_iotconfig_change");
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Returns the raw cached JSON without checking its age; only checkIOTConf refreshes it.
     */
    public String getIOTConf() {
        String iotConf = spTools.getIOTConf();
        SOSLogUtil.i(TAG, "---[获取IOT的配置信息]：从缓存中获取 = " + iotConf);
        return iotConf;
    }

    /**
     * 获取IOT的配置信息
     */
    private void getIOTConfigure(String terminalId) {
        SOSLogUtil.e(TAG, "getIOTConfigure" +
                " terminalId = " + terminalId +
                ",platformsTerminalId = " + CheckUtil.getInstance().getPlatformsTerminalId() +
                ", getConfigCount = " + getConfigCount
        );
        FormBody formBody = Params.setIOTConfParams(terminalId, SystemTools.getDeviceImeiNumber(BaseApplication.getInstance()), SystemTools.getIccidNumber(BaseApplication.getInstance()));
        HttpCall.getInstance().doAsynPost(HttpConfig.IOT_CONF_COMMON, formBody, new ResultCallback() {
            @Override
            public void onFail(Throwable e, int errorCode, String errorMsg) {
                SOSLogUtil.e(TAG, "getIOTConf onFail = " + errorCode + " : " + errorMsg + ", getConfigCount=" + getConfigCount);
                // The first failure makes the count 1 and schedules a retry 3 s later. The third
                // failure reaches 3, cancels pending retries, resets the count and broadcasts
                // without having stored anything.
                getConfigCount++;
                if (getConfigCount >= GET_CONFIG_COUNT_MAX) {
                    mHandler.removeMessages(MSG_RETRY_IOT_CONFIG);
                    resetConfigCount();
                    setDevice();
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_RETRY_IOT_CONFIG, GET_CONFIG_TIME_DELAY);
                }
            }


            @Override
            public void onSuccess(String data) {
                SOSLogUtil.e(TAG, "getIOTConf OnSuccess = " + data + ", getConfigCount=" + getConfigCount);
                if (!TextUtils.isEmpty(data)) {
                    // Only a non-empty body is stored, together with the current time that
                    // checkIOTConf later measures expiry from. Any queued retry is removed first.
                    mHandler.removeMessages(MSG_RETRY_IOT_CONFIG);
                    resetConfigCount();
                    spTools.setIOTConfig(data, System.currentTimeMillis());
                    setDevice();
                } else {
                    // An empty body counts as a failed attempt and uses the same retry limit.
                    getConfigCount++;
                    if (getConfigCount >= GET_CONFIG_COUNT_MAX) {
                        mHandler.removeMessages(MSG_RETRY_IOT_CONFIG);
                        resetConfigCount();
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_RETRY_IOT_CONFIG, GET_CONFIG_TIME_DELAY);
                    }
                }
            }
        });
    }

    /**
     * Retries arrive here after the delay and re-read the terminal id instead of reusing the first
     * attempt's value. The no-argument Handler binds to the looper of the thread that constructs
     * this object.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RETRY_IOT_CONFIG) {
                String terminalId = CheckUtil.getInstance().getTerminalId();
                getIOTConfigure(terminalId);
            }
        }
    };

    public class SyncTimeRunnable implements Runnable {

        private final String sessionId;
        private final String terminalId;
        private final int accType;
        private final int eventType;

        public SyncTimeRunnable(String sessionId, String terminalId, int accType, int eventType) {
            this.sessionId = sessionId;
            this.terminalId = terminalId;
            this.accType = accType;
            this.eventType = eventType;
        }

        public void run() {
            HttpCall.getInstance().doAsynGet(HttpConfig.UPDATE_SYSTEM_TIME, null, new ResultCallback() {
                @Override
                public void onSuccess(String data) {
                    // Server time is preferred for the timestamp. A null parse or a failed request
                    // falls back to the device clock, so the event is uploaded in every case.
                    SysTime sysTime = JsonParsingUtils.jsonToObjectForGson(data, SysTime.class);
                    if (sysTime != null) {
                        long time = sysTime.getTime();
                        SOSLogUtil.d(TAG, "服务器时间 : " + time);
                        uploadAccEvent(terminalId, new AccEventBean(sessionId, accType, eventType, time));
                    } else {
                        SOSLogUtil.e(TAG, "服务器错误...");
                        uploadAccEvent(terminalId, new AccEventBean(sessionId, accType, eventType, System.currentTimeMillis()));
                    }
                }

                @Override
                public void onFail(Throwable e, int errorCode, String errorMsg) {
                    SOSLogUtil.e(TAG, "检验时间失败 : " + errorCode + " : " + errorMsg);
                    uploadAccEvent(terminalId, new AccEventBean(sessionId, accType, eventType, System.currentTimeMillis()));
                }
            });
        }
    }

    /**
     * The upload path and form body are packed into an EventBean tagged EventConstants.ACC_STATE,
     * keyed by the bean's session id, and given to Bridge rather than posted directly.
     */
    private void uploadAccEvent(String terminalId, AccEventBean accEventBean) {
        String path = HttpConfig.UPLOAD_ACC_EVENT;
        FormBody formBody = Params.setACCEventParams(terminalId, accEventBean);
        EventBean eventBean = new EventBean.Builder().setBaseInfo(accEventBean.getSessionId(), "")
                .setDesc("[ACC]").setRequest(path, formBody).setReqType(EventConstants.ACC_STATE)
                .build();
        Bridge.getInstance().reportImportantEvent(eventBean);
    }
}
