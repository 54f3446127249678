/*
 * Connects the main process to the capture and upload helper library and to the media kit. init()
 * first sets up Bridge with a take invoker and a strategy name, both chosen from the configured
 * spCode. It then installs three callbacks into shared singletons. The ExternalHelper answers
 * device, network, location and identity queries. The HttpUrlHelper builds the endpoint and form
 * body for capture success, failure and progress reports, and the UploadPicker chooses which
 * queued upload goes next. updateStateMap tracks a foreground flag per process to choose between
 * show and dismiss, and the static boot-time pair records startup and reports whether a minute has
 * passed.
 */
package com.synedex.assistantnew.main;

import android.content.Context;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.http.Params;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.take.invoker.TakeInvokerFactory;
import com.synedex.assistantnew.take.invoker.TakeStrategyNameFactory;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.MediaPlayerUtil2;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.utils.UploadExpUtil;
import com.synedex.assistantnew.video.constants.Constants;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.common.http.sign.AuthSigHelper;
import com.synedex.common.machine.Manufactors;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.external.ExternalHelper;
import com.synedex.helper.external.ExternalHelperProxy;
import com.synedex.helper.external.HttpUrlHelper;
import com.synedex.helper.external.HttpUrlHelperProxy;
import com.synedex.helper.upload.UploadManager;
import com.synedex.helper.upload.bean.UploadBean;
import com.synedex.helper.upload.picker.UploadPicker;
import com.synedex.helper.utils.Const;
import com.synedex.machine.acc.AccStateContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 应用主进程
 */
public class MainProcessApplication {
    public static final String TAG = "MainProcessApplication";

    private final BaseApplication mMainApp;
    /**
     * Maps a process name to whether that process is in front; entries are never removed, so a
     * process keeps its last reported flag until it reports again.
     */
    private final Map<String, Boolean> activityStateMap = new HashMap<>();

    public MainProcessApplication(BaseApplication app) {
        SOSLogUtil.e(TAG, "MainProcessApp实例化");
        mMainApp = app;
    }

    /**
     * Call once at startup; the helpers registered here are what the library proxies hand out
     * afterwards.
     */
    public void init() {
        initLibHelp();
        initEcarMediaSDK();
    }

    private void initLibHelp() {
        Bridge bridge = Bridge.getInstance();
        // The spCode from config picks the manufacturer, which selects both the take invoker and
        // the strategy name handed to Bridge.
        String spCode = EcarConf.getInstance().getSpCode();
        Manufactors manufactors = Manufactors.codeOf(spCode);
        SOSLogUtil.d("Take", "spCode = " + spCode + ", manufactor = " + manufactors);
        bridge.init(mMainApp,
                TakeInvokerFactory.createTakeInvoker(mMainApp, manufactors),
                TakeStrategyNameFactory.createTakeStrategyName(manufactors));
        // takeSuccessUrlInfo and takeFailureUrlInfo read device data back through
        // ExternalHelperProxy, so this helper must be installed before they are called.
        ExternalHelperProxy.getInstance().setHelper(externalHelper);
        HttpUrlHelperProxy.getInstance().setHelper(httpUrlHelper);
        UploadManager.getInstance().setUploadPicker(uploadPicker);
    }

    /**
     * Answers each query by reading the application object, config or a singleton at call time;
     * nothing is cached here.
     */
    private final ExternalHelper externalHelper = new ExternalHelper() {
        @Override
        public boolean isNetworkConnected() {
            return SystemTools.isNetworkAvailable(getContext());
        }

        @Override
        public boolean isAccOn() {
            return AccStateContext.getInstance().isAccOn();
        }

        @Override
        public String iccid() {
            return SystemTools.getIccidNumber(getContext());
        }

        @Override
        public String imei() {
            return SystemTools.getDeviceImeiNumber(getContext());
        }

        @Override
        public Context getContext() {
            return mMainApp;
        }

        @Override
        public GpsBean currentPosition() {
            // The two position methods differ only in the flag passed to getLocation: false here,
            // true in lastPosition.
            return mMainApp.getLocation(false);
        }

        @Override
        public GpsBean lastPosition() {
            return mMainApp.getLocation(true);
        }

        @Override
        public boolean allowPlayCaptureVoice() {
            // Always allows the capture sound; playCaptureVoice then queues the take-photo
            // background play task with the media player.
            return true;
        }

        @Override
        public String getLastFiveGps() {
            return UploadExpUtil.getInstance().getGpsList();
        }

        @Override
        public void playCaptureVoice() {
            MediaPlayerUtil2.getInstance(getContext()).receivePlayTask(MediaPlayerUtil2.PLAY_TASK_TYPE_TAKE_PHOTO_BG);
        }

        @Override
        public String version() {
            return SystemTools.getVersionName(getContext());
        }

        @Override
        public String terminalId() {
            return CheckUtil.getInstance().getTerminalId();
        }

        @Override
        public String platformTerminalId() {
            return CheckUtil.getInstance().getPlatformsTerminalId();
        }

        @Override
        public String terminalType() {
            return EcarConf.getInstance().getDevice();
        }

        @Override
        public String appKey() {
            // A new AuthSigHelper is built on each call just to read the app key.
            return new AuthSigHelper().getAppKey();
        }
    };

