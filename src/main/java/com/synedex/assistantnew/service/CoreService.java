/*
 * Runs the background service that ties together collision detection, driving (UBI) capture, raw
 * sensor capture, GPS location and recording, and a TCP link to a server, and exposes an AIDL stub
 * so client apps can configure and query them. Device settings, either from a client or restored
 * from Session, feed setDeviceInfo, which sets the message header defaults, opens the TCP
 * connection and passes upload settings to the GPS recorder. Events from every module are wrapped
 * in NotifyExeRun tasks and run on one executor thread, which relays them to each registered
 * RemoteListener. The static counter intNum and the StringBuilder serialNum are shared by the GPS
 * upload path, the drive event path and the server acknowledgement check.
 */
package com.synedex.assistantnew.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.synedex.cds.EcarCdsAidlInterface;
import com.synedex.cds.INetStateChange;
import com.synedex.cds.RemoteListener;
import com.synedex.cds.acra.calcu.AutoCRAEventListener;
import com.synedex.cds.acra.calcu.AutoCRAManager;
import com.synedex.cds.acra.calcu.AutoCRAManagerImpl;
import com.synedex.cds.bean.CDSException;
import com.synedex.cds.bean.Device;
import com.synedex.cds.bean.ThresholdBean;
import com.synedex.cds.bean.collision.CollisionBean;
import com.synedex.cds.bean.socket.receive.RecMessage;
import com.synedex.cds.bean.socket.send.InteractMsg;
import com.synedex.cds.bean.socket.send.InteractMsgHeader;
import com.synedex.cds.gps.ECGps;
import com.synedex.cds.gps.ECGpsRecord;
import com.synedex.cds.gps.ECLocateListener;
import com.synedex.cds.gps.listeners.ECGpsEventListener;
import com.synedex.cds.gps.listeners.ECGpsSendCallBack;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.cds.log.CrashException;
import com.synedex.cds.sensor.AcquisitionSensor;
import com.synedex.cds.service.ReceiveAcc;
import com.synedex.cds.tcp.IBaseSocket;
import com.synedex.cds.tcp.ITCPProxyDataListener;
import com.synedex.cds.tcp.TCPProxy;
import com.synedex.cds.ubi.EcarUbiAcquisition;
import com.synedex.cds.ubi.acquisit.AcquisitionUbiManager;
import com.synedex.cds.ubi.acquisit.DriveListener;
import com.synedex.cds.utils.NetUtils;
import com.synedex.cds.utils.Session;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.JsonParsingUtils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  ECAR CDS 功能核心实现逻辑类
 */
public class CoreService extends Service {

    public static final String TAG = "CoreService";

    /**
     * Operation codes carried by NotifyExeRun; run() maps each code from 0 to 9 to exactly one
     * RemoteListener callback.
     */
    public static final int STATE_SOCKET_CONN = 0, STATE_SOCKET_DISCONN = 1, STATE_SOCKET_ERROE = 2,
            STATE_TRAVEL_START = 3, STATE_TRAVEL_END = 4, COMPLETE_COLLISION_PATH = 5, UPDATE_TRIP_DATA = 6, NOTIFY_AUTO_ENVENT = 7,
            STATE_ON_ACC_COMPLETED = 8,STATE_LOC_CHANGED=9;

    public static final String EXTRA_GSENSOR_RANGE = "EXTRA_GSENSOR_RANGE";
    /**
     * These three wake or keep-alive actions and CONNECTIVITY_ACTION are what NetStateReceiver
     * listens for.
     */
    public static final String AIME_ACTION_GUARDER_SELF = "com.ime.intent.ACTION_GUARDER_SELF";
    public static final String ACTION_ALARM_KEEP_ALIVE = "com.zqc.action.alarm.keep_alive";
    public static final String HEBU_ACTION_ALARM_WAKE = "com.hebu.alarmwake";

    // 编号
    private static int intNum = 1;

    // 主动通知cc外通知service的操作类型监听
    RemoteCallbackList<RemoteListener> mListener = new RemoteCallbackList<>();

    // 传感器采集
    private AcquisitionSensor acqustSensor;

    // 重力加速度功能 (已经抽取到 AutoCRAManager 中)--------------------------
    private AutoCRAManager mAutoCRAManager;

    // 设备信息
    private Device mDevice;

    // GPS 采集回写--------------------------
    private ECGpsRecord mECGpsRecord;

    // TCP 发送socket代理(包括发送接收)----------------------------
    TCPProxy tcpProxy;
    /**
     * Both are set in onCreate and must be non-null before setDeviceInfo or setTCPConf runs.
     */
    private Context context;
    private Session session;
    // UBI 采集-------------------------------
    private AcquisitionUbiManager ubiManager;
    // 处理通信线程池
    private ExecutorService notifyExeService;

