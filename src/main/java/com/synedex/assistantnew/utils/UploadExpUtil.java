/*
 * Decides, one timer tick per second, whether each reported collision or rollover event is
 * confirmed or filtered out by how the vehicle moved afterwards. putGpsInfo feeds three stores: a
 * persisted five-slot history, a short track for upload, and a shorter window used for the speed
 * check. removeGpsInfo trims the two in-memory buffers by age after each tick. setUploadInfo
 * registers an event and starts the Timer through initFilterGps, whose task calls
 * startGpsFilterTrack; at tick 15 the track around the event is reported. A confirmed verdict
 * sends status YES to Bridge plus a local broadcast, a filtered one sends NO, and unInitFilterGps
 * stops the timer and empties all three event-side lists.
 */
package com.synedex.assistantnew.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.local.bean.trip.AbnormalEventBean;
import com.synedex.assistantnew.data.remote.CollisionEventData;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.cds.EcarCdsManager;
import com.synedex.cds.bean.ThresholdBean;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.common.utils.LimitCollection;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.collision.CollisionStatus;
import com.synedex.helper.event.bean.EventBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 碰撞或侧翻事件的GPS轨迹过滤与上传
 * */

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class UploadExpUtil {

    public static final String TAG = "UploadExpUtil";
    //缓存最近的GPS数据，用于上传碰撞轨迹
    private final List<GpsBean> newGpsList;
    //保存实时GPS数据，用于判定碰撞

    private final List<GpsBean> filterGpsList;


    // Events awaiting a verdict, one GpsFilter each; entries are removed from inside the timer
    // loop, so that loop decrements its index after each removal to avoid skipping the next entry.
    private final List<GpsFilter> gpsFilterCountList;

    /**
     * 碰撞或侧翻GPS过滤计时器Timer
     */
    private Timer gpsFilterTimer;
    /**
     * 碰撞或侧翻GPS过滤计时器任务
     */
    private TimerTask gpsFilterTimerTask;

    private int counts;

    // Single shared instance created lazily by getInstance.
    private static UploadExpUtil mUploadExp;

    // Holds at most MAX_GPS_COUNT of the latest fixes; each insert is also written to
    // SharedPreferences by setGps, and the constructor rebuilds it from there, so the last fixes
    // outlast a process restart.
    private final LimitCollection<GpsBean> gpsLimitList;

    private static final String SP_GPS_INDEX = "gps_index";
    // Timer period in milliseconds; startGpsFilterTrack counts one tick per run, so gpsCount and
    // the threshold times it is compared with are effectively in seconds.
    private static final int FILTER_GPS_TIMER_PERIOD = 1000;

    private static final int MAX_GPS_COUNT = 5;
    // Maps slot index 0..MAX_GPS_COUNT-1 to its SharedPreferences key, filled by the static block
    // as gps_item_0 up to gps_item_4.
    private static final SparseArray<String> SP_GPS_KEY_LIST = new SparseArray<>();

    // Only used to size the upload window: 3000 * 5 + 500 = 15500 ms after the event's GPS time.
    private static final int UP_GPS_FREQUENCY = 3000;

    static {
        for (int i = 0; i < MAX_GPS_COUNT; ++i) {
            SP_GPS_KEY_LIST.put(i, "gps_item_" + i);
        }
    }

    // Per-event filter state: gpsCount is the number of timer ticks since setUploadInfo, and
    // result is 0 while undecided and greater than zero (2 when set here) once the event is
    // confirmed as real.
    private static class GpsFilter {
        public AbnormalEventBean abnormalEvent;
        public int gpsCount;
        public int result;
    }

    // Both locks are on the class object, so creation happens at most once even when the Timer
    // thread and other callers race.
    public static UploadExpUtil getInstance() {
        synchronized (UploadExpUtil.class) {
            if (mUploadExp == null) {
                synchronized (UploadExpUtil.class) {
                    if (mUploadExp == null) {
                        mUploadExp = new UploadExpUtil();
                    }
                }
            }
            return mUploadExp;
        }
    }

    // Without an application context the persisted history cannot be read, so it starts empty;
    // otherwise the saved slot index and each non-empty, parseable slot are loaded, and slots that
    // are empty or fail to parse are skipped, so initList may hold fewer than five fixes.
    private UploadExpUtil() {
        counts = 0;
        newGpsList = Collections.synchronizedList(new ArrayList<>());
        filterGpsList = Collections.synchronizedList(new ArrayList<>());
        gpsFilterCountList = Collections.synchronizedList(new ArrayList<>());
        gpsFilterTimer = null;
        gpsFilterTimerTask = null;

        BaseApplication application = BaseApplication.getInstance();
        if (application == null) {
            gpsLimitList = new LimitCollection<>(MAX_GPS_COUNT);
            return;
        }

        // The stored index falls back to 0 when missing or not an Integer.
        Object indexObject = SharedPreferencesUtils.get(application, SP_GPS_INDEX, 0);
        int lastGpsIndex = 0;
        if (indexObject instanceof Integer) {
            lastGpsIndex = (int) indexObject;
        }

        List<GpsBean> initList = new ArrayList<>();
        for (int i = 0; i < MAX_GPS_COUNT; ++i) {
            String gpsStr = (String) SharedPreferencesUtils.get(application, SP_GPS_KEY_LIST.get(i), "");
            if (!TextUtils.isEmpty(gpsStr)) {
                GpsBean gpsBean = JsonParsingUtils.jsonToObjectForGson(gpsStr, GpsBean.class);
                if (gpsBean != null) {
                    initList.add(gpsBean);
                }
            }
        }
        gpsLimitList = new LimitCollection<>(MAX_GPS_COUNT, initList, lastGpsIndex);
    }


    /**
     * 停止过滤GPS 计时器
     */
    public void unInitFilterGps() {
        // Cancelling the task and then the timer stops further startGpsFilterTrack runs; both
        // fields are nulled so the next initFilterGps creates a fresh schedule.
        if (gpsFilterTimerTask != null) {
            gpsFilterTimerTask.cancel();
            gpsFilterTimerTask = null;
        }
        if (gpsFilterTimer != null) {
            gpsFilterTimer.cancel();
            gpsFilterTimer = null;
        }
        // Pending events are dropped without a verdict or broadcast; the persisted five-slot
        // history is left as is.
        newGpsList.clear();
        filterGpsList.clear();
        gpsFilterCountList.clear();
    }

    /**
     * 地图类型
     */
    public static final int MAP_TYPE_STANDARD = 1;  //该类型为系统地图
    public static final int MAP_TYPE_BAIDU = 2;     //该类型为百度类型
    public static final int MAP_TYPE_GAODE = 3;     //该类型为高德类型

    // Starts the timer if it is not running (which also clears all buffers at that moment) before
    // queuing the event. Passing result > 0 marks the event as already confirmed: it skips the
    // speed check, only waits for its track upload at tick 15 and is then removed.
    public void setUploadInfo(AbnormalEventBean abnormalEvent, int result) {
        initFilterGps();

        GpsFilter gpsFilter = new GpsFilter();
        gpsFilter.abnormalEvent = abnormalEvent;
        gpsFilter.gpsCount = 0;
        gpsFilter.result = result;
        gpsFilterCountList.add(gpsFilter);
    }

    /**
     * 开启计时器碰撞或侧翻GPS过滤计时器
     */
    public void startGpsFilterTrack() {
        // Defaults used when no threshold configuration is available: a check window from 10 to 30
        // s after the event, a 10 s continuous span, and a speed limit compared with each sample's
        // speed field.
        int startTime = 10;
        int endTime = 30;
        int continueTime = 10;
        float speedMin = 1.3888888f;

        ThresholdBean cdsBean = EcarCdsManager.getThreshold();
        if (cdsBean != null) {
            startTime = cdsBean.getFilterStartCheckGps();
            endTime = cdsBean.getFilterEndCheckGps();
            continueTime = cdsBean.getFilterCheckGpsTimeLen();
            speedMin = cdsBean.getGpsFilterGpsSpeedMin();
        }

        // Runs on the Timer thread once per second; each pass advances every pending event by one
        // tick before deciding on it.
        for (int index = 0; index < gpsFilterCountList.size(); ++index) {
            GpsFilter gpsFilter = gpsFilterCountList.get(index);
            gpsFilter.gpsCount = ++gpsFilter.gpsCount;
            // The track is reported at most once per event, when gpsCount first equals 15,
            // provided the entry has not been removed earlier.
            if (gpsFilter.gpsCount == 15) {
                // 事件计时达到15秒时上传碰撞轨迹
                String callNo = gpsFilter.abnormalEvent.getCallNo();
                String gpsTrackEventID = gpsFilter.abnormalEvent.getEventId();

                List<GpsBean> gpsList;
                // Holding the list's own lock, the mutex Collections.synchronizedList uses, keeps
                // putGpsInfo and removeGpsInfo from changing newGpsList during the iteration and
                // copy.
                synchronized (newGpsList) {
                if (gpsFilter.abnormalEvent.getmCollision().getGps() == null) {
                    // 2.如果碰撞事件的触发时间没有GPS信息，则直接处理
                    gpsList = SystemTools.deepCopy(newGpsList);
                } else {
                    // 1.如果碰撞事件的触发时间有GPS信息，则取该触发时间之后15.5秒以内的GPS信息
                    long startGpsTime = gpsFilter.abnormalEvent.getmCollision().getGps().time;
                    List<GpsBean> cacheList = new ArrayList<GpsBean>();
                    for (GpsBean gps : newGpsList) {
                        long offset = gps.getTime() - startGpsTime;
                        // Keeps fixes strictly after the event fix and at most 15500 ms later; for
                        // an event fix at t=100000, a fix at 115500 is kept, while one at 100000
                        // or 115501 is not.
                        if ((offset > 0)&&(offset <= (UP_GPS_FREQUENCY * 5 + 500))) {
                            cacheList.add(gps);
                        }
                    }
                    gpsList = SystemTools.deepCopy(cacheList);
                }
                }
                EventBean eventBean = CollisionEventData.getInstance().gpsTrackBallEvent(callNo, gpsTrackEventID, gpsList);
                Bridge.getInstance().reportImportantEvent(eventBean);
                // An event already confirmed needs nothing beyond the upload, so it is removed
                // here and the rest of the pass is skipped for it.
                if (gpsFilterCountList.get(index).result > 0) {
                    if (gpsFilterCountList.size() <= 0) {
                        SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：ggg 删除碰撞或侧翻事件过滤 gpsFilterCountList.size()=" + gpsFilterCountList.size());
                    } else {
                        SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：ppp 删除碰撞或侧翻事件过滤 gpsFilterCountList(" + index + ")");
                        gpsFilterCountList.remove(gpsFilter);
                        index--;
                    }
                    continue;
                }
            }

            String warn;
            int result = 0;
            // Confirmed events are not re-evaluated; they stay until gpsCount passes max(endTime,
            // 15), e.g. removed at tick 31 with endTime 30 or at tick 16 with endTime 10, so the
            // tick-15 upload still happens first.
            if (gpsFilter.result > 0) {
                int checkEndTime = Math.max(endTime, 15);
                if (gpsFilter.gpsCount > checkEndTime) {
                    if (gpsFilterCountList.size() <= 0) {
                        SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：已确认是碰撞或侧翻 删除过滤列表gpsFilterCountList.size()=" + gpsFilterCountList.size());
                    } else {
                        SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：已确认是碰撞或侧翻 删除过滤列表 EventId=" + gpsFilter.abnormalEvent.getEventId());
                        gpsFilterCountList.remove(gpsFilter);
                        index--;
                    }
                }
                continue;
            }

            // A non-positive end time disables the check and confirms on the first tick; an event
            // without a GPS fix is confirmed the same way, since there is no reference time to
            // measure samples from.
            if (endTime <= 0) {
                result = 2;
                SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：000 CommService.ACTION_COLLISION_FILTER_GPS_OK"
                        + " abnormalEvent=" + gpsFilter.abnormalEvent.toString());
            } else {
                GpsBean updateGps = gpsFilter.abnormalEvent.getmCollision().getGps();
                if (updateGps == null) {
                    result = 2;
                    SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：111 CommService.ACTION_COLLISION_FILTER_GPS_OK"
                            + " abnormalEvent=" + gpsFilter.abnormalEvent.toString());
                } else {
                    // Outside ticks startTime + continueTime to endTime + 1 (20 to 31 with
                    // defaults) no samples are examined: tick 19 stays pending because it is not
                    // past endTime, while tick 32 confirms.
                    if ((gpsFilter.gpsCount < startTime + continueTime) || (gpsFilter.gpsCount > endTime + 1)) {
                        if (gpsFilter.gpsCount <= endTime) {
                            result = 0;
                        } else {
                            result = 2;
                            SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：666 确认是碰撞或侧翻 Event=" + gpsFilter.abnormalEvent.getEventId());
                        }
                    } else {
                        // 事件计时在startTime + continueTime 到 endTime + 1 秒之间进行过滤
                        long checkGpsTime = updateGps.getTime();
                        // lastCheckGpsTime follows the time of the most recent sample below
                        // speedMin, starting from the event fix's own time, so keepTime below is
                        // how long samples have stayed at or above speedMin.
                        long lastCheckGpsTime = updateGps.getTime();
                        boolean isFilterResult = false;
                        for (int trackIndex = 0; trackIndex < filterGpsList.size(); trackIndex++) {
                            GpsBean gpsTrack = filterGpsList.get(trackIndex);
                            long timeGap = gpsTrack.getTime() - checkGpsTime;
                            if (gpsTrack.speed < speedMin) {
                                lastCheckGpsTime = gpsTrack.getTime();
                            }
                            // With defaults a sample is in the window when it is more than 9500
                            // and less than 30500 ms after the event; the event is filtered once
                            // such a sample is at least 9500 ms past the last slow one. E.g. a
                            // slow sample at 5000: the sample at 14000 gives keepTime 9000 and is
                            // skipped, the one at 15000 gives 10000 and passes.
                            if ((timeGap > (startTime) * 1000 - 500) && (timeGap < ((endTime) * 1000 + 500))) {
                                // 在判定时间段内速度低于speedMin持续超过continueTime，则通过GPS过滤
                                long keepTime = gpsTrack.getTime() - lastCheckGpsTime;
                                if (keepTime < (continueTime * 1000 - 500)) {
                                    continue;
                                }
                                SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：StartTime=" + startTime + ", EndTime=" + endTime
                                        + ", ContinueTime=" + continueTime + ", SpeedMin=" + speedMin
                                        + ", gpsFilterCountList.size()=" + gpsFilterCountList.size());
                                isFilterResult = true;
                                break;
                            } else {
                                // 如果超过endTime仍未出现低于speedMin的持续时段，则判定为碰撞并不作GPS过滤
                                if (timeGap > (endTime) * 1000) {
                                    SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：444 确认是碰撞或侧翻 Event=" + gpsFilter.abnormalEvent.getEventId());
                                    result = 2;
                                    break;
                                }
                            }
                        }

                        // A filtered event is marked NO and removed from the pending list, so it
                        // never reaches the confirmation broadcast on a later tick.
                        if (isFilterResult) {
                            result = 0;
                            updateCollisionEventStatus(gpsFilter.abnormalEvent.getEventId(), CollisionStatus.NO);

                            if (gpsFilterCountList.size() <= 0) {
                                SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：222 碰撞或侧翻通过GPS已过滤 gpsFilterCountList.size()="
                                        + gpsFilterCountList.size() + ", gpsTime=" + checkGpsTime + ", gpsTimeGap=" + lastCheckGpsTime);
                            } else {
                                SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：333 碰撞或侧翻通过GPS已过滤 gpsFilterCountList(" + index
                                        + "), gpsTime=" + checkGpsTime + ", gpsTimeGap=" + lastCheckGpsTime);
                                gpsFilterCountList.remove(gpsFilter);
                                index--;
                            }

                            // Outside the formal environment the verdict is also logged and
                            // spoken; eventType 2 selects the rollover wording.
                            if (!HttpConfig.isFormalEnvironment()) {
                                if (gpsFilter.abnormalEvent.getmCollision().getRealScenes().getEventType() == 2) {
                                    warn = "侧翻通过GPS已过滤";
                                } else {
                                    warn = "碰撞通过GPS已过滤";
                                }
                                SOSLogUtil.e(TAG, warn);
                                MachineTTS.getInstance().speak(warn);
                            }
                        }

                        // Confirms when the latest slow sample scanned is more than endTime -
                        // continueTime seconds after the event fix, e.g. later than 20000 ms with
                        // defaults; since lastCheckGpsTime only moves to slow samples, this needs
                        // slowness late in the window.
                        if (lastCheckGpsTime > (checkGpsTime + (endTime - continueTime) * 1000)) {
                            SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：555 确认是碰撞或侧翻 Event=" + gpsFilter.abnormalEvent.getEventId());
                            result = 2;
                        }
                    }
                }
            }

            // A positive result is stored on the entry so later ticks take the confirmed branch
            // and skip the check; because of that, the YES status and the broadcast are sent only
            // on the tick the verdict is reached.
            if (result > 0) {
                gpsFilter.result = result;
                updateCollisionEventStatus(gpsFilter.abnormalEvent.getEventId(), CollisionStatus.YES);

                AbnormalEventBean abnormalEvent = gpsFilter.abnormalEvent;
                SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：StartTime=" + startTime + ", EndTime=" + endTime
                        + ", ContinueTime=" + continueTime + ", SpeedMin=" + speedMin + ", gpsFilterCountList.size()=" + gpsFilterCountList.size());
                SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：CommService.ACTION_COLLISION_FILTER_GPS_OK abnormalEvent=" + gpsFilter.abnormalEvent.toString());
                sendBroadcastCollisionResult(abnormalEvent);

                // Entries confirmed before tick 15 stay so the track upload at tick 15 still runs;
                // later ones are removed now.
                if (gpsFilter.gpsCount > 15) {
                    if (gpsFilterCountList.size() <= 0) {
                        SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：删除碰撞或侧翻事件过滤 gpsFilterCountList.size()="
                                + gpsFilterCountList.size());
                    } else {
                        SOSLogUtil.e(TAG, "---【上传碰撞轨迹】：删除碰撞或侧翻事件过滤 gpsFilterCountList(" + index + ")");
                        gpsFilterCountList.remove(gpsFilter);
                        index--;
                    }
                }

                if (!HttpConfig.isFormalEnvironment()) {
                    if (gpsFilter.abnormalEvent.getmCollision().getRealScenes().getEventType() == 2) {
                        warn = "确认是真实侧翻";
                    } else {
                        warn = "确认是真实碰撞";
                    }
                    ToastUtil.show(warn);
                    MachineTTS.getInstance().speak(warn);
                }
            }
        }

        // Age-based trimming runs after every pass, whether or not any event is pending.
        removeGpsInfo();
    }

    /**
     * 插入新采集到的GPS信息至缓冲区
     */
    public synchronized void putGpsInfo(GpsBean gps) {
        // Persists first, then appends to both buffers; once an add makes newGpsList 20 long the
        // oldest is dropped, so it holds at most 19 fixes.
        setGps(gps);
        newGpsList.add(gps);
        if (newGpsList.size() >= 20) {
            newGpsList.remove(0);// 移除最前一个GPS数据
        }
        filterGpsList.add(gps);
        int endTime = 30;
        int continueTime = 10;
        ThresholdBean cdsBean = EcarCdsManager.getThreshold();
        if (cdsBean != null) {
            // 判定结束时长
            endTime = cdsBean.getFilterEndCheckGps();
            // 判定持续时长
            continueTime = cdsBean.getFilterCheckGpsTimeLen();
        }
        // filterGpsList keeps at most (endTime - continueTime) + 5 fixes, 25 with defaults,
        // dropping the oldest as each new fix arrives.
        if (filterGpsList.size() > ((endTime - continueTime) + 5)) {
            filterGpsList.remove(0);// 移除最前一个GPS数据
        }
    }

    /**
     * 去除多余的GPS信息
     *
     */
    public synchronized void removeGpsInfo() {
        int endTime = 30;
        int continueTime = 10;
        ThresholdBean cdsBean = EcarCdsManager.getThreshold();
        if (cdsBean != null) {
            // 判定结束时长
            endTime = cdsBean.getFilterEndCheckGps();
            // 判定持续时长
            continueTime = cdsBean.getFilterCheckGpsTimeLen();
        }
        // 去除多余的GPS信息
        GpsBean gpsTrack;
        // Ages are measured from the newest fix in each list, not from the clock: newGpsList drops
        // fixes at least (endTime + 15) s older (45 s with defaults), filterGpsList those more
        // than (endTime - continueTime) + 5 s older (25 s). An empty list skips its loop, so the
        // newest lookup is never made on it.
        for (int index = 0; index < newGpsList.size(); ++index) {
            gpsTrack = newGpsList.get(index);
            if ((newGpsList.get(newGpsList.size() - 1).time - gpsTrack.time) >= (endTime + 15) * 1000) {
                newGpsList.remove(index);
                index--;
            }
        }
        for (int index = 0; index < filterGpsList.size(); ++index) {
            gpsTrack = filterGpsList.get(index);
            if ((filterGpsList.get(filterGpsList.size() - 1).time - gpsTrack.time) > ((endTime - continueTime) + 5) * 1000) {
                filterGpsList.remove(index);
                index--;
            }
        }
    }

    /**
     *  更新碰撞事件状态
     */
    private void updateCollisionEventStatus(String eventid, int status) {
        SOSLogUtil.d(TAG, "updateCollisionEventStatus:" +
                eventid + ", " + status);
        // Bridge receives CollisionStatus.YES for confirmed events and NO for filtered ones, keyed
        // by event id.
        Bridge.getInstance().updateCollisionResultMap(eventid, status);
    }

    /**
     * 初始化/创建GPS过滤计时器日程表
     */
    public synchronized void initFilterGps() {
        // Only the first call after construction or after unInitFilterGps clears the buffers and
        // starts the schedule; later calls from setUploadInfo do nothing.
        if ((gpsFilterTimer == null) && (gpsFilterTimerTask == null)) {
            SOSLogUtil.e(TAG, "---initFilterGps()：gpsFilterTimer=null, gpsFilterTimerTask=null");
            newGpsList.clear();
            filterGpsList.clear();
            gpsFilterCountList.clear();
            gpsFilterTimer = new Timer();
            gpsFilterTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // 开启过滤GPS工作线程处理
                    startGpsFilterTrack();
                }
            };
            // Timer.schedule with a period runs with fixed delay on the timer's single background
            // thread: first run immediately, then about every 1000 ms, with a slow pass delaying
            // the following ones.
            gpsFilterTimer.schedule(gpsFilterTimerTask, 0, FILTER_GPS_TIMER_PERIOD);
        }
    }

    /**
     *  设置GPS信息
     * */
    public void setGps(GpsBean gpsBean) {
        // The slot number returned by insert selects which gps_item key is overwritten, and that
        // number is saved as gps_index so the constructor can restore the order.
        int index = gpsLimitList.insert(gpsBean);

        BaseApplication application = BaseApplication.getInstance();
        String gpsStr = JsonParsingUtils.objectToJsonForGson(gpsBean);
        SharedPreferencesUtils.put(application, SP_GPS_KEY_LIST.get(index), gpsStr);
        SharedPreferencesUtils.put(application, SP_GPS_INDEX, index);
    }

    /**
     * 获取最新的GPS信息
     */
    public GpsBean getLastGps() {
        return gpsLimitList.getLast();
    }

    public String getLastGpsStr() {
        GpsBean gpsBean = getLastGps();
        // An empty string stands for no stored fix yet.
        if (gpsBean == null) {
            return "";
        }
        return JsonParsingUtils.objectToJsonForGson(gpsBean);
    }

    /**
     * 获取所有已保存的GPS信息(JSON格式)
     */
    public String getGpsList() {
        // Serialized with fastjson rather than the Gson helper used elsewhere; an empty history or
        // a serialization error yields an empty string.
        List<GpsBean> gpsList = gpsLimitList.getList();
        if (gpsList.size() > 0) {
            try {
                return JSON.toJSONString(gpsList);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * 发送广播通知接收过滤完成的碰撞或侧翻事件
     */
    private void sendBroadcastCollisionResult(AbnormalEventBean abnormalEvent) {
        BaseApplication application = BaseApplication.getInstance();
        if (application == null) {
            return;
        }
        Intent intent = new Intent();
        // Receivers registered with LocalBroadcastManager for this action get the event as a
        // Serializable under the key "AbnormalEventBean"; nothing is sent when there is no
        // application context.
        intent.setAction("ACTION_COLLISION_FILTER_GPS_OK");
        Bundle bundle = new Bundle();
        bundle.putSerializable("AbnormalEventBean", abnormalEvent);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }
}