    /**
     * Builds the endpoint and form body for each report the upload flow sends; the boolean in
     * HttpUrlInfo is true for success and failure reports and false for progress updates.
     */
    private final HttpUrlHelper httpUrlHelper = new HttpUrlHelper() {
        // IMEI, ICCID and terminal type come from the installed ExternalHelper rather than from
        // the arguments, so they always describe this device.
        @Override
        public HttpUrlInfo signUrlInfo() {
            return BaseApplication.getInstance().signUrlInfo();
        }

        @Override
        public HttpUrlInfo takeSuccessUrlInfo(String sessionId, String eventId, String terminalId, Const.FileType fileType, int uploadFileType, int driveType, int direction, String latitude, String longitude, String sysTime, String arrGps, String gpsTime, int count, int fileDir, double fileSize, String fileName, String resolution, String coverUrl, String fileUrl, String bkName, String region) {
            String api;
            FormBody body;
            ExternalHelper externalHelper = ExternalHelperProxy.getInstance();
            String iccid = externalHelper.iccid();
            String imei = externalHelper.imei();
            String terminalType = externalHelper.terminalType();
            // Switching on a null enum throws NullPointerException, so a null type is mapped to
            // Other and falls into the default branch.
            if (null == fileType) fileType = Const.FileType.Other;
            // Offline GPS, G-sensor and log files each have their own endpoint and parameter set;
            // any other type is reported through the file callback with the full capture details.
            switch (fileType) {
                case OFFLINE_GPS: {
                    api = HttpConfig.UPLOAD_OFFLINE_GPS;
                    body = Params.setOfflineGpsParams(terminalId, imei, iccid, fileUrl, "", "", bkName, region);
                    break;
                }
                case G_Sensor: {
                    api = HttpConfig.UPLOAD_COLLISION_DATA_URL;
                    body = Params.uploadGSensor(terminalId, imei, sessionId, fileUrl, sysTime, gpsTime, latitude, longitude, "5", "driverSos", 0);
                    break;
                }
                case Log: {
                    api = HttpConfig.UPLOAD_LOG_URL;
                    body = Params.uploadLog(terminalId, imei, sessionId, fileUrl);
                    break;
                }
                default:
                    api = HttpConfig.NOTIFY_FREED_PROMBLE_URL;
                    body = Params.fileCallBack(uploadFileType, imei, count, driveType, latitude, terminalId, coverUrl, fileDir, longitude, terminalType, fileUrl, sessionId, direction, fileSize, fileName, resolution, sysTime, gpsTime, eventId, 0, arrGps);
                    break;
            }
            return new HttpUrlInfo(api, body, true);
        }

        @Override
        public HttpUrlInfo takeFailureUrlInfo(String sessionId, String eventId, String terminalId, int uploadFileType, int driveType, int direction, String latitude, String longitude, String sysTime, String arrGps, String gpsTime, int resultCode, String errorMsg) {
            // Every failure goes to the same error endpoint, with the client version, type and
            // IMEI from the proxy plus the result code and message.
            String api = HttpConfig.NOTIFY_FREED_PROMBLE_ERROR;
            ExternalHelper externalHelper = ExternalHelperProxy.getInstance();
            String clientVersion = externalHelper.version();
            String clientType = externalHelper.terminalType();
            String imei = externalHelper.imei();
            FormBody body = Params.fileUploadError(clientVersion, clientType, sessionId, terminalId, imei, uploadFileType, direction, resultCode, errorMsg, driveType, latitude, longitude, sysTime, gpsTime, eventId, 0, arrGps);
            return new HttpUrlInfo(api, body, true);
        }

        @Override
        public HttpUrlInfo uploadProgressUrlInfo(String sessionId, String eventId, int direction, String progress, int uploadState, String failedCode, String failedMsg, int uploadFileType, String coverUrl, String fileUrl, int driveType) {
            // Progress reports carry the upload state and any failure code and message, so one
            // endpoint covers both ongoing and failed uploads.
            String url = HttpConfig.NOTIFY_TAKEMEDIA_NEWUPDATAPROGRESS;
            FormBody body = Params.updateProgress(sessionId, direction, progress, uploadState, failedCode, failedMsg, uploadFileType, coverUrl, fileUrl, driveType);
            return new HttpUrlInfo(url, body, false);
        }
    };

