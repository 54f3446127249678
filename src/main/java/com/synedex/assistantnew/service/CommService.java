/*
 * Runs as a sticky foreground service that connects to the CDS remote service and turns its
 * driving callbacks into rescue, upload and trip-statistics actions. Auto events arrive on
 * remoteListener, usually on binder threads. Each one is held for one second in remoteHandler so
 * that a more severe event arriving in that window can replace it. When the message fires,
 * optAutoEvent filters the event by demo mode, mileage, ACC state, repeated rollovers and capture
 * priority, reports it through collision_helper, and may start the rescue screen. Local broadcasts
 * on locReceiver inject simulated events and a later confirmation step that either sends level-2/3
 * sensor data to cloud analysis or starts rollover rescue. Device registration is pushed to CDS
 * through mHandler message 1, both on IoT config changes and on every remote reconnection.
 */
package com.synedex.assistantnew.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.NoNetWorkDialogActivity;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.local.bean.analysis.BigDataAnalysisBean;
import com.synedex.assistantnew.data.local.bean.trip.AbnormalEventBean;
import com.synedex.assistantnew.data.local.trip.StatisticalTripData;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.data.remote.CloudAnalysis;
import com.synedex.assistantnew.data.remote.CollisionEventData;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.receiver.MultiReceiver;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.utils.UploadExpUtil;
import com.synedex.assistantnew.utils.voice.VolumeChangeObserver;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.assistantnew.video.StartRescueActivity;
import com.synedex.assistantnew.video.constants.Constants;
import com.synedex.cds.EcarCdsManager;
import com.synedex.cds.RemoteListener;
import com.synedex.cds.bean.CDSException;
import com.synedex.cds.bean.Device;
import com.synedex.cds.bean.collision.CollisionBean;
import com.synedex.cds.bean.collision.CollisionLevelBean;
import com.synedex.cds.bean.collision.RealScenesBean;
import com.synedex.cds.service.CdsCoreIBinder;
import com.synedex.cds.utils.WifiAPUtils;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.DateUtil;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.bridge.bean.GpsInfo;
import com.synedex.helper.collision.CollisionStatus;
import com.synedex.helper.event.bean.CollisionEvent;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.helper.external.ExternalHelper;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.take.TakeManager;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.utils.Const;
import com.synedex.machine.MachineConfig;
import com.synedex.machine.acc.AccStateContext;
import com.synedex.machine.iot.IOTEventeControl;
import com.synedex.machine.settings.DeviceSettingsProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommService extends Service {
    /**
     * Used both as the channel id created in onCreate on API 26+ and as the channel of the
     * foreground notification, so the two uses must stay equal.
     */
    String notificationId = "channelId";
    private final String notificationName = "channelName";
    public static final String TAG = CommService.class.getSimpleName();
    public static final String COLLISION_TAG = "Collision";
    private SharePreferenceTools spTools;
    private Context context = null;
    /**
     * Id of the foreground notification passed to startForeground; stopForeground(true) in
     * onDestroy removes it again.
     */
    private static final int NOTIFY_ID = 1024; // 通知
    private MultiReceiver mMultiReceiver;//电源广播监听
    public static final int REQUEST_CODE_RESCUE_CHECK = 2006;
    /**
     * 撞击事件
     */
    private static final int WHAT_NOTIFY_DRIVE_EVENT = 1;
    /**
     * 撞击事件过滤等待时间
     */
    private static final int WHAT_NOTIFY_DRIVE_EVENT_FILTER_TIMEOUT = 1000;
    /**
     * 行驶信息改变
     */
    private static final int WHAT_DRIVE_DATA_CHANGED = 2;
    /**
     * 碰撞数据保存完成
     */
    private static final int WHAT_COMPLETE_COLL_DATA = 3;
    /**
     * 行程开始
     */
    private static final int WHAT_START_TRAVEL = 4;
    /**
     * 行程结束
     */
    private static final int WHAT_END_TRAVEL = 5;
    /**
     * Acc关闭状态流程完成
     */
    private static final int WHAT_ACC_COMPLETED = 6;
    /**
     * 设备坐标点改变
     */
    private static final int WHAT_LOC_CHANGED = 7;
    /**
     * Local (in-process) broadcast actions, all handled by locReceiver and registered in onCreate.
     */
    public static final String ACTION_IOTCONFIG_CHANGE = "action_iotconfig_change";
    public static final String ACTION_WS_CANCEL_CHECK = "action_ws_cancel_check";
    /**
     * Carries a parcelable "collision" and a boolean "warning", and feeds optAutoEvent directly,
     * skipping remoteListener's one-second window.
     */
    public static final String ACTION_IMITATE_EVENT = "action_imitate_event";
    /**
     * Carries a serializable "AbnormalEventBean" whose collision must hold real scenes, because
     * the receiver reads them without a null check.
     */
    public static final String ACTION_COLLISION_FILTER_GPS_OK = "ACTION_COLLISION_FILTER_GPS_OK";

    /**
     * In milliseconds (20 s). A rollover within this time of the previous rollover in a chain is
     * counted and dropped instead of being reported.
     */
    private static final int FILTER_CONTINUOUS_FLIP_EVENT = 20 * 1000;//20S,连续测到的侧翻需要间隔20秒以上
    /**
     * Length of the current chain of rollovers, each within 20 s of the one before. It is set to 1
     * on a new chain and reset to 0 after the map offset reset or when the mileage gate drops a
     * rollover.
     */
    private int triggerFlipCounts;
    private final int flipCounts = 0;
    /**
     * When a chain reaches this count, BaseApplication.resetPosition is called and the chain
     * starts over.
     */
    public static final int MAX_FLIP_STEP_COUNTS = 3;//手机连续摔倒3次就调用API修改地图偏移量
    private static final int FLIP_STEP_COUNTS = 1;//侧翻首次计数
    /**
     * Type of the auto event waiting in remoteHandler's one-second window. Its value is 0 when
     * nothing is pending, because the handler clears it before processing. It is read and written
     * only under the service's monitor.
     */
    private int lastContinueEventType = 0;
    /**
     * Level of the pending collision; a lower number is more severe. Integer.MAX_VALUE means "no
     * level", so any real level compares as more severe.
     */
    private int lastContinueEventLevel = 0;
    private final long lastContinueEventTime = 0;

    private static final int FILTER_LOW_OR_SAME_EVENT = 5;
    private static final int FILTER_BIGDATE_ANALYSIS_CALL_TIME = 3 * 60 * 1000;

    /**
     * Written by optAutoEvent for each real-scene event that passes the rollover filter;
     * lastEventLevel is Integer.MAX_VALUE when the event has no level.
     */
    private int lastEventType = 0, lastEventLevel = Integer.MAX_VALUE;
    /**
     * flipSystemTime is the time of the latest rollover in the current chain; 0 means no chain is
     * open.
     */
    private long lastEventTime = 0, flipSystemTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        SOSLogUtil.i(TAG, "---CommService onBind()---");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SOSLogUtil.i(TAG, "---CommService onCreate()---");
        // Kept for startLifeRescue, which checks the call state and builds the rescue intent with
        // it.
        context = this;
        spTools = new SharePreferenceTools(getApplicationContext());

        // These actions arrive through LocalBroadcastManager, so only senders in this process
        // reach locReceiver.
        IntentFilter locFilter = new IntentFilter();
        locFilter.addAction(ACTION_IOTCONFIG_CHANGE);
        locFilter.addAction(ACTION_WS_CANCEL_CHECK);
        locFilter.addAction(ACTION_IMITATE_EVENT);
        locFilter.addAction(ACTION_COLLISION_FILTER_GPS_OK);
        locFilter.addAction("action_check_socket_state");
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(locReceiver, locFilter);

        //电源广播监听
        mMultiReceiver = new MultiReceiver();
        // System and app-wide broadcasts handled by MultiReceiver. ACTION_BATTERY_CHANGED is
        // sticky, so registering delivers the current battery state immediately.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.android.ecar.recv");
        intentFilter.addAction("ecar_action_play_tts");
        intentFilter.addAction("from_desk_icon_action");
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);//监听外部电源拔出
        intentFilter.addAction("action_com.synedex.test");
        intentFilter.addAction("com.android.ecar.change_vip");
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // init() runs before registration so the receiver is ready for the sticky battery
        // broadcast delivered at once.
        mMultiReceiver.init();
        registerReceiver(mMultiReceiver, intentFilter);

        //init
        EcarCdsManager.init(this.getApplicationContext(), HttpConfig.isFormalEnvironment(), "DriveSOS", EcarConf.getInstance().getMaxRange());

        //注册Cds远程服务监听器
        EcarCdsManager.registListener(remoteListener);
        // The connection listener re-registers remoteListener and resends the device on every
        // reconnect, since a registration made before the remote side is bound may not take
        // effect.
        EcarCdsManager.addRemoteConnStateListener(connStateListener);

        // Must run after spTools exists; it replaces spTools with a fresh instance anyway.
        uploadDataSourceWiFiAP();

        //关闭UBI采集功能
        EcarCdsManager.setPermitGatherUBI(false);
        SOSLogUtil.i(TAG, "关闭UBI采集");

        //开启音量监听
        mVolumeChangeObserver = new VolumeChangeObserver(this);
        mVolumeChangeObserver.setVolumeChangeListener(volumeChangeListener);
        // Each volume change is forwarded through volumeChangeListener to the device settings
        // proxy until onDestroy unregisters it.
        mVolumeChangeObserver.registerReceiver();

        // keep running
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26; IMPORTANCE_LOW keeps the permanent
            // notification silent.
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(notificationId, notificationName, NotificationManager.IMPORTANCE_LOW));
        }
        // Foreground state keeps the process from being reclaimed while it waits for collision
        // callbacks.
        startForeground(NOTIFY_ID, new NotificationCompat
                .Builder(this, notificationId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name))
                .build());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, which is why
        // the intent is null-checked before reading the operator extra.
        SOSLogUtil.i(TAG, "---CommService onStartCommand() flags=" + flags + ",startId=" + startId);
        if ((intent != null) && intent.hasExtra("extra_key_solution_operator")) {
            onReceiveSolutionOperator(intent.getStringExtra("extra_key_solution_operator"));
        }
        //设为粘性服,避免进程被系统回收
        return START_STICKY;
    }

    /**
     * 处理对Solution的操作指令
     */
    private void onReceiveSolutionOperator(String operator) {
        // Only the three known operator strings act on the ACC state machine; any other value, or
        // a null one, is ignored.
        if (TextUtils.equals(operator, "extra_solution_operator_acc_on")) {
            AccStateContext.getInstance().setAccState(1);
        } else if (TextUtils.equals(operator, "extra_solution_operator_acc_off")) {
            AccStateContext.getInstance().setAccState(0);
        } else if (TextUtils.equals(operator, "extra_solution_operator_shake")) {
            AccStateContext.getInstance().onReceiveShake();
        }
    }

    private void optAutoEvent(CollisionBean collision) {
        // Entry point used by remoteHandler once the one-second window has passed.
        optAutoEvent(collision, false);
    }

    private void optAutoEvent(CollisionBean collision, boolean isWarning) {
        SOSLogUtil.i(COLLISION_TAG, "optAutoEvent() : " + collision);
        // level stays 0 for a collision without a level bean, and eventType stays -1 in demo mode.
        int level = 0, eventType = -1;
        if (collision == null) {
            SOSLogUtil.i(COLLISION_TAG, "optAutoEvent() : 事故信息为空，结束救援流程！");
            return;
        }
        // Demo collisions skip the rollover mileage gate and the rollover chain filter, and they
        // are never reported as a real scene.
        boolean isDemoMode = collision.isDemoMode();
        if (!isDemoMode) {
            RealScenesBean realScenes = collision.getRealScenes();
            if (realScenes == null) {
                SOSLogUtil.e(COLLISION_TAG, "---实际场景：事故信息为空！");
                return;
            }
            // Rollover mileage gate: when the stored flag is false, the rollover is dropped and
            // the chain count is cleared, while flipSystemTime keeps its value.
            if (realScenes.getEventType() == 2) {
                //判断行程公里数是否大于5
                if (spTools == null) {
                    spTools = new SharePreferenceTools(BaseApplication.getInstance());
                }
                boolean triggerMileage = spTools.getTriggerRollMileage();
                if (!triggerMileage) {
                    SOSLogUtil.e(TAG, "驾驶累计里程小于5km检测到侧翻进行过滤操作！");
                    triggerFlipCounts = 0;
                    return;

                } else {
                    SOSLogUtil.e(TAG, "驾驶累计里程大于5km检测到侧翻不进行过滤！");
                }
            }
        }
        // Checked after the mileage gate, so a rollover below the mileage threshold is dropped
        // there even when ACC is off.
        if (AccStateContext.getInstance().isAccOff()) {
            // ACC_OFF时收到碰撞事件, 忽略
            SOSLogUtil.d(TAG, "ACC_OFF时收到碰撞事件, 忽略.");
            return;
        }
        //判断网络是否为空
        if (!SystemTools.isNetworkAvailable(this)) {
            SOSLogUtil.d(TAG, "CommService.optAutoEvent() -> 网络异常");
        }

        // The GPS track is taken out of the collision, so the bean stored in AbnormalEventBean no
        // longer carries it; collision_helper sends it as a separate GPS event.
        ArrayList<GpsBean> gpsList = collision.getGpsList();
        collision.setGpsList(null);
        //根据事故类型，启动相应的救援流程
        if (isDemoMode) {
            SOSLogUtil.d(COLLISION_TAG, "演示模式");
            if (collision.getDemoScenes() == null) {
                SOSLogUtil.e(COLLISION_TAG, "---演示场景：事故信息为空！");
                return;
            }
            AbnormalEventBean abnormalEventBean = new AbnormalEventBean();
            abnormalEventBean.setmLocation(collision.getGps());
            abnormalEventBean.setmCollision(collision);
            abnormalEventBean.setSysTime(System.currentTimeMillis());
            abnormalEventBean.setEventId(createEventId());
            abnormalEventBean.setCallNo(Constants.getCallNo());

            //过滤碰撞信息
            if (interruptCollision(abnormalEventBean)) {
                return;
            }

            // A demo collision is always reported as level 1 with status YES, and rescue starts at
            // once without waiting for confirmation.
            collision_helper(abnormalEventBean, gpsList, 2, "1", "LifeRescue", 1, CollisionStatus.YES);
            startLifeRescue(abnormalEventBean);

        } else {
            SOSLogUtil.d(COLLISION_TAG, "实际场景");
            RealScenesBean realScenes = collision.getRealScenes();
            if (realScenes == null) {
                SOSLogUtil.e(COLLISION_TAG, "---实际场景：事故信息为空！");
                return;
            }
            // Example trace: a rollover at 0 s opens a chain (count 1) and is processed. One at 15
            // s is dropped (count 2). One at 30 s is also dropped, since the window is measured
            // from the previous rollover; the count reaches 3, resetPosition runs, and count and
            // time are cleared. A rollover at 50 s then opens a new chain and is processed.
            if (realScenes.getEventType() == 2) {
                if (flipSystemTime == 0) {
                    //记录首次侧翻时间,并初始化第一次计数
                    flipSystemTime = System.currentTimeMillis();
                    triggerFlipCounts = FLIP_STEP_COUNTS;

                } else {
                    //非首次侧翻,需要判断20S内是否有侧翻,超过20S直接记录首次
                    long newFlipTime = System.currentTimeMillis();
                    // The window slides: flipSystemTime moves to each new rollover, so a chain
                    // lasts as long as the gaps between rollovers stay at 20 s or less.
                    if (newFlipTime - flipSystemTime <= FILTER_CONTINUOUS_FLIP_EVENT) {
                        //20秒内连续侧翻
                        flipSystemTime = newFlipTime;
                        triggerFlipCounts++;
                        SOSLogUtil.e(TAG, "---" + (FILTER_CONTINUOUS_FLIP_EVENT / 1000) + "秒内连续检测到发生侧翻进行互斥！triggerFlipCounts=" + triggerFlipCounts);
                        if (!HttpConfig.isFormalEnvironment()) {
                            Toast.makeText(this, (FILTER_CONTINUOUS_FLIP_EVENT / 1000) + "秒内连续检测到侧翻，过滤侧翻", Toast.LENGTH_SHORT).show();
                        }
                        if (triggerFlipCounts >= MAX_FLIP_STEP_COUNTS) {
                            //手机连续摔倒3次就调用API修改地图偏移量
                            BaseApplication.getInstance().resetPosition();
                            //重置连续计数和计数时间
                            triggerFlipCounts = FLIP_STEP_COUNTS - 1;
                            flipSystemTime = 0;
                        }
                        return;
                    } else {
                        //20秒外侧翻,重新记录首次
                        flipSystemTime = newFlipTime;
                        triggerFlipCounts = FLIP_STEP_COUNTS;
                    }
                }
            }
            //以上过程过滤侧翻
            eventType = realScenes.getEventType();
            long nowTime = System.currentTimeMillis();
            // Only collisions (type 5) are expected to carry a level bean; other types yield null
            // here.
            CollisionLevelBean levelBean = realScenes.getLevel();//只有碰撞具有碰撞等级
            if (levelBean != null) {
                lastEventLevel = levelBean.getLevel();
            } else {
                lastEventLevel = Integer.MAX_VALUE;
            }
            lastEventTime = System.currentTimeMillis();

            // Unlike the demo path, the real-scene bean gets its type, which interruptCollision
            // uses to rank a rollover as priority 1.
            AbnormalEventBean abnormalEventBean = new AbnormalEventBean();
            abnormalEventBean.setType(eventType);
            abnormalEventBean.setmLocation(collision.getGps());
            abnormalEventBean.setmCollision(collision);
            abnormalEventBean.setSysTime(System.currentTimeMillis());
            abnormalEventBean.setEventId(createEventId());
            abnormalEventBean.setCallNo(Constants.getCallNo());
            SOSLogUtil.d(COLLISION_TAG, "abnormalEvent : " + abnormalEventBean);

            //根据事件类型进一步处理
            if (eventType == 5) {
                // Runs before the priority filter, so the sensor configuration is set even for a
                // collision that is dropped next.
                BaseApplication.getInstance().setCollisionSensorConf(true,
                        abnormalEventBean.getCallNo(), abnormalEventBean.getEventId());

                // 碰撞事件的等级
                if (levelBean != null) {
                    level = levelBean.getLevel();
                    abnormalEventBean.setSubtype(level);
                }
                SOSLogUtil.d(COLLISION_TAG, "碰撞 : " + level);

                //过滤碰撞信息
                if (interruptCollision(abnormalEventBean)) {
                    SOSLogUtil.d(TAG, "过滤");
                    if (!HttpConfig.isFormalEnvironment()) {
                        Toast.makeText(this, "检测到车辆发生碰撞，拍照优先级过滤", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // Level 1 is saved as YES. Levels 2 and 3, and a collision without a level (level
                // stays 0), are saved as SUSPECT.
                collision_helper(abnormalEventBean, gpsList, 2,
                        "1", "LifeRescue",
                        level, level == 1 ? CollisionStatus.YES : CollisionStatus.SUSPECT);

                // The sensor JSON is built before startLifeRescue because getSensorData clears the
                // raw sensor string on the bean once it has been parsed.
                if (level == 1) {//一级碰撞发送实时加速度
                    String mSensorDataJson = createSensorData(getSensorData(abnormalEventBean),
                            abnormalEventBean.getCallNo(), abnormalEventBean.getEventId());
                    startLifeRescue(abnormalEventBean);
                    // Cloud analysis runs on its own thread with an empty callback, so its result
                    // is not used here.
                    CloudAnalysis cloudAnalysis = new CloudAnalysis(abnormalEventBean, mSensorDataJson, new CloudAnalysis.AnalysisListener() {
                        @Override
                        public void callback(AbnormalEventBean abnormalBean) {
                        }
                    });
                    new Thread(cloudAnalysis).start();
                    if (!HttpConfig.isFormalEnvironment()) {
                        Toast.makeText(this, "检测到车辆发生一级碰撞", Toast.LENGTH_SHORT).show();
                        MachineTTS.getInstance().speak("检测到车辆发生一级碰撞");
                    }
                } else if (level == 2) {
                    if (!HttpConfig.isFormalEnvironment()) {
                        Toast.makeText(this, "检测到车辆发生二级碰撞，正在确认", Toast.LENGTH_SHORT).show();
                        MachineTTS.getInstance().speak("检测到车辆发生二级碰撞，正在确认");
                    }
                } else if (level == 3) {
                    if (!HttpConfig.isFormalEnvironment()) {
                        Toast.makeText(this, "检测到车辆发生三级碰撞，正在确认", Toast.LENGTH_SHORT).show();
                        MachineTTS.getInstance().speak("检测到车辆发生三级碰撞，正在确认");
                    }
                }
            } else if (eventType == 3) {
                SOSLogUtil.d(COLLISION_TAG, "急加速");
                //统计行程事件
                StatisticalTripData.getInstance().notifyTripEvent(StatisticalTripData.EVENT_TYPE_ACCELERATION);
            } else if (eventType == 4) {
                SOSLogUtil.d(COLLISION_TAG, "急刹车");
                //统计行程事件
                StatisticalTripData.getInstance().notifyTripEvent(StatisticalTripData.EVENT_TYPE_DECELERATION);
            } else if (eventType == 6) {
                SOSLogUtil.d(COLLISION_TAG, "急转弯");
                //统计行程事件
                StatisticalTripData.getInstance().notifyTripEvent(StatisticalTripData.EVENT_TYPE_TURN);
            } else if (eventType == 2) {
                SOSLogUtil.d(COLLISION_TAG, "侧翻");
                //过滤侧翻信息
                if (interruptCollision(abnormalEventBean)) {
                    SOSLogUtil.d(TAG, "过滤");
                    if (!HttpConfig.isFormalEnvironment()) {
                        Toast.makeText(this, "检测到车辆发生侧翻，拍照优先级过滤", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // A rollover is reported as level 1 with status SUSPECT. Its rescue starts only
                // from the ACTION_COLLISION_FILTER_GPS_OK broadcast, and only past the mileage
                // threshold.
                collision_helper(abnormalEventBean, gpsList, 0x02, "1", "LifeRescue",
                        1, CollisionStatus.SUSPECT);
                if (!HttpConfig.isFormalEnvironment()) {
                    Toast.makeText(this, "检测到车辆发生侧翻，正在确认", Toast.LENGTH_SHORT).show();
                    MachineTTS.getInstance().speak("检测到车辆发生侧翻，正在确认");
                }
            }
            // Reached by every real-scene event that was not returned earlier, including
            // harsh-driving events and types with no branch; demo events never reach it.
            CollisionEventData.getInstance().uploadAccidentInfo(abnormalEventBean);
        }
    }

    /**
     * 创建eventId
     */
    public String createEventId() {
        // The id is the terminal id, or a random 6-digit code when none is registered, with the
        // current time in milliseconds appended.
        String eventId = CheckUtil.getInstance().getTerminalId();
        if (TextUtils.isEmpty(eventId)) {
            // Math.random() is in [0,1), so the code ranges from 100000 to 999999; for example,
            // 0.5 gives (4.5+1)*100000 = 550000.
            int eventCode = (int) ((Math.random() * 9 + 1) * 100000);
            eventId = String.valueOf(eventCode);
        }
        return eventId + System.currentTimeMillis();
    }

    /**
     * 是否丢弃当前碰撞事件
     */
    private boolean interruptCollision(AbnormalEventBean abnormalEventBean) {
        String eventNo = abnormalEventBean.getCallNo();
        // 判断新事故是否优先级高
        int currentValue;
        // A lower value means a higher priority. A rollover is always 1, and a collision uses its
        // level from subtype.
        if (abnormalEventBean.getType() == 2) {
            // 侧翻, 是最高优先级, 值为最小值1
            currentValue = 1;
        } else {
            // 碰撞, 有等级编号, 值为编号
            currentValue = abnormalEventBean.getSubtype();
        }

        int highestPriority = TakeManager.getInstance().highestPriority();
        // Example: a capture is running at priority 2. A level-1 collision (1 < 2) passes, while a
        // level-2 collision or any rollover at 2 would be dropped. A rollover is only dropped when
        // the running priority is 1 or lower.
        if (currentValue >= highestPriority) {
            SOSLogUtil.d(TAG, "新事故优先级是" + currentValue + ", 低于当前正在抓拍的最高优先级" + highestPriority + ", 忽略.");
            return true;
        }
        return false;
    }

    /**
     * 上报当次碰撞数据信息
     */
    private void collision_helper(AbnormalEventBean abnormalEventBean, ArrayList<GpsBean> gpsList,
                                  int sosType, String sosReqType, String skillCode, int level, int collisionStatus) {
        // Builds a collision-details event and a GPS-track event for the same callNo and eventId,
        // then hands them as one CollisionEvent to Bridge along with the level and status.
        String callNo = abnormalEventBean.getCallNo();
        String eventId = abnormalEventBean.getEventId();
        CollisionEventData instance = CollisionEventData.getInstance();
        EventBean collisionInfoEvent = instance.collisionInfoEvent(abnormalEventBean, sosType, sosReqType, skillCode);//收集碰撞详情信息
        EventBean gpsEvent = instance.gpsTrackBallEvent(callNo, eventId, gpsList);
        CollisionEvent collisionEvent = new CollisionEvent.Builder().setCollisionInfoEvent(collisionInfoEvent).setGpsInfoEvent(gpsEvent).build();
        Bridge.getInstance().receiveCollision(callNo, eventId, level, collisionStatus, collisionEvent);
        // after the collision's result is saved: the GPS filter may confirm it at its first tick
        UploadExpUtil.getInstance().setUploadInfo(abnormalEventBean, collisionStatus);
    }


    /**
     * 进入救援流程前检测网络
     */
    void startLifeRescue(AbnormalEventBean mAbnormalEventBean) {

        // Without a network, no rescue starts: the absence is recorded, a dialog activity is
        // shown, and a spoken notice plays.
        if (!SystemTools.isNetworkAvailable(BaseApplication.getInstance())) {
            AppDataEvent.upEvent(AppDataEvent.notNet, 4);
            Intent intent = new Intent(this, NoNetWorkDialogActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
            // context, not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            MachineTTS.getInstance().speak(getString(R.string.network_disconnect));
            return;
        }

        String callNo = mAbnormalEventBean.getCallNo();

        //直接拨打电话的路径 此处为自动拨打
        if (!CallUtils.isCallRunning(this.context)) {//视频电话未处于工作状态
            // The whole event is stored in BaseApplication; only the event type travels in the
            // intent extra.
            BaseApplication.setAbnormEventBean(mAbnormalEventBean, "CommService.startLifeRescue_2");
            Intent intent = new Intent(this.context, StartRescueActivity.class);
            SOSLogUtil.e(COLLISION_TAG, "---[直接拨打] rescueSessionId = " + callNo);

            intent.putExtra("type", mAbnormalEventBean.getType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            SOSLogUtil.e(COLLISION_TAG, "---检测到发生事故，但正在进行通话，所以过滤掉...");
        }
    }

    /**
     * 解析事故中的sensor加速度数据
     */
    private List<List<List<Double>>> getSensorData(AbnormalEventBean abnormalEventBean) {

        // Gson needs a TypeToken to keep the nested generic type List<List<List<Double>>> at
        // runtime.
        Type listType = new TypeToken<List<List<List<Double>>>>() {
        }.getType();
        RealScenesBean realScenesBean = null;
        if (abnormalEventBean != null) {
            CollisionBean mCollision = abnormalEventBean.getmCollision();
            if (mCollision != null) {
                realScenesBean = mCollision.getRealScenes();
            }
        }
        // Stays null when the bean, its collision or its real scenes are missing; createSensorData
        // accepts a null list.
        List<List<List<Double>>> dataList = null;

        if (realScenesBean != null) {
            String sensorJson = realScenesBean.getSensorData();
            dataList = new Gson().fromJson(sensorJson, listType);
            // Because the string is cleared after parsing, a later call for the same bean parses
            // an empty string instead of the original data.
            realScenesBean.setSensorData("");  //解析后清空
        }
        return dataList;
    }

    /**
     * 请求大数据分析
     */
    public String createSensorData(List<List<List<Double>>> dataList, String callNo, String eventId) {
        // The request always uses method 5 and a default rate of 100. The terminal id is set only
        // when registration info exists, while the session and event ids come from the caller.
        BigDataAnalysisBean bigDataAnalysisBean = new BigDataAnalysisBean();
        bigDataAnalysisBean.setMethod(5);
        bigDataAnalysisBean.setDefault_rate(100);
        bigDataAnalysisBean.setData(dataList);
        CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        if (registerInfoBean != null) {
            bigDataAnalysisBean.setTerminalid(registerInfoBean.getTerminalid());
        }
        bigDataAnalysisBean.setSessionId(callNo);
        bigDataAnalysisBean.setEventId(eventId);
        return JsonParsingUtils.objectToJsonForFastJson(bigDataAnalysisBean);
    }

    public static final int TAKE_SERVER_ADDR = 1;

    /**
     * 服务间数据广播
     */
    BroadcastReceiver locReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            Log.e(TAG, "---CommService action=" + intentAction);
            // Message 1 on mHandler rebuilds the Device from saved registration data and the
            // current IoT config, then hands it to CDS.
            if (ACTION_IOTCONFIG_CHANGE.equals(intentAction)) {
                mHandler.sendEmptyMessage(1);

            } else if (ACTION_WS_CANCEL_CHECK.equals(intentAction)) {
            } else if (ACTION_IMITATE_EVENT.equals(intentAction)) {
                //模拟触发撞击事件
                CollisionBean collision = intent.getParcelableExtra("collision");
                // Goes straight to optAutoEvent, so simulated events bypass the one-second merge
                // in remoteListener but still pass every filter inside optAutoEvent.
                boolean isWarning = intent.getBooleanExtra("warning", false);
                optAutoEvent(collision, isWarning);
            } else if (ACTION_COLLISION_FILTER_GPS_OK.equals(intentAction)) {
                AbnormalEventBean abnormalEventBean = (AbnormalEventBean) intent.getSerializableExtra("AbnormalEventBean");
                if (abnormalEventBean == null) {
                    SOSLogUtil.e(TAG, "---CommService locReceiver abnormalEvent=null");
                    // Shown in every environment, unlike the other toasts, which appear only
                    // outside the formal environment.
                    Toast.makeText(BaseApplication.getInstance(), "abnormalEvent=null", Toast.LENGTH_SHORT).show();
                    return;
                }
                int level = 0;
                RealScenesBean realScenesBean = abnormalEventBean.getmCollision().getRealScenes();
                CollisionLevelBean levelBean = realScenesBean.getLevel();
                if (levelBean != null) {
                    level = levelBean.getLevel();
                    abnormalEventBean.setSubtype(level);
                }
                SOSLogUtil.e(TAG, "---CommService locReceiver realScenes.getEventType()="
                        + realScenesBean.getEventType() + ", eventLevel=" + level);
                // A level-1 collision already sent its sensor data in optAutoEvent, so only other
                // levels, including a collision with no level (0), are sent here.
                if (realScenesBean.getEventType() == 5) {
                    if (level != 1) {
                        //发送实时加速度计计数值
                        List<List<List<Double>>> sensorDataList = getSensorData(abnormalEventBean);
                        String mSensorDataJson = createSensorData(sensorDataList,
                                abnormalEventBean.getCallNo(), abnormalEventBean.getEventId());
                        CloudAnalysis cloudAnalysis = new CloudAnalysis(abnormalEventBean, mSensorDataJson,
                                new CloudAnalysis.AnalysisListener() {
                                    @Override
                                    public void callback(AbnormalEventBean abnormalBean) {
                                    }
                                });
                        new Thread(cloudAnalysis).start();
                    }

                } else if (realScenesBean.getEventType() == 2) {
                    //判断行程累计里程是否大于5公里
                    if (spTools == null) {
                        spTools = new SharePreferenceTools(BaseApplication.getInstance());
                    }
                    boolean triggerMileage = spTools.getTriggerRollMileage();
                    if (triggerMileage) {
                        //累计里程大于5公里，则处理SOS请求事件
                        startLifeRescue(abnormalEventBean);
                    }
                    SOSLogUtil.e(TAG, "---CommService locReceiver triggerRollMileage=" + triggerMileage);
                }

            } else if ("action_check_socket_state".equals(intentAction)) {
                //检查socket连接状态
                EcarCdsManager.checkSocketConnState();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        SOSLogUtil.i(TAG, "---CommService onDestroy()---");
        EcarCdsManager.unregistListener(remoteListener);
        // Cleared after unregistering, so a later reconnect callback cannot re-register this
        // listener.
        remoteListener = null;
        // Also cancels the delayed uninit runnable posted by onAccCompleted if it has not run yet.
        mHandler.removeCallbacksAndMessages(null);

        EcarCdsManager.removeRemoteConnStateListener(connStateListener);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(locReceiver);

        //系统电源广播
        mMultiReceiver.release();
        unregisterReceiver(mMultiReceiver);

        //音量广播监听
        if (mVolumeChangeObserver != null) {
            mVolumeChangeObserver.unregisterReceiver();
        }
        // true removes the foreground notification as well.
        stopForeground(true);
    }

    /**
     * As a binder stub, its callbacks run on binder threads, which is why shared window state is
     * synchronized and all work is posted to remoteHandler.
     */
    RemoteListener remoteListener = new RemoteListener.Stub() {
        /**
         * 自动事件回调, 一秒内的连续事件进行过滤
         */
        @Override
        public void notifyAutoEvnet(CollisionBean collision) {
            // Each auto event is held for one second before optAutoEvent runs, and a later event
            // in that window replaces the pending one, is dropped, or is queued after it. A lower
            // level number means a more severe collision. Example: a level-3 collision is pending
            // and a level-1 collision arrives; 1 < 3, so the pending message is removed and only
            // level 1 goes through. A demonstrated collision has no real scenes and is not filtered.
            int eventType = collision.isDemoMode() ? 0 : collision.getRealScenes().getEventType();
            synchronized (CommService.this) {
            // Rollover arriving: a pending level 2/3 collision is cancelled, a pending rollover or
            // level ≤1 collision wins, and otherwise the rollover is queued.
            if (eventType == 2) {
                if (lastContinueEventType == 5 && lastContinueEventLevel > 1) {
                    //二三级碰撞事件处理完之前，接受到侧翻事件，过滤二三级碰撞。
                    remoteHandler.removeMessages(WHAT_NOTIFY_DRIVE_EVENT);
                    lastContinueEventLevel = Integer.MAX_VALUE;
                    SOSLogUtil.e(TAG, "remoteListener : 二三级碰撞后，一秒内有侧翻事件，过滤二三级碰撞事件;");
                } else if (lastContinueEventType == 2) {
                    //前一个为侧翻事件，过滤当前侧翻事件
                    SOSLogUtil.e(TAG, "remoteListener : 侧翻后，一秒内有侧翻事件，过滤后续侧翻事件;");
                    return ;
                } else if (lastContinueEventType == 5 && lastContinueEventLevel <= 1) {
                    SOSLogUtil.e(TAG, "remoteListener : 一级碰撞后，一秒内有侧翻事件，过滤侧翻事件;");
                    return ;
                } else {
                    // Reached when nothing is pending (type 0) or a harsh-driving event is
                    // pending; that pending message is kept, so both are delivered.
                    lastContinueEventLevel = Integer.MAX_VALUE;
                }
            } else if (eventType == 5) {
                //当前发生碰撞事件
                if (lastContinueEventType == 5) {
                    CollisionLevelBean levelBean = collision.getRealScenes().getLevel();
                    if (levelBean == null) {
                        SOSLogUtil.e(TAG, "remoteListener : 碰撞事件后，一秒内有无级别碰撞，过滤无级别碰撞事件;");
                        return ;
                    }
                    int level = levelBean.getLevel();
                    if (level >= lastContinueEventLevel){
                        //待处理的为高级，低级不处理
                        SOSLogUtil.e(TAG, "remoteListener : 高级碰撞事件后，一秒内有低级别碰撞，过滤低级碰撞事件;");
                        return ;
                    } else {
                        //待处理的为低级别，过滤, 处理最新的高级碰撞事件
                        SOSLogUtil.e(TAG, "remoteListener : 低级碰撞事件后，一秒内有高级碰撞，过滤低级碰撞事件;");
                        remoteHandler.removeMessages(WHAT_NOTIFY_DRIVE_EVENT);
                        lastContinueEventLevel = level;
                    }
                } else if (lastContinueEventType == 2) {
                    //待处理的为侧翻，碰撞不处理
                    SOSLogUtil.e(TAG, "remoteListener : 侧翻后，一秒内有一二三碰撞事件，过滤一二三级碰撞事件;");
                    return ;
                }
            }
            // Any other event type is not filtered and simply becomes the new pending type, with
            // its own one-second delay.
            lastContinueEventType = eventType;
            // A collision without a level leaves the previous stored level in place.
            if (eventType == 5 && collision.getRealScenes().getLevel() != null) {
                lastContinueEventLevel = collision.getRealScenes().getLevel().getLevel();
            }
            Message stateMessage = new Message();
            stateMessage.what = WHAT_NOTIFY_DRIVE_EVENT;
            stateMessage.obj = collision;
            remoteHandler.sendMessageDelayed(stateMessage, WHAT_NOTIFY_DRIVE_EVENT_FILTER_TIMEOUT);
            }
        }

        /**
         * 里程变化
         */
        @Override
        public void onTripDataChanged(GpsBean gpsBean, float totalMile, float speed) {
            // The trip data is copied into a Bundle under "totalMial" and "speed" and posted to
            // remoteHandler.
            Message dataMessage = Message.obtain();
            dataMessage.what = WHAT_DRIVE_DATA_CHANGED;
            Bundle dataBundle = new Bundle();
            dataBundle.putFloat("totalMial", totalMile);
            dataBundle.putFloat("speed", speed);
            dataMessage.setData(dataBundle);
            remoteHandler.sendMessage(dataMessage);
        }

        /**
         * 当位置改变时，回调该方法
         */
        @Override
        public void onLocationChanged(GpsBean gpsBean) {
            // Each fix goes two ways: to remoteHandler for the GPS upload cache and mileage
            // statistics, and to local listeners as "action_location_change" with the fix under
            // "location".
            Message locMessage = Message.obtain();
            locMessage.what = WHAT_LOC_CHANGED;
            locMessage.obj = gpsBean;
            remoteHandler.sendMessage(locMessage);
            Intent locIntent = new Intent();
            locIntent.setAction("action_location_change");
            Bundle locData = new Bundle();
            locData.putParcelable("location", gpsBean);
            locIntent.putExtras(locData);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(locIntent);
        }

        /**
         * 碰撞数据包保存完成
         */
        @Override
        public void onCompleteCollisionData(String txtPath, String zipPath, String sessionId, String eventId) {
            // The paths and ids are passed to remoteHandler, which queues the zip as a G-Sensor
            // upload.
            Message stateMessage = Message.obtain();
            stateMessage.what = WHAT_COMPLETE_COLL_DATA;
            Bundle dataBundle = new Bundle();
            dataBundle.putString("txtPath", txtPath);
            dataBundle.putString("zipPath", zipPath);
            dataBundle.putString("sessionId", sessionId);
            dataBundle.putString("eventId", eventId);
            stateMessage.setData(dataBundle);
            remoteHandler.sendMessage(stateMessage);
        }

        @Override
        public void startTravel(String tripId) {
            // Trip start and end only produce a log line in remoteHandler.
            remoteHandler.sendEmptyMessage(WHAT_START_TRAVEL);
        }

        @Override
        public void endTravel(String tripId) {
            remoteHandler.sendEmptyMessage(WHAT_END_TRAVEL);
        }

        @Override
        public void onSocketStateChanged(boolean connected) {
            // Rebroadcast locally as "action_socket_state_changed" with a boolean "connected".
            SOSLogUtil.e(TAG, "---onSocketStateChanged()--- connected=" + connected);
            Intent intent = new Intent();
            intent.setAction("action_socket_state_changed");
            intent.putExtra("connected", connected);
            LocalBroadcastManager.getInstance(CommService.this.getApplicationContext()).sendBroadcast(intent);

        }


        @Override
        public void onSocketError(int errorCode, CDSException cdsException) {
            SOSLogUtil.e(TAG, "onSocketError - " + errorCode + " - " + cdsException.getExceptionClassName() + " - " + cdsException.getMessage());
        }

        /**
         * Acc关闭状态流程完成, 不需要保活时延时释放远程服务
         */
        @Override
        public void onAccCompleted() {
            SOSLogUtil.e(TAG, "---onAccCompleted()---");
            // When the application is configured to keep running, the remote service and this
            // service stay up after ACC off.
            if (MachineConfig.getInstance().keepApplication()) {
                return;
            }
            // After 3000 ms the CDS connection is released, and WHAT_ACC_COMPLETED then stops the
            // service if ACC is still off.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EcarCdsManager.uninit();
                    remoteHandler.sendEmptyMessage(WHAT_ACC_COMPLETED);
                }
            }, 3000L);
        }

    };

    /**
     * 根据本地保存的注册信息构建设备信息
     */
    private Device getDevice(String server) {
        // Returns null when no terminal id is saved, and setDevice then receives null. A saved CID
        // or terminal id that is not numeric makes Integer.parseInt throw NumberFormatException.
        spTools = new SharePreferenceTools(getApplicationContext());
        if (TextUtils.isEmpty(spTools.getSaveTerminalid())) {
            return null;
        }
        Device device = new Device();
        String saveCID = spTools.getSaveCID();
        // Empty saved ids map to 0 instead of failing.
        int cid = !TextUtils.isEmpty(saveCID) ? Integer.parseInt(saveCID) : 0;
        String saveTerminalid = spTools.getSaveTerminalid();
        int tid = !TextUtils.isEmpty(saveTerminalid) ? Integer.parseInt(saveTerminalid) : 0;
        device.setCID(cid);
        device.setTid(tid);
        device.setToken(spTools.getSaveToken());
        device.setDeviceId(SystemTools.getDeviceImeiNumber(this));
        device.setICCID(SystemTools.getIccidNumber(this));
        device.setDevicePhoneNum(spTools.getSaveDeviceMoblie());
        device.setUserPhoneNum(spTools.getSaveMobile());
        device.setKey(spTools.getSaveReturnAppKey());
        device.setOS(Build.VERSION.RELEASE);
        device.setLanguage(Locale.getDefault().toString());
        device.setVersion(SystemTools.getVersionName(this));
        device.setLoginToken(device.getLoginToken());
        // The server value is the IoT config string read by mHandler message 1.
        device.setServer(server);
        device.setSpCode(EcarConf.getInstance().getSpCode());
        // Recorded on each call that builds a device, that is, on each config change and each
        // reconnect.
        AppDataEvent.upEvent("视客相伴服务启动 和平台建立连接");
        return device;
    }

    private void uploadDataSourceWiFiAP() {
        spTools = new SharePreferenceTools(getApplicationContext());
        // Read before any write, so the first time the hotspot is seen enabled only records the
        // time; the day comparison uses that stored value on later starts.
        long saveApRecordTime = spTools.getSaveWiFiApRecordTime();
        WifiAPUtils wifiAPUtils = new WifiAPUtils(getApplicationContext());
        if (wifiAPUtils.isWifiApEnabled() && saveApRecordTime == 0) {
            spTools.setSaveWiFiApRecordTime(System.currentTimeMillis());
        }
        // Once a time has been recorded, every start on a later calendar day reports the event;
        // the stored time is not updated here.
        if (saveApRecordTime != 0 && !DateUtil.isSameDayOfMillis(System.currentTimeMillis(), saveApRecordTime)) {
            AppDataEvent.upEvent("打开网络");
        }
    }

    CdsCoreIBinder.RemoteConnStateListener connStateListener = new CdsCoreIBinder.RemoteConnStateListener() {
        @Override
        public void onRemoteStateChanged(int state) {
            // State 0 is treated as disconnected and any other value as connected.
            if (state == 0) {
                SOSLogUtil.e(TAG, "*** [远程服务]：disConn() ***");
            } else {
                SOSLogUtil.e(TAG, "*** [远程服务]：conn() ***");
                // 注册远程服务回调的listener
                EcarCdsManager.registListener(remoteListener);
                // UBI stays closed: the close at start is dropped while the service is not yet bound
                EcarCdsManager.setPermitGatherUBI(false);
                // Resends the device on each reconnect so CDS gets the registration again.
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Created during field initialization on the main thread, so its messages and posted runnables
     * run on the main looper.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The only message handled; it is sent by locReceiver and connStateListener.
                case 1: {
                    String iotConfig = IOTEventeControl.getInstance().getIOTConf();
                    Device device = getDevice(iotConfig);
                    SOSLogUtil.e(TAG, "CommService.onRemoteStateChanged"
                            + ".setDevice(" + device + ")");
                    EcarCdsManager.setDevice(device);
                    break;
                }
            }
        }
    };

    Handler remoteHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_NOTIFY_DRIVE_EVENT: {
                    synchronized (CommService.this) {
                        // The window state is cleared before processing, so an event arriving
                        // while optAutoEvent runs opens a new window instead of being compared
                        // with this one.
                        lastContinueEventType = 0;
                        lastContinueEventLevel = 0;
                    }
                    //自动事件
                    final CollisionBean collision = (CollisionBean) msg.obj;
                    optAutoEvent(collision);
                    break;
                }
                case WHAT_COMPLETE_COLL_DATA: {
                    Bundle dataBundle = msg.getData();
                    if (dataBundle != null) {

                        String zipPath = dataBundle.getString("zipPath");
                        String sessionId = dataBundle.getString("sessionId");
                        String eventId = dataBundle.getString("eventId");
                        SOSLogUtil.e(TAG, "---碰撞返回的G-Sensor文件：zipPath=" + zipPath + ",sessionId=" + sessionId + ",eventId=" + eventId);
                        // Upload happens only when both ids are present; zipPath itself is not
                        // checked.
                        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(eventId)) {

                            final Bridge bridge = Bridge.getInstance();
                            ExternalHelper helper = ExternalHelperProxy.getInstance();
                            int priority = bridge.getUploadPriority().priority_collision();
                            String imei = helper.imei();
                            String terminalId = helper.terminalId();
                            String platformTerminalId = helper.platformTerminalId();
                            String terminalType = helper.terminalType();
                            String appKey = helper.appKey();
                            // The G-Sensor file is queued at collision upload priority with an
                            // empty GpsInfo.
                            bridge.receiveNewUpload(new UploadBean.Builder()
                                    .setBaseInfo(sessionId, eventId,
                                            zipPath, Const.FileType.G_Sensor, priority)
                                    .setDeviceInfo(imei, terminalId, platformTerminalId,
                                            terminalType, appKey)
                                    .setGpsInfo(new GpsInfo())
                                    .build());
                        }
                    }
                    break;
                }
                case WHAT_START_TRAVEL: {
                    SOSLogUtil.e(TAG, "---startTravel()--- 行程开始！");
                    break;
                }
                case WHAT_END_TRAVEL: {
                    SOSLogUtil.e(TAG, "---endTravel()--- 行程结束！");
                    break;
                }
                case WHAT_ACC_COMPLETED: {
                    // 当ACC_OFF状态流程完成且不需要保活时, 可以关闭CommService
                    if (AccStateContext.getInstance().isAccOff()) {
                        Intent intent = new Intent(
                                getApplicationContext(), CommService.class);
                        stopService(intent);
                    }
                    break;
                }
                case WHAT_LOC_CHANGED: {
                    // A null fix is ignored, so neither the upload cache nor the mileage
                    // statistics are updated.
                    GpsBean bean = (GpsBean) msg.obj;
                    if (bean != null) {
                        UploadExpUtil.getInstance().putGpsInfo(bean);
                        // 里程统计
                        StatisticalTripData.getInstance().setOnLocationChanged(bean);
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private VolumeChangeObserver mVolumeChangeObserver;//音量监听

    private final VolumeChangeObserver.VolumeChangeListener volumeChangeListener = new VolumeChangeObserver.VolumeChangeListener() {
        @Override
        public void onVolumeChanged(int volume) {
            // Each new volume is forwarded to the device settings proxy as a set-up command.
            DeviceSettingsProxy.getInstance().updateSetUpCmd(
                    10,
                    1, volume);
        }
    };
}
