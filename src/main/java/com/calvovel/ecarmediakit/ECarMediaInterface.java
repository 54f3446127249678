/*
 * Public entry point that gates a SOSMediaManager behind two state fields: initState tracks setup,
 * and callCmdState tracks whether a start request can run now, is parked, or is running.
 * Initialization sends call-start broadcasts, builds the socket config, hands it to the manager
 * and, when waitMillis is positive, posts a main-thread runnable that marks readiness later. The
 * video and audio starters all funnel into startSkillMedia, which checks arguments, stores them in
 * fields and either calls startMedia at once or parks the request as WAITING for that runnable.
 * Stopping clears the stored fields and the pending runnable; uninitializing also drops the config
 * and manager.
 */
package com.calvovel.ecarmediakit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;

import com.calvovel.ecarmediakit.ECarMediaCallBack.CallState;
import com.calvovel.ecarmediakit.ECarMediaCallBack.CallStateListener;
import com.calvovel.ecarmediakit.ECarMediaCallBack.SOSMediaListener;
import com.calvovel.ecarmediakit.ECarMediaCallBack.ServiceListener;
import com.calvovel.ecarmediakit.ECarMediaConfig.ActionType;
import com.calvovel.ecarmediakit.ECarMediaConfig.MediaType;
import com.calvovel.ecarmediakit.websocket.ECarWebSocketConfig;
import com.calvovel.ecarmediakit.zego.ECarZegoCommon;

public class ECarMediaInterface {
    private final String TAG = "Media/"+ECarMediaInterface.class.getSimpleName();

    private Context context;
    private SOSMediaManager manager;
    private TextureView playView, iPhonePlayView;

    private RescueType rescueType;
    private ActionType actionType;
    private MediaType mediaType;

    private ECarWebSocketConfig config;

    private ECarMediaCallBack.CallStateListener  callStateListener;
    private ECarMediaCallBack.ServiceListener  serviceListener;


    /**
     * initState values; INITED shares the number 2 with WAITING, but the two sets are kept in
     * separate fields and never compared with each other.
     */
    private final static int UNINIT = 0;//没有初始化
    private final static int INITING = 1;//初始化中
    private final static int INITED = 2; //初始化完成

    /**
     * callCmdState values are ordered, so "> READY" means a request is parked or running.
     */
    private final static int GOING = 3; //执行动作中
    private final static int WAITING = 2; //等待执行
    private final static int READY = 1; //准备执行
    private final static int NONE = 0; //未准备


    /**
     * 当前初始化状态
     */
    private int initState = UNINIT;

    private int callCmdState = NONE;

    /**
     * Used only to delay readiness after initialization; stopSkillMedia can set it to null, and
     * initialization re-creates it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * getCallNo 获取通话号
     * @return String  通话号，未开始通话时为空串
     */
    public String getCallNo() {
        // The manager is asked only while a call is running; before that the caller gets an empty
        // string.
        if (callCmdState != GOING) {
            return "";
        }
        return manager.getCallNo();
    }

    /**
     * getSeatName 获取坐席Name
     * @return String  坐席名字，设置前调用为null
     */
    public String getSeatName() {
        if (callCmdState != GOING) {
            return null;
        }
        return  manager.getSeatName();
    }

    /*****
     * 获取通话状态
     * @return
     */
    public CallState getCallState() {
        // Reports idle until initialization has completed, even if a manager exists.
        if (initState != INITED) {
            return CallState.CallStateNormal;
        }
        if (null == manager) {
            return CallState.CallStateNormal;
        }
        return manager.getCallState();
    }

    /**
     * initECarMediaSDK 初始化ECarSDK
     * @param context 上下文
     * @param imei 车机码
     * @param mobile 车机绑定号码
     */
    public boolean initECarMediaSDK(Context context, String imei, String mobile, String url, String port, String sessionId, boolean useTestEnv, int waitMillis) {
        // Applies the session id only on success, which includes the already-initialized case, so
        // a repeat call can replace the id on the existing config.
        boolean result = initECarMediaSDK(context, imei, mobile, url, port, useTestEnv, waitMillis);
        if (result) {
            config.setSessionId(sessionId);
        }
        return result;
    }