    private final UploadPicker uploadPicker = new UploadPicker() {
        @Override
        protected UploadBean pickFirst(List<UploadBean> beanList) {
            if (JavaClassUtil.isEmpty(beanList)) {
                return null;
            }
            UploadBean validBean = beanList.get(0);
            // TextUtils.equals treats two nulls as equal, so with no current call number a task
            // whose session id is null would be chosen.
            String currentCallNo = Constants.getCurrentCallNo();
            // 优先选取当前通话的任务
            for (UploadBean bean : beanList) {
                if (TextUtils.equals(currentCallNo, bean.getSessionId())) {
                    SOSLogUtil.i(TAG, "get first valid file task: calling, sessionId=" + currentCallNo);
                    return bean;
                }
            }
            return validBean;
        }
    };

    /**
     * Gives the media kit the spCode as its capture mode, which is the same value used to pick the
     * manufacturer, along with two camera-state endpoints and the platform terminal id.
     */
    private void initEcarMediaSDK() {
        com.calvovel.ecarmediakit.helper.ExternalHelperProxy.getInstance().setExternalData(new com.calvovel.ecarmediakit.helper.ExternalHelper() {
            @Override
            public String getVideoCaptureMode() {
                return EcarConf.getInstance().getSpCode();
            }

            @Override
            public String updateCameraStateUrl() {
                return HttpConfig.UPDATA_CAMERA_STATE;
            }

            @Override
            public String switchCameraStatusUrl() {
                return HttpConfig.SWITCH_CAMERA_STATUS;
            }

            @Override
            public String getPlatformTerminalId() {
                return CheckUtil.getInstance().getPlatformsTerminalId();
            }
        });
    }

    public void show() {
    }

    public void dismiss() {
    }


    /**
     * Records this process's flag, then dismisses if any tracked process is in front and shows
     * otherwise. For example, after (a, true) and (b, false) it dismisses; a later (a, false)
     * leaves no true value, so it shows.
     */
    public void updateStateMap(String processName, boolean isFront) {
        activityStateMap.put(processName, isFront);
        boolean hasFrontProcess = activityStateMap.containsValue(true);
        SOSLogUtil.e(TAG, "processName==" + processName + "==isFront==" + isFront + "==hasFrontProcess===" + hasFrontProcess);
        if (hasFrontProcess) {
            dismiss();
            SOSLogUtil.e(TAG, "view==dismiss()");
        } else {
            show();
            SOSLogUtil.e(TAG, "view==showView()");
        }

    }

    //开机否超过了一分钟
    private static long BOOT_TIME;

    /**
     * Stores the current wall-clock time as the reference that isBootTimePassed measures from.
     */
    public static void setBootTime() {
        BOOT_TIME = System.currentTimeMillis();
    }

    /**
     * True once more than 60,000 ms have passed since setBootTime. If setBootTime was never
     * called, BOOT_TIME is 0, so the difference is the full epoch time and this returns true.
     * Because it uses wall-clock time, changing the device clock shifts the result.
     */
    public static boolean isBootTimePassed() {
        return (System.currentTimeMillis() - BOOT_TIME) > 1 * 60 * 1000;
    }
}