    /**
     *  AIDL方式与外部开发者通信
     */
    EcarCdsAidlInterface.Stub craInterface = new EcarCdsAidlInterface.Stub() {
        /**
         * 设置设备参数信息
         */
        @Override
        public void setDevice(Device mDevice) {
            // A Device without a server string is replaced as a whole by the stored copy, which
            // can be null if nothing was ever saved.
            if (mDevice != null && TextUtils.isEmpty(mDevice.getServer())) {
                CDSLogUtils.e(TAG, "server is empty, readDevice() from sp in " + Thread.currentThread().getName());
                mDevice = readDevice();
            }

            // Whichever non-null Device remains, the client's or the stored one, is written back
            // as JSON so onStartCommand can restore it after a restart.
            if (mDevice != null) {
                String deviceConf = JsonParsingUtils.toJson(mDevice);
                Session.getInstance(getApplicationContext()).setDeviceConfInfo(deviceConf);
            } else {
                // The parameter shadows the field mDevice, so these reassignments change only the
                // local value; the field is set later inside setDeviceInfo.
                CDSLogUtils.e(TAG, "readDevice() from sp in " + Thread.currentThread().getName());
                mDevice = readDevice();
            }
            CDSLogUtils.e(TAG, "craInterface.setDevice(" + mDevice + ") " +
                    "in " + Thread.currentThread().getName());
            // If neither the client nor storage supplied a Device, nothing is configured and no
            // connection is attempted.
            if (mDevice != null) {
                setDeviceInfo(mDevice);
            }
        }

        /**
         * 注册来源于CC的事件监听
         */
        @Override
        public void registListener(RemoteListener remoteListener) {
            // RemoteCallbackList keys entries by the client's binder and drops them on its own
            // when that client process dies.
            mListener.register(remoteListener);
        }

        /**
         * 反注册
         */
        @Override
        public void unregistListener(RemoteListener remoteListener) {
            mListener.unregister(remoteListener);
        }

        /**
         * 发送配置门限
         */
        @Override
        public void setThreshold(ThresholdBean mThresholdBean) {
            // A null bean changes neither the manager nor the stored thresholds.
            if (mThresholdBean == null) {
                return;
            }
            // A zero in any field below is treated as unset and replaced by a default, e.g. a
            // collision count of 0 becomes 10, so a client cannot set any of these fields to zero.
            if (mThresholdBean.getGpsFilterCollisionCount() == 0) {
                mThresholdBean.setGpsFilterCollisionCount(10);
            }
            if (mThresholdBean.getGpsFilterGpsSpeedMin() == 0f) {
                mThresholdBean.setGpsFilterGpsSpeedMin(1.389f);
            }
            // 侧滑检测门限
            if (mThresholdBean.getRolloverFirstBaseCount() == 0) {
                mThresholdBean.setRolloverFirstBaseCount(60);
            }
            if (mThresholdBean.getRolloverAverageCount() == 0) {
                mThresholdBean.setRolloverAverageCount(120);
            }
            if (mThresholdBean.getRolloverBaseGapTotal() == 0) {
                mThresholdBean.setRolloverBaseGapTotal(30);
            }
            if (mThresholdBean.getFilterStartCheckGps() == 0) {
                mThresholdBean.setFilterStartCheckGps(10);
            }
            if (mThresholdBean.getFilterEndCheckGps() == 0) {
                mThresholdBean.setFilterEndCheckGps(30);
            }
            if (mThresholdBean.getFilterCheckGpsTimeLen() == 0) {
                mThresholdBean.setFilterCheckGpsTimeLen(10);
            }
            if (mThresholdBean.getFilterGpsSpeedMin() == 0f) {
                mThresholdBean.setFilterGpsSpeedMin(5f);
            }
            // The filled-in bean is persisted below even when the manager is missing.
            if (mAutoCRAManager != null) {
                mAutoCRAManager.setThreshold(mThresholdBean);
            }
            String json = JsonParsingUtils.toJson(mThresholdBean);
            Session.getInstance(getApplicationContext()).setThresholdConfInfo(json);
        }

        /**
         * 获取门限信息
         */
        @Override
        public ThresholdBean getThreshold() {
            // Returns null only if the manager was never created; onCreate creates it before any
            // bind can return the stub.
            ThresholdBean tmp = null;
            if (mAutoCRAManager != null) {
                tmp = mAutoCRAManager.getThreshold();
            }
            return tmp;
        }

        /**
         * 打开演示模式
          */
        @Override
        public void openDemoModel() {
            if (mAutoCRAManager != null) {
                mAutoCRAManager.openDemoModel();
            }
        }

        /**
         * 关闭演示模式
         */
        @Override
        public void closeDemoModel() {
            if (mAutoCRAManager != null) {
                mAutoCRAManager.closeDemoModel();
            }
        }

        /**
         * 用户自主出发消除校准
         */
        @Override
        public void resetInitialPosition() {
            if (mAutoCRAManager != null) {
                mAutoCRAManager.resetInitialPosition();
            }
        }

        /**
         * 获取最新一次的定位信息
         */
        @Override
        public GpsBean getLocation(boolean bol) {
            return ECGps.getLocation(bol);
        }

        @Override
        public void checkSocketConnState() {
            // Replays the current state through the same listener that real socket events use, so
            // clients get an onSocketStateChanged call through the executor and the GPS recorder
            // gets onTCPStateChange again.
            if (socketStateListener != null && tcpProxy != null) {
                if (tcpProxy.isConnected()) {
                    // 通过连接通道回调
                    socketStateListener.onConnected();
                } else {
                    // 通过断开通道回调
                    socketStateListener.onDisconnected();
                }
            }
        }

        @Override
        public String getStartCounts() {
            return ECGps.getSatelliteCount();
        }

        @Override
        public void openUBI() {
            // Only toggles a permission flag on the UBI manager; collection itself is not started
            // or stopped here.
            if (ubiManager!=null) {
                ubiManager.setPermitGatherUBI(true);
            }
        }

        @Override
        public void closeUBI() {
            if (ubiManager!=null) {
                ubiManager.setPermitGatherUBI(false);
            }
        }

        /**
         * 设置ACC状态
         */
        @Override
        public void setAccStateChanged(int state) {
            // Runs onAccStateChanged directly on the calling binder thread, not on the notify
            // executor.
            CoreService.this.onAccStateChanged(state);
        }

        /**
         * 设置TAG对应的LOG打印级别
         */
        @Override
        public void setLogConf(String key, int logLevel) {
            CDSLogUtils.setLogConfig(key,logLevel);
        }

        @Override
        public void setCollisionSensorConf(boolean isVersion2, String collisionSensorPort, String collisionSensorConfig) {
            if (mAutoCRAManager != null) {
                mAutoCRAManager.setCollisionSensorConf(isVersion2,collisionSensorPort,collisionSensorConfig);
            }
        }

        /**
         * 设置是否开启碰撞检测
         */
        @Override
        public void setAcraDetection(boolean on) {
            if (mAutoCRAManager != null) {
                mAutoCRAManager.setAcraDetection(on);
            }
        }
    };