    public boolean initECarMediaSDK(Context context, String imei, String mobile, String url, String port, boolean useTestEnv, int waitMillis) {

        // Mobile is not checked here because a null value is replaced with an empty string below.
        if (null == context || TextUtils.isEmpty(imei)
                || TextUtils.isEmpty(url) || TextUtils.isEmpty(port)) {
            DboyLog.e(TAG, "initECarMediaSDK 参数异常");
            return false;
        }

        // Any state other than UNINIT returns true without reapplying the new arguments.
        if (initState != UNINIT) {
            DboyLog.i(TAG, "initECarMediaSDK 已经初始化成功");
            return true;
        }

        initState = INITING;

        manager = new SOSMediaManager();

        this.context = context;
        // The start broadcasts go out at initialization, not when a call begins.
        EcarCallStart(context);

        if (mobile == null) {
            mobile = "";
        }
        setUseTestEnv(useTestEnv);
        config = new ECarWebSocketConfig();
        config.setImei(imei);
        config.setMobile(mobile);
        config.setIp(url);
        config.setPort(port);

        // The manager gets the socket URL derived from the ip and port just set on config.
        manager.initMediaData(context, config.getWebSocketUrl(), config.getImei(), config.getMobile());
        if (waitMillis > 0) {
            DboyLog.d(TAG, "----等待时长--:" + waitMillis);
            // stopSkillMedia sets handler to null, so a later initialization must re-create it
            // before posting.
            if (null == handler) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: with waitMillis 3000 and startAudio called at 1000 ms, the state is
                    // WAITING, so at 3000 ms the parked call is started; with no request it only
                    // becomes READY.
                    if (callCmdState == NONE) {
                        DboyLog.d(TAG, "----等待结束---READY");
                        callCmdState = READY;
                    } else if (callCmdState == WAITING) {
                        DboyLog.d(TAG, "----等待结束---WAITING");
                        startMedia();
                    }
                }
            }, waitMillis);
        } else {
            callCmdState = READY;
        }
        // INITED is set even while the delay is pending; a start in that window is parked instead
        // of refused.
        initState = INITED;
        return true;
    }

    /**
     * uninitECarMediaSDK 反初始化ECarSDK
     */
    public boolean uninitECarMediaSDK() {
        if (null != config) {
            config = null;
        }
        // Uses the context stored by init or the last start; with none stored, no broadcast is
        // sent.
        EcarCallEnd(context);
        if (null != handler) {
            // Cancels a pending readiness runnable so it cannot start a call after teardown.
            handler.removeCallbacksAndMessages(null);
        }
        initState = UNINIT;
        callCmdState = NONE;

        if (null != manager) {
            manager.uninitMedaData();
            manager = null;
        }
        return true;
    }

    /*******
     * 只有主叫，视频通话
     * @param playView
     * @param rescueType
     * @return
     */
    public boolean startVideo(Context context, TextureView playView, RescueType rescueType, ActionType actionType, CallStateListener callStateListener, ServiceListener listener) {
        // Passes the stored second view, which may be null, with the dual-view flag off so that
        // view is not required.
        return startSkillMedia(context, playView, iPhonePlayView, rescueType, actionType, MediaType.VIDEO, false, callStateListener, listener);
    }

    /*******
     * 主叫->被叫，视频通话，双视频
     * @param playView
     * @param iPhonePlayView
     * @param rescueType
     * @return
     */
    public boolean startVideo(Context context, TextureView playView, TextureView iPhonePlayView, RescueType rescueType, ActionType actionType, CallStateListener callStateListener, ServiceListener listener) {
        return startSkillMedia(context, playView, iPhonePlayView, rescueType, actionType, MediaType.VIDEO, true, callStateListener, listener);
    }

    /**
     * 音频通话
     * @param rescueType
     * @return
     */
    public boolean startAudio(Context context, RescueType rescueType, CallStateListener callStateListener, ServiceListener listener) {
        // Audio passes no views and no action type, and the view checks below are skipped for
        // AUDIO.
        return startSkillMedia(context, null, null, rescueType, null, MediaType.AUDIO, false, callStateListener, listener);
    }

    private boolean startSkillMedia(Context context,
                                    TextureView playView,
                                    TextureView iPhonePlayView,
                                    RescueType rescueType,
                                    ActionType actionType,
                                    MediaType mediaType,
                                    boolean isMainslave,
                                    CallStateListener callStateListener,
                                    ServiceListener listener) {
        DboyLog.d(TAG, "startSkillMedia");
        if (initState == UNINIT) {
            return false;
        }

        // A request already parked or running makes a repeat call return true without validating
        // or replacing any stored arguments.
        if (callCmdState > READY) {
            return true;
        }

        if (null == manager) {
            DboyLog.e(TAG, "SDK尚未初始化");
            if (null != callStateListener) {
                callStateListener.hangUp(ECarMediaCallBack.SDK_INIT_ERROR_CODE, ECarMediaCallBack.SDK_INIT_ERROR_MESSAGE);
            }
            return false;
        }

        if (null == context) {
            DboyLog.e(TAG, "context 不能为null");
            if (null != callStateListener) {
                callStateListener.hangUp(ECarMediaCallBack.PARAMETER_ERROR_CODE, ECarMediaCallBack.PARAMETER_ERROR_MESSAGE);
            }
            return false;
        }

        if (null == rescueType) {
            DboyLog.e(TAG, "rescueType 不能为null");
            if (null != callStateListener) {
                callStateListener.hangUp(ECarMediaCallBack.PARAMETER_ERROR_CODE, ECarMediaCallBack.PARAMETER_ERROR_MESSAGE);
            }
            return false;
        }

        if (mediaType == MediaType.VIDEO) {
            if (null == playView) {
                DboyLog.e(TAG, "playView 不能为null");
                if (null != callStateListener) {
                    callStateListener.hangUp(ECarMediaCallBack.PARAMETER_ERROR_CODE, ECarMediaCallBack.PARAMETER_ERROR_MESSAGE);
                }
                return false;
            }
            if (isMainslave && null == iPhonePlayView) {
                DboyLog.e(TAG, "iPhonePlayView 不能为null");
                if (null != callStateListener) {
                    callStateListener.hangUp(ECarMediaCallBack.PARAMETER_ERROR_CODE, ECarMediaCallBack.PARAMETER_ERROR_MESSAGE);
                }
                return false;
            }
        }

        // The manager's own state must be idle; this is reported as a progress error rather than a
        // hang-up.
        if (manager.getCallState() != CallState.CallStateNormal) {
            DboyLog.e(TAG, "已经在通话中了");
            if (null != callStateListener) {
                callStateListener.currentProgressError(ECarMediaCallBack.RECALLING_ERROR_CODE, ECarMediaCallBack.RECALLING_ERROR_MESSAGE);
            }
            return false;
        }

        // Stored in fields because a parked request is run later by the delayed runnable through
        // startMedia, which reads these fields.
        this.context = context;
        this.playView = playView;
        this.iPhonePlayView = iPhonePlayView;
        this.rescueType = rescueType;
        this.actionType = actionType;
        this.mediaType = mediaType;
        this.callStateListener = callStateListener;
        this.serviceListener = listener;

        // READY starts now; NONE means the init delay has not ended, so the request is parked as
        // WAITING.
        if (callCmdState == READY) {
            DboyLog.d(TAG, "--startSkillMedia-INITED----");
            startMedia();
        } else {
            DboyLog.d(TAG, "--startSkillMedia-WAITING----");
            callCmdState = WAITING;
        }
        return true;
    }

    /**
     * stopSkillMedia 停止通话
     */
    public boolean stopSkillMedia(SOSMediaListener mediaListener) {
        if (handler != null) {
            DboyLog.d(TAG, "handler removeCallbacksAndMessages");
            // Also removes any pending readiness runnable posted by initialization.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // A parked or running request drops back to READY, so the next start runs at once.
        if (callCmdState > READY) {
            callCmdState = READY;
        }
        if (null != manager) {
            playView = null;
            iPhonePlayView = null;
            rescueType = null;
            actionType = null;
            mediaType = null;
            callStateListener = null;
            serviceListener = null;

            DboyLog.d(TAG, "stopSkillMedia --null");
            // If the manager is idle, mediaListener is never called.
            if (manager.getCallState() != CallState.CallStateNormal) {
                // The listener is handed to the manager, which reports the result itself.
                manager.stopMedia(mediaListener);
            }
            return true;
        }
        // Reached only when no manager exists; reports success code 0 directly but returns false.
        if (null != mediaListener) {
            mediaListener.callResult(0, "挂断成功");
        }
        return false;
    }

    public boolean notificationThreeeCall(SOSMediaListener listener){
        if (initState == UNINIT) {
            return false;
        }

        if(null == manager){
            return false;
        }

        // Forwards the listener to the manager without checking the call state.
        manager.notificationThreeeCall(listener);

        return true;
    }

    public boolean enableSpeaker(boolean enable)
    {
        if(initState != INITED) return false;

        if(null == manager){
            return false;
        }
        // The microphone is switched first; if that fails, the speaker is left as it was and false
        // is returned.
        if(!manager.enableMic(enable)){
            return false;
        }

        return manager.enableSpeaker(enable);
    }

    public boolean setPlayVolume(int value)
    {
        if(initState != INITED) return false;

        if(null == manager){
            return false;
        }
        return manager.setPlayVolume(value);
    }

    public static void setAudioDeviceMode(int value)
    {
        // Static, so it works without an instance or initialization and applies to the manager
        // class as a whole.
        SOSMediaManager.setAudioDeviceMode(value);
    }

    public boolean setResolution(ECarZegoCommon.Level level) {
        if(initState != INITED) return false;

        if(null == manager){
            return false;
        }

        return manager.setResolution(level);
    }

    private void setUseTestEnv(boolean useTestEnv) {
        // Writes a static field, so the setting is shared by every instance and code that reads
        // ECarMediaConfig.
        ECarMediaConfig.USE_TEST_ENV = useTestEnv;
    }

    /**
     * 通话开始广播
     * @param ctx
     */
    private static void EcarCallStart(Context ctx) {
        // Sends four broadcasts in order: two phone-state actions, the ecar command with
        // "EcarCallStart", and a stop-live-stream action.
        if (null != ctx) {
            DboyLog.d("Media/", "---EcarCallStart -发送通话开始广播-");
            Intent startIntent = new Intent("com.synedex.call.incoming");
            ctx.sendBroadcast(startIntent);
            Intent intent = new Intent("com.synedex.call.offhook");
            ctx.sendBroadcast(intent);
            Intent sendIntent= new Intent(ECarMediaConfig.ECAR_SEND_ACTION);
            sendIntent.putExtra(ECarMediaConfig._CMD_, "EcarCallStart");
            sendIntent.putExtra(ECarMediaConfig._TYPE_, ECarMediaConfig._TYPE_STANDCMD_);
            sendIntent.putExtra(ECarMediaConfig._KEYS_, "");
            ctx.sendBroadcast(sendIntent);

            Intent data = new Intent();
            data.setAction("STOP_LIVE_STREAM");
            ctx.sendBroadcast(data);
        }
    }

    private static void EcarCallEnd(Context ctx) {
        // Sends only the ecar command broadcast with "EcarCallEnd"; no matching phone-state
        // broadcasts are sent.
        if (null != ctx) {
            DboyLog.d("Media/", "---EcarCallEnd -发送通话结束广播-");
            Intent sendIntent= new Intent(ECarMediaConfig.ECAR_SEND_ACTION);
            sendIntent.putExtra(ECarMediaConfig._CMD_, "EcarCallEnd");
            sendIntent.putExtra(ECarMediaConfig._TYPE_, ECarMediaConfig._TYPE_STANDCMD_);
            sendIntent.putExtra(ECarMediaConfig._KEYS_, "");
            ctx.sendBroadcast(sendIntent);
        }
    }


    private boolean ipCheck(String domain) {
        if (TextUtils.isEmpty(domain)) return false;
        String ipPattern = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        return domain.matches(ipPattern);
    }

    private synchronized void startMedia() {
        DboyLog.d(TAG, "----开始播放---");
        // GOING is set before the manager call, so getCallNo and getSeatName query the manager
        // from this point on.
        callCmdState = GOING;
        // rescueType is non-null here because startSkillMedia rejects a null one before storing
        // it.
        manager.startMedia(playView, iPhonePlayView, config, rescueType.getSosType(), rescueType.getSkill(),
                actionType, mediaType, callStateListener, serviceListener);
    }

    //视频直播预览
    public void startLive(){}

    //视频直播预览
    public void stopLive(){}

    //视频点播
    public void startOnDemand(){}

    //视频点播
    public void stopOndemand(){}
}
