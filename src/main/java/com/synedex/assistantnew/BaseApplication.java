package com.synedex.assistantnew;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.synedex.assistantnew.data.local.bean.trip.AbnormalEventBean;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.http.Params;
import com.synedex.assistantnew.main.CommonExternalHelper;
import com.synedex.assistantnew.main.ExtractExternalHelper;
import com.synedex.assistantnew.main.MainProcessApplication;
import com.synedex.assistantnew.service.BootService;
import com.synedex.assistantnew.service.CommService;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.helper.event.EventManager;
import com.synedex.assistantnew.log.ErrorReport;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.os.AndroidOSCompat;
import com.synedex.assistantnew.os.AppLifecycleObserver;
import com.synedex.cds.EcarCdsManager;
import com.synedex.common.async.ThreadPoolManager;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.AndroidUtils;
import com.synedex.init.InitGSensorTask;
import com.synedex.init.InitStatServiceTask;
import com.synedex.init.InitToThirdTask;
import com.synedex.init.InitTtsTask;
import com.synedex.init.InitUpdate;
import com.synedex.machine.acc.AccStateContext;
import com.synedex.machine.iot.IOTEventeControl;
import com.synedex.machine.solution.SolutionPartnerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The application of the main process: the manifest names it, and it starts what the program runs.
 */
public class BaseApplication extends Application {

    public static String TAG = "BaseApplication";

    /**
     * 门限配置在本进程中是否已下发过一次
     */
    public static boolean TAKE_THRESH_CONF = false;

    /**
     * 交给设备管理程序监控的服务: 被监控的服务 → 它停止时要重启的服务
     */
    public static final Map<Class<? extends Service>, Class<? extends Service>> servicesMap = new HashMap<>();

    static {
        // BootService starts CommService again
        servicesMap.put(CommService.class, BootService.class);
    }

    private static BaseApplication instance;

    /**
     * 当前在前台的Activity, 没有时为null
     */
    private static Activity topActivity;

    /**
     * 启动救援页面前保存的事故信息
     */
    private static AbnormalEventBean abnormalEventBean;

    /**
     * 自检成功后为true, ACC OFF时为false
     */
    public boolean isRegisterOkFlag;

    /**
     * 应用主进程
     */
    private MainProcessApplication mainApp;

    public BaseApplication() {
        // static initialisers (CheckUtil, FloatViewManager, AccStateContext) call getInstance() before onCreate
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SOSLogUtil.initSOSLogUtil(this);
        ErrorReport.getInstance().init(this);
        registerActivityLifecycleCallbacks(topActivityCallbacks);
        // HttpCall and ExtractFrame read the helpers when they are made: set them first
        CommonExternalHelper.init(this);
        ExtractExternalHelper.init();
        // the web pages of :webview speak through the TTS engine too
        ThreadPoolManager.newInstance().post(new InitTtsTask());
        // :cds (CoreService) and the web view processes start none of the main process's parts
        String processName = AndroidUtils.getProcessName(this);
        if (processName != null && !processName.equals(getPackageName())) {
            return;
        }
        mainApp = new MainProcessApplication(this);
        mainApp.init();
        EventManager.getInstance().start();
        AndroidOSCompat.registerDynamicBroadcastReceiver(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleObserver.getInstance());
        // made here, on the main thread: partners (PuLian) make their Handlers on the thread that asks first
        SolutionPartnerFactory.getSolutionPartner(this);
        ThreadPoolManager.newInstance().post(new InitGSensorTask(this));
        ThreadPoolManager.newInstance().post(new InitStatServiceTask());
        ThreadPoolManager.newInstance().post(new InitToThirdTask());
        ThreadPoolManager.newInstance().post(new InitUpdate(this));
        AccStateContext.getInstance().init();
        IOTEventeControl.getInstance().checkIOTConf();
    }

    /**
     * 前台有本应用的页面时, 不再弹出另一个页面
     *
     * @return true: 操作被终止
     */
    public static boolean topActivityAbortStartAnother(String actionName) {
        Activity activity = topActivity;
        if (activity != null) {
            SOSLogUtil.d(TAG, actionName + " 被终止, 前台页面 : " + activity.getClass().getSimpleName());
            return true;
        }
        return false;
    }

    public static void setAbnormEventBean(AbnormalEventBean bean, String from) {
        SOSLogUtil.d(TAG, "setAbnormEventBean from " + from + " : " + bean);
        abnormalEventBean = bean;
    }

    /**
     * 有了终端号后取IOT配置, 再由action_iotconfig_change把设备和注册信息交给CDS服务
     */
    public void setDeviceInfo() {
        IOTEventeControl.getInstance().checkIOTConf();
    }

    /**
     * @param last false: 当前位置, true: 最后一次的位置
     */
    public GpsBean getLocation(boolean last) {
        return EcarCdsManager.getLocation(last);
    }

    /**
     * 重置地图偏移量
     */
    public void resetPosition() {
        EcarCdsManager.resetInitialPosition();
    }

    public void setCollisionSensorConf(boolean isOpenSensorData, String callNo, String eventId) {
        EcarCdsManager.setCollisionSensorConf(isOpenSensorData, callNo, eventId);
    }

    public MainProcessApplication getMainApp() {
        return mainApp;
    }

    /**
     * 上传文件签名接口
     */
    public HttpUrlInfo signUrlInfo() {
        return new HttpUrlInfo(HttpConfig.SIGN_FILE_SIGN_URL,
                Params.getUploadSign(SystemTools.getVersionName(this), getLocation(true)), false);
    }

    /**
     * ACC OFF后退出应用: 停止服务, 结束进程
     */
    public void appExit(boolean killProcess) {
        SOSLogUtil.e(TAG, "appExit killProcess = " + killProcess);
        stopService(new Intent(this, CommService.class));
        stopService(new Intent(this, BootService.class));
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private final ActivityLifecycleCallbacks topActivityCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (topActivity == activity) {
                topActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