    /**
     * 服务器配置变化转移到核心类
     */
    private void setDeviceInfo(Device device) {
        CDSLogUtils.e(TAG, "setDeviceInfo(" + device + ")");
        // The field is assigned first because setTCPConf and setGpsConf both read mDevice.
        mDevice = device;
        if (ubiManager != null) {
            ubiManager.setDevice(device);
        }
        String server = device.getServer();
        CDSLogUtils.e(TAG, "moduleCconfiguration = " + server);
        // The server string goes to Session here; setTCPConf then takes host and port from Session
        // rather than from the Device.
        Session.getInstance(context).saveIOTConf( server);
        // 按照配置改变模块运行状态
        moduleCconfiguration();
    }

    /**
     *  按配置设置TCP与GPS模块
     */
    private void moduleCconfiguration() {
        // 从配置信息设置模块
        setTCPConf();
        // Runs even if setTCPConf failed, since that method catches all exceptions.
        setGpsConf();
    }

    private void setGpsConf() {
        // Only the terminal id comes from the Device; the threshold time and both upload
        // period/count pairs are read from Session.
        int tid = mDevice.getTid();
        Session.getInstance(this).setTerminalId(String.valueOf(tid));
        long thresholdTime =  Session.getInstance(this).getThresholdTime();

        // 紧急适时入，紧急定时轨迹点
        int acUploadPeriod = Session.getInstance(this).getAcUploadPeriod();
        int acUploadCount = Session.getInstance(this).getAcUploadCount();

        // 适时入，定时轨迹点
        int norUploadPeriod = Session.getInstance(this).getNorUploadPeriod();
        int norUploadCount = Session.getInstance(this).getNorUploadCount();
        CDSLogUtils.e(TAG, "setGpsConf thresholdTime = " + thresholdTime
                + ",[" + acUploadPeriod + "," + acUploadCount + ","
                + norUploadPeriod + "," + norUploadCount + "]");

        if (mECGpsRecord != null) {
            mECGpsRecord.onIOTConfigure(thresholdTime, acUploadPeriod, acUploadCount, norUploadPeriod, norUploadCount);
        }
    }

    private void setTCPConf() {
        // Any failure, such as a null or non-numeric port that makes parseInt throw, is logged and
        // swallowed, so no connect happens but the GPS setup still runs.
        try {
            // 获取分配的终端号与版本
            int tid = mDevice.getTid();
            String version = mDevice.getVersion();
            String token = session.getToken();
            // 秘钥
            String appKey = mDevice.getKey();
            // Header defaults (tid, version, Session token, key) are set before the connection is
            // opened.
            InteractMsgHeader.initDefValues(tid, version, token,appKey);

            // 获取ip地址与端口
            String ip = session.getHost();
            int port = Integer.parseInt(session.getPort());
            CDSLogUtils.e(TAG, "setDeviceInfo() tid = " + tid + ", version = " + version
                    + ", ip = " + ip + ", port = " + port);
            // 连接服务器
            InetSocketAddress remoteAddress = new InetSocketAddress(ip, port);
            // The terminal id travels to the proxy as a string under "extra_terminal_id".
            Bundle bundle = new Bundle();
            bundle.putString("extra_terminal_id", String.valueOf(tid));
            tcpProxy.connect(remoteAddress, bundle);
        } catch (Exception e) {
            CDSLogUtils.e(TAG, "创建Socket连接异常 : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Receives connectivity changes from NetStateReceiver; onCreate adds tcpProxy as the only
     * member and onDestroy clears the list.
     */
    private final List<INetStateChange> netStateChanges = new ArrayList<INetStateChange>();

    // 网络状态改变广播接收器
    private NetStateReceiver netStateReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        CDSLogUtils.e(TAG, "CoreService.onBind() " + craInterface);
        // Every bind returns the same stub instance, so all clients share one listener list and
        // one set of modules.
        return craInterface;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 异常拦截初始化
        CrashException.getInstance().init();
        // 初始化log打印
        CDSLogUtils.initCDSLog(this);
        // The single-thread executor created next must exist before any listener below is
        // attached, because each callback posts a NotifyExeRun to it; one thread also keeps client
        // notifications in posting order.
        CDSLogUtils.e(TAG, "---CoreService onCreate()---");
        // 处理通信线程池初始化
        notifyExeService = Executors.newSingleThreadExecutor();
        // 初始化存储静态常量工具类
        context = getApplicationContext();
        session = Session.getInstance(context);
        // 碰撞检测
        mAutoCRAManager = new AutoCRAManagerImpl(context);
        // The collision manager is initialised before its event listener is attached, and UBI and
        // sensor capture below follow the same init-then-attach order.
        mAutoCRAManager.initACRA(context);
        mAutoCRAManager.setAutoCRAEventListener(acraListener);
        // UBI 采集
        ubiManager = EcarUbiAcquisition.getInstance();
        ubiManager.initUBI(context);
        ubiManager.attachDriveListener(driveListener);
        // 传感器采集
        acqustSensor = AcquisitionSensor.getInstant(context);
        // Sensor events reach mSensorListener, which feeds the collision manager, the UBI manager
        // and the GPS recorder.
        acqustSensor.initSensor();
        acqustSensor.attachSensorListener(mSensorListener);
        // 初始化
        ECGps.init(context);
        // 开始定位(程序启动即可不断定位)
        ECGps.startLocate();
        // 运行后方可发送定位信息
        ECGps.setEventListener(eventListener);
        // 添加定位事件监听
        ECGps.addLocationListener(locateListener);
        // 启动记录仪
        ECGps.startRecord();
        // 获取记录仪句柄
        mECGpsRecord = ECGps.getGpsRecordInstance();
        // 获取最新的上传编号
        intNum=session.getUploadNum();
        // 准备TCP
        tcpProxy =TCPProxy.getInstance(context);
        // Server data and socket state now flow into tcpDataListener and socketStateListener.
        tcpProxy.addDataListener(tcpDataListener);
        tcpProxy.addStateListener(socketStateListener);
        // acc监听
		tcpProxy.registerAccCompleted(accCompleted);
		// tcpProxy is both an ACC receiver and, via accCompleted, the source of the completion
		// signal, so onAccStateChanged waits on its callback instead of completing at once.
		receiveAccList.add(tcpProxy);
        netStateChanges.add(tcpProxy);

        // Registered last, after tcpProxy exists, because the receiver calls into it.
        registerNetStateReceiver();
    }

    /**
     *  服务被系统重启(intent为空)时从本地配置恢复设备信息
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restores state only when the system restarts the service, which it signals with a null
        // intent.
        CDSLogUtils.e(TAG, "CoreService.onStartCommand(), intent is null ? " + (intent == null)
                + ",flags=" + flags + ",startId=" + startId );
        // intent为空时,读取 sp 配置信息
        if (intent == null) {
            // This local shadows the field; setDeviceInfo assigns the field.
            Device mDevice = readDevice();
            CDSLogUtils.e(TAG, "CoreService.onStartCommand().readDevice() : " + mDevice);
            if (mDevice != null) {
                setDeviceInfo(mDevice);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering the
        // null intent handled above.
        return START_STICKY;
    }

    /**
     * 从本地配置读取设备信息
     * */
    private Device readDevice() {
        // Returns null for a null or empty stored string; otherwise the JSON is parsed back into a
        // Device with Gson.
        String deviceConfInfo =  Session.getInstance(getApplicationContext()).getDeviceConfInfo();
        if (!TextUtils.isEmpty(deviceConfInfo)) {
            return JsonParsingUtils.jsonToObjectByGson(deviceConfInfo, Device.class);
        }
        return null;
    }

    /**
     * 注册网络状态改变广播
     */
    private void registerNetStateReceiver() {
        // The null check keeps repeated calls from registering the receiver twice.
        if (netStateReceiver == null) {
            netStateReceiver = new NetStateReceiver();
            // 注册 监听网络变化广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(AIME_ACTION_GUARDER_SELF);
            filter.addAction(ACTION_ALARM_KEEP_ALIVE);
            filter.addAction(HEBU_ACTION_ALARM_WAKE);
            registerReceiver(netStateReceiver, filter);
        }
    }

    /**
     * 取消注册
     */
    private void unregisterNetStateReceiver() {
        CDSLogUtils.e(TAG, "unregisterNetStateReceiver");
        // Resetting to null lets a later registerNetStateReceiver register again, and skipping
        // when null avoids unregistering an unknown receiver.
        if (netStateReceiver != null) {
            unregisterReceiver(netStateReceiver);
            netStateReceiver = null;
        }
    }

    private class NetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
                // Availability is computed once and the same value is passed to every listener.
                boolean isAvailable = NetUtils.isNetworkConnected(context);
                for (INetStateChange netStateChange : netStateChanges) {
                    netStateChange.onNetStateChanged(isAvailable);
                }
            } else if (TextUtils.equals(AIME_ACTION_GUARDER_SELF, action) || TextUtils.equals(ACTION_ALARM_KEEP_ALIVE, action) || TextUtils.equals(HEBU_ACTION_ALARM_WAKE, action)) {
                CDSLogUtils.e(TAG, "ACC=" + Session.getInstance(context).getAccOff() + ", action=" + action);
                // A stored value of 0 means ACC off, when onAccStateChanged has stopped the
                // periodic heartbeat, so each wake or keep-alive broadcast sends one heartbeat by
                // hand; with ACC on the periodic heartbeat runs and nothing is sent here.
                if (Session.getInstance(context).getAccOff() == 0) {
                    CDSLogUtils.d(TAG, "CoreService.休眠唤醒广播调用send()");
                    // 发送心跳
                    tcpProxy.sendHeartBeat();
                }
            }
        }
    }

    /**
     * TCP数据监听
     */
    private final ITCPProxyDataListener<RecMessage> tcpDataListener = new ITCPProxyDataListener<RecMessage>() {

        /**
         * 发送超时回调
         * */
        @Override
        public void onSendTimeOut(String id, String data) {

            // Here the data argument, not id, is matched against the four GPS upload codes; on a
            // match the pending callback fails with error type 3 and the size of the latest
            // upload.
            if ("420".equals(data)||"410".equals(data)||"440".equals(data)||"460".equals(data)) {
                CDSLogUtils.e(TAG,"send timeout"
                        + " errorType = "+3
                        +" ,size = "+ opr_length
                        +",gpsSendCallBack = " + String.valueOf(gpsSendCallBack));
                if (gpsSendCallBack!=null) {
                    gpsSendCallBack.onFailure(3,opr_length );
                }
            }
        }

        @Override
        public void onServerAck(String id, String data) {

            // Acks with an empty id or data are dropped.
            if (TextUtils.isEmpty(data)||TextUtils.isEmpty(id)) {
                return;
            }
            // Success needs one of the four ids and data equal to the serial last built; e.g.
            // counter 7 and suffix "ab" give "7ab", so only an ack with data "7ab" matches, and an
            // ack for an older serial does not once serialNum has been rebuilt.
            if ((id.equals("440")&&data.equals(serialNum.toString()))
                    ||(id.equals("420")&&data.equals(serialNum.toString()))
                    ||(id.equals("410")&&data.equals(serialNum.toString()))
                    ||(id.equals("460")&&data.equals(serialNum.toString()))) {
                // 操作成功

                CDSLogUtils.e(TAG,"send succeed"
                        + " id = "+opr_id
                        +",size = "+ opr_length
                        +",data = "+data+",serialNum = "+String.valueOf(serialNum)
                        +",gpsSendCallBack = " + String.valueOf(gpsSendCallBack));
                if (gpsSendCallBack!=null) {
                    gpsSendCallBack.onSucceed(opr_id,opr_length );
                }
                // 用于控制发送记录仪编号
                intNum ++;
                // The counter, advanced just above only on a matching ack, is persisted so
                // onCreate resumes from it after a restart.
                session.setUploadNum(intNum);
            }
        }

        /**
         * 对收到报文的处理（注册接收数据监听，被动接收）
          */
        @Override
        public void onServerDataNotify(RecMessage recObj) {
            CDSLogUtils.i(TAG, "recMessage head : " + recObj.head.toString());
            // 接收上报或其他请求的结果回执等
            Intent intent = new Intent("com.android.ecar.rec");
            // Head and body of the server message are forwarded as extras on a
            // "com.android.ecar.rec" broadcast.
            intent.putExtra("messageHead", recObj.head);
            intent.putExtra("messageBody", recObj.data);
            // setPackage limits delivery to this app's own package.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    };
    /**
     * Socket连接状态监听
     */
    private final IBaseSocket.ISocketStateListener socketStateListener = new IBaseSocket.ISocketStateListener() {
        @Override
        public void onConnected() {
            CDSLogUtils.e(TAG,"CoreService.socketStateListener.onConnected() --- TCP 连接成功！！！ ");
            // Clients are notified asynchronously through the executor, while the GPS recorder is
            // told synchronously on the socket's callback thread.
            notifyExeService.execute(new NotifyExeRun(STATE_SOCKET_CONN));
            if (mECGpsRecord != null) {
                mECGpsRecord.onTCPStateChange(true);
            }
        }
        @Override
        public void onDisconnected() {
            CDSLogUtils.e(TAG,"CoreService.socketStateListener.onDisconnected() --- TCP 断开连接！！！");
            notifyExeService.execute(new NotifyExeRun(STATE_SOCKET_DISCONN));
            if (mECGpsRecord != null) {
                mECGpsRecord.onTCPStateChange(false);
            }
        }
        @Override
        public void onError(int errNo, Exception e) {
            CDSLogUtils.e(TAG,"CoreService.socketStateListener.onError() errorType = " + errNo);
            // The error number and exception are packed as values[0] and values[1], the order
            // run() casts them in.
            notifyExeService.execute(new NotifyExeRun(STATE_SOCKET_ERROE, errNo, e));
            //发送通道出错
            if (gpsSendCallBack!=null) {
                // A socket error also fails the pending GPS upload, reporting the socket error
                // number and the latest upload size.
                gpsSendCallBack.onFailure(errNo,opr_length);
            }
        }
    };


    /**
     * Holds the serial of the last message built; uploadGpsInfo and notifyEventInfo rewrite it in
     * place and onServerAck compares acks against it.
     */
    private final StringBuilder serialNum = new StringBuilder();
    /**
     * Only the latest upload's id, size and callback are kept; each uploadGpsInfo call overwrites
     * all three before sending.
     */
    private long opr_id;
    private int opr_length;
    private ECGpsSendCallBack gpsSendCallBack;

    /**
     * GPS记录仪回调出的上传数据监听
     */
    private final ECGpsEventListener eventListener = new ECGpsEventListener() {
        /**
         *  上传回写值
         * @param data 信息字符串
         * @param serialNumber 报文序列号后缀
         * @param id 报文编号
         * @param size 报文大小
         */
        @Override
        public void uploadGpsInfo(String data, String serialNumber, long id, int size, ECGpsSendCallBack callBack) {
            opr_id =id;
            opr_length=size;
            gpsSendCallBack=callBack;
            // 复位(最大不超过5位能表示)
            if (intNum > 10000) {
                // The counter wraps once it passes 10000, e.g. 10001 becomes 1, so the prefix
                // never exceeds five digits.
                intNum = 1;
            }
            // 序列号
            serialNum.setLength(0);
            // Serial is counter plus suffix, e.g. counter 12 and suffix "0001" give "120001"; the
            // counter moves only on a matching ack, so a retry after a failure reuses the same
            // prefix.
            serialNum.append(intNum).append(serialNumber);

            // The suffix is passed on its own as well as inside the full serial.
            InteractMsg mGPSMsg = InteractMsg.buildGpsInteractMsg(serialNumber, serialNum.toString(), data);
            CDSLogUtils.d(TAG, "CoreService.eventListener()调用send()");
            // 上传
            tcpProxy.send(mGPSMsg);
        }
    };

    /**
     * 定位信息监听
     */
    ECLocateListener locateListener = new ECLocateListener() {
        @Override
        public void onECLocation(GpsBean gpsBean) {
            // Each fix goes to the collision and UBI managers on the calling thread, then to
            // clients through the executor.
            if (mAutoCRAManager != null) {
                mAutoCRAManager.setLocationChanged(gpsBean);
            }
            if (ubiManager != null) {
                ubiManager.setLocationChanged(gpsBean);
            }
            notifyExeService.execute(new NotifyExeRun(STATE_LOC_CHANGED, gpsBean));
        }

        @Override
        public void onECLocation(Location location, int satelliteCount) {

        }
    };

    /**
     * 重力加速度传感器
     */
    SensorEventListener mSensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Every event is fed, in this order, to the collision manager, the UBI manager and the
            // GPS recorder's drift check.
            if (mAutoCRAManager != null) {
                mAutoCRAManager.setSensorChanged(event);
            }
            if (ubiManager != null) {
                ubiManager.setSensorChanged(event);
            }

            if (mECGpsRecord != null) {
                mECGpsRecord.gSensorDriftListener(event);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.i(TAG, "---onAccuracyChanged() sensor type=" + sensor.getType()
                    + ",accuracy=" + accuracy);
        }
    };

    /**
     * 碰撞检测事件回调监听
     */
    AutoCRAEventListener acraListener = new AutoCRAEventListener() {

        @Override
        public void notifyAutoEvnet(CollisionBean collisionBean) {
            // Forwards with a null list; the list is not passed on to clients in either case.
            this.notifyAutoEvnet(collisionBean, null);
        }

        /**
         *  出现相关危险事件后异步处理事件，交给外部应用
         * @param collisionBean 碰撞信息
         * @param gpsList
         */
        @Override
        public void notifyAutoEvnet(final CollisionBean collisionBean, ArrayList<GpsBean> gpsList) {
            // Only the CollisionBean reaches clients; gpsList is dropped.
            notifyExeService.execute(new NotifyExeRun(NOTIFY_AUTO_ENVENT, collisionBean));
        }

        @Override
        public void onTripDataChanged(GpsBean bean, float tripRange, float consume) {
            // The two floats are boxed into values and unboxed as Float in run().
            notifyExeService.execute(new NotifyExeRun(UPDATE_TRIP_DATA, bean, tripRange, consume));
        }

        @Override
        public void onCompleteCollisionData(String backMessageId, String accidentDetail, String messageTime,
                                            String anyRecord) {
            notifyExeService.execute(new NotifyExeRun(COMPLETE_COLLISION_PATH, backMessageId,accidentDetail,messageTime,anyRecord));
        }
    };

    DriveListener driveListener = new DriveListener() {

        @Override
        public void startTravel(String startDate) {
            // Trip start and end dates are passed as single strings to the matching client
            // callbacks.
            notifyExeService.execute(new NotifyExeRun(STATE_TRAVEL_START, startDate));
        }

        @Override
        public void endTravel(String endDate) {
            notifyExeService.execute(new NotifyExeRun(STATE_TRAVEL_END, endDate));
        }

        @Override
        public void notifyEventInfo(String id, GpsBean bean, float speed) {
            // 复位(最大不超过5位能表示)
            if (intNum > 10000) {
                // Resets the counter past 10000 and then rewrites the shared serialNum with the
                // counter and this event id without sending anything; onServerAck compares against
                // whatever was written last, so this also changes which ack will match.
                intNum = 1;
            }
            // 序列号
            serialNum.setLength(0);
            serialNum.append(intNum).append(id);
        }
    };

    @Override
    public void onDestroy() {
        // Teardown detaches listeners before releasing each module, tears down the static ECGps
        // state, drops the receiver and finally ends the whole process with System.exit.
        super.onDestroy();
        CDSLogUtils.e(TAG, "CoreService.onDestroy()");
        if (acqustSensor != null) {
            acqustSensor.detachSensorListener(mSensorListener);
            acqustSensor.release();
        }

        // 碰撞检测
        if (mAutoCRAManager != null) {
            mAutoCRAManager.removeAutoCRAEventListener(acraListener);
            mAutoCRAManager.release();
        }

        // ubi 功能
        if (ubiManager != null) {
            ubiManager.detachDriveListener(driveListener);
            ubiManager.release();
        }
        if (tcpProxy !=null) {
            // Releasing the proxy closes the socket side before ECGps is shut down.
            tcpProxy.release();
        }
        // 因为static 方法
        ECGps.removeLocationListener(locateListener);
        // ECGps is static and outlives the service object, so its cache is refreshed and it is
        // uninitialised explicitly.
        ECGps.refreshCache();
        ECGps.uninit();
        // 释放网络监听
        netStateChanges.clear();
        // 注销网络广播
        unregisterNetStateReceiver();
        // 退出程序
        System.exit(0);
    }

    /**
     * ACC状态变化: 0 为 ACC_OFF, 其他为 ACC_ON
     * @param state
     */
    public void onAccStateChanged(int state) {

        // 存储ACC 状态值
        Session.getInstance(context).setAccOff(state);

        // State 0 stops the periodic heartbeat, sends one last heartbeat and stops location; any
        // non-zero state, e.g. 1, restarts both.
        if (state == 0) {
            CDSLogUtils.d(TAG, "ACC_OFF 停止1分钟心跳");
            tcpProxy.stopHeartBeat();
            tcpProxy.sendHeartBeat();
            ECGps.stopLocate();
        } else {
            CDSLogUtils.d(TAG, "ACC_ON 开始1分钟心跳");
            tcpProxy.startHeartBeat();
            ECGps.startLocate();
        }
        // The recorder and the collision manager receive the raw state value, including non-zero
        // codes other than 1.
        if (mECGpsRecord != null) {
            mECGpsRecord.onAccStateChange(state);
        }
        // acc变化转场碰撞
        if (mAutoCRAManager != null) {
            mAutoCRAManager.setAcraAccState(state);
        }
        // 通知各接收方,没有接收方时直接完成
        if (receiveAccList != null && receiveAccList.size() > 0) {
            // onCreate puts tcpProxy in this list, so normally completion arrives later via
            // accCompleted rather than here.
            for (ReceiveAcc receiveAcc : receiveAccList) {
                receiveAcc.receiveAcc(state);
            }
        } else {
            // With no receivers, completion is posted to clients at once.
            onAccCompleted();
        }
    }

    /**
     * ACC receivers; onCreate adds tcpProxy as its only entry.
     */
    private final List<ReceiveAcc> receiveAccList = new ArrayList<ReceiveAcc>();
    private final ReceiveAcc.AccCompleted accCompleted = new ReceiveAcc.AccCompleted() {
        @Override
        public void onAccCompleted(ReceiveAcc receiveAcc, int status) {
            // Called on whatever thread the receiver uses; a non-zero status only produces this
            // log line.
            CDSLogUtils.e(TAG, "CoreService.accCompleted.onAccCompleted(" + receiveAcc + ") " + receiveAccList.size());
            // Each callback with status 0 posts one completion broadcast. It does not wait for
            // every receiver in receiveAccList.
            if (status == 0) {
				CoreService.this.onAccCompleted();
            }
        }
    };

    private void onAccCompleted() {
        CDSLogUtils.e(TAG, "CoreService.onAccCompleted() ");
        // The empty string is a placeholder; run() reads no value for this operation.
        notifyExeService.execute(new NotifyExeRun(STATE_ON_ACC_COMPLETED,""));
    }

    /**
     * operId picks the client callback and values holds its arguments by position: an Integer and
     * an Exception for errors, one String for trip start or end, four Strings for collision data,
     * a GpsBean and two Floats for trip data, a CollisionBean or a GpsBean for the rest.
     */
    class NotifyExeRun implements Runnable {
        private final int operId;
        private final Object[] values;
        NotifyExeRun(int operId, Object... values) {
            this.operId = operId;
            this.values = values;
        }
        @Override
        public void run() {
            // beginBroadcast returns a snapshot count and must be paired with finishBroadcast;
            // RemoteCallbackList allows one broadcast at a time, which the single executor thread
            // guarantees.
            int len = mListener.beginBroadcast();
            try {
            for (int i = 0; i < len; i++) {
                RemoteListener mRemoteListener = mListener.getBroadcastItem(i);
                // Null entries in the snapshot are skipped.
                if (mRemoteListener == null) {
                    continue;
                }
                try {
                    // An operId outside 0 to 9 matches no case and notifies nobody.
                    switch (operId) {
                        case STATE_SOCKET_CONN:// 连接成功
                            mRemoteListener.onSocketStateChanged(true);
                            break;
                        case STATE_SOCKET_DISCONN: // 断开连接
                            mRemoteListener.onSocketStateChanged(false);
                            break;
                        case STATE_SOCKET_ERROE:// 错误
                            int errorNo = (Integer) values[0];
                            Exception e = (Exception) values[1];
                            mRemoteListener.onSocketError(errorNo, new CDSException(e.getMessage(), e.getClass().getName()));
                            break;
                        case STATE_TRAVEL_START:
                            mRemoteListener.startTravel((String) values[0]);
                            break;
                        case STATE_TRAVEL_END:
                            mRemoteListener.endTravel((String) values[0]);
                            break;
                        case COMPLETE_COLLISION_PATH: // 完成碰撞检测上报
                            mRemoteListener.onCompleteCollisionData((String) values[0], (String) values[1],
                                    (String) values[2], (String) values[3]);
                            break;
                        case UPDATE_TRIP_DATA:
                            mRemoteListener.onTripDataChanged((GpsBean) values[0], (Float) values[1],
                                    (Float) values[2]);
                            break;
                        case NOTIFY_AUTO_ENVENT:
                            mRemoteListener.notifyAutoEvnet((CollisionBean) values[0]);
                            break;
                        case STATE_ON_ACC_COMPLETED:
                            mRemoteListener.onAccCompleted();
                            break;
                        case STATE_LOC_CHANGED:
                            mRemoteListener.onLocationChanged((GpsBean) values[0]);
                            break;
                    }
                } catch (RemoteException e) {
                    // A RemoteException from one client is logged and the loop goes on to the next
                    // client.
                    CDSLogUtils.e(TAG, "NotifyExeRun.RemoteException : " + e.getMessage());
                }
            }
            } finally {
                // finishBroadcast runs even if a cast or callback throws, so the next broadcast
                // can begin.
                mListener.finishBroadcast();
            }
        }
    }
}
