/*
 * Holds broadcast action names, extra keys and integer codes shared across the app, plus a lazily
 * created singleton that loads collision threshold settings. setThresholdConfig either switches
 * EcarCdsManager into demo mode or leaves demo mode and requests thresholds from the server. The
 * request builds a form from device and configuration values and posts it asynchronously. A
 * successful reply is applied to EcarCdsManager and its raw body is cached in shared preferences.
 * Any failure, including an empty or rejected reply, falls back to the cached body when one
 * exists. Several constants under different names carry the same string value.
 */
package com.synedex.assistantnew.utils;

import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.local.bean.Response;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.cds.EcarCdsManager;
import com.synedex.cds.bean.ThresholdBean;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.HttpCallback;
import com.synedex.common.http.RequestDao;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import okhttp3.FormBody;

/**
 *
 * 字符常量工具类
 */

public class ConstantUtils {
    /**
     * volatile makes a thread that sees a non-null instance also see it fully constructed, which
     * the double-checked locking in getInstance relies on.
     */
    private static volatile ConstantUtils mConstantUtils;
    /**
     * 状态-msg_push
     **/
    public static final String _TYPE_ = "cmdType";
    public static final String _TYPE_STANDCMD_ = "standCMD";
    /**
     * Has the same value as ACTION_SIM_SEND, so either name produces the same key.
     */
    public static final String _CMD_ = "ecarSendKey";
    /**
     * Has the same value as UPDATE_MINFO_UI.
     */
    public static final String _KEYS_ = "keySet";

    /**
     * 通过广播通知前装更新UI数据
     **/
    public static final String ACTION_MSG_PUSH = "com.android.ecar.rec";

    public static final String ACTION_ANSWER_SIM_STATE = "ecar_action_sim_owner";

    /**
     * 查询卡的归属地&信号状态
     **/
    public static final String ACTION_QUERY_SIM_STATE = "com.android.ecar.recv";

    /**
     * 处理信号状态
     **/
    public static String ACTION_SIM_RESULT = "isEcarSIM";
    public static final String ACTION_SIM_SEND = "ecarSendKey";
    public static final String _SIM_RESULT_KEY = "QuerySIMOwner";
    public static final String FROM_DESK_ICON_ACTION = "from_desk_icon_action";

    /**
     * The three SIM query results are distinct small integers: 1, 2 and 3.
     */
    public static final int QUERY_SIM_ECAR = 0x01;
    public static final int QUERY_SIM_NOT_ECAR = 0x02;
    public static final int QUERY_SIM_UNKNOWN = 0x03;

    public static final String lOG_DEBUG = "log_dubug";

    /**
     * Unlike the final constants, this and the other non-final String fields are ordinary static
     * variables, so code can reassign them and readers see whatever value is current.
     */
    public static String ACTION_YUN_ZHI_ACC_ON_OFF = "com.galmero.action.acc_state_changed";

    public static String KEY_NAME_ACC_ON_YUN_ZHI = "acc";


    public static String ACTION_YUN_OS_ACC = "com.yunos.action.accstat";


    public static String ACTION_YUN_ZHI_REJECT_NETWORK = "cn.yunovo.action.REJECT_NETWORK";
    public static String ACTION_YUN_ZHI_REJECT_NETWORK_KEY = "reject_network";
    public static final String ACTION_YUN_ZHI_SHOW_NO_NETWORK = "cn.yunovo.action.NO_WORK";



    public static String ACTION_YUN_ZHI_OPERA_COMPITED = "yunovo.accessibility.ACTION";
    public static String KEY_YUN_ZHI_OPERA_COMPITED = "packageName";


    /**
     * 车载外设执行后广播匹配
     **/
    public static final String ACTION_RUILIAN_TTS = "com.android.rmt.ACTION_TTS";
    public static final String ACTION_RUILIAN_NAIV = "com.android.rmt.ACTION_NAVI";


    public static final String ACTION_CLOSE_QUERY_MOBILE = "action_close_mobile";

    public static final String ACTION_START_QUERY_MOBILE = "action_query_mobile";

    public static final String WECHAT_NAV_POI = "nav_poi";
    public static final String WECHAT_NAV_LNT = "nav_lnt";
    public static final String WECHAT_NAV_LAT = "nav_lat";

    public static final String VALUE_UPLOAD_OFFLINEGPS = "upload_offlinegps";

    /**
     * UBI
     **/

    public static String VALUE_UPLOAD_UBI = "upload_ubi";


            /**
             * The coordinate pair is held as decimal strings, so callers must parse it to get
             * numbers.
             */
            public static final String lat = "22.543471";
            public static final String lnt = "113.941133";

    /**
     * SP的对象
     **/

    private SharePreferenceTools spTools;

    /**
     * Double-checked locking: the unsynchronised null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     */
    public static ConstantUtils getInstance() {
        if (mConstantUtils == null) {
            synchronized (ConstantUtils.class) {
                if (mConstantUtils == null) {
                    mConstantUtils = new ConstantUtils();
                }
            }
        }
        return mConstantUtils;
    }


    public static String UPDATE_MINFO_UI = "keySet";
    public static String UPDATE_WEBVIEW_DATA = "updata_webview_data";

    private RequestDao mGpsConfDao;
    private RequestDao thresholdConfigDao;

    /**
     * 命令类型
     **/
    public static class CmdType {
        /**
         * Command type codes run from 3 to 11; the codes 1 and 2 are not defined in this class.
         */
        public static final int ACC_ON_TIP_SWITCH = 3;
        public static final int ACC_OFF_TIP_SWITCH = 4;
        public static final int QUAKE_TIP_SWITCH = 5;
        public static final int GUARD_SWITCH = 6;
        public static final int REMOTE_LIVE_SWITCH = 7;
        public static final int DRIVING_BEHAVIOR_TIP = 8;
        public static final int COLLISION_LEVEL_SETUP = 9;
        //语音串口类型
        public static final int VOICE_SETUP = 10;
        //行车记录仪类型
        public static final int RECORDER_SWITCH = 11;
    }

    /**
     * 行车数据上传需要的字段
     **/
    // 急加速
    public static String ACTION_DRIVING_EVENT_UACCELER = "com.daomeng.uacceler";
    // 急减速
    public static String ACTION_DRIVING_EVENT_UDECELER = "com.daomeng.udeceler";
    // 急转弯
    public static String ACTION_DRIVING_EVENT_UTURN = "com.daomeng.uturn";


    /**
     * 发送简单数据，使用此头
     **/

    public static final String ECAR_SEND_ACTION = "com.android.ecar.send";

    /**
     * 接收简单数据，使用此头
     **/
    public static final String ECAR_REC_ACTION = "com.android.ecar.recv";

    /**
     * 横幅流量广播
     **/
    public static String INTENT_ACTION_BANNER_TO_ECAR_REQ_DATAUSAGE_CALIBRATION = "com.banner.datausage.intent.action.DATA_USAGE_CALIBRATION";
    public static String INTENT_ACTION_ECAR_TO_BANNER_DATAUSAGE_INFO = "com.banner.datausage.intent.action.DATA_USAGE_INFO";
    /**
     * Membership states: 0 means not a member, 1 means on and 2 means off.
     */
    public final static int IS_MEMBER_ON = 1;

    public final static int IS_MEMBER_OFF = 2;

    public final static int IS_NOT_MEMBER = 0;

    /**
     * 拍照
     */
    public static final String ACTION_TAKE_PICTURE = "ime.service.intent.action.ACTION_TAKE_PICTURE";
    /**
     * 拍摄视频
     */
    public static final String ACTION_RECORD_VIDEO = "ime.service.intent.action.ACTION_RECORD_VIDEO";

    /**
     * Upload type codes: 0 for a photo and 1 for a video.
     */
    public static final int UPLOAD_PHOTO_TYPE = 0;
    public static final int UPLOAD_VIDEO_TYPE = 1;

    /**
     * 视频录制完成，广播接收
     */
    public static final String IMI_RECV_TAKE_VIDEO = "ime.service.intent.action.ACTION_RECORD_VIDEO_COMPELETED";

    /**
     * 视频上传请求头
     */
    public static final String BSJ_YUN_OS_RECV_VIDEO = "com.aliyun.DVRapp.FILE_CREATED";

    public static final String ACTION_SHOW_FLOW_VIEW = "action_show_flow_view";
    /**
     * 从前装接收 accOn
     **/
    public static final String ACTION_QICHENG_ACC_ON = "acc_connect";
    /**
     * 从前装接收 accOff
     **/
    public static final String ACTION_QICHENG_ACC_OFF = "acc_disconnect";

    public static final String FYT_ACTION_ACC = "com.syu.ms";
    public static final String FYT_EXTRA_ACC = "cmd.acc";

    public static final String ACTION_PLAY_TTS = "ecar_action_play_tts";
    public static final String ACTION_OCCUPY_SCREEN = "ecar_action_force_occupy_screen";
    /**
     * 注册状态
     **/
    public  static final String OCCUPY_SCREEN_KEYS_REGIST = "registState";
    /**
     * 注册二维码路径
     **/

    public  static final String OCCUPY_SCREEN_KEYS_PICPATH = "qrCodeJpgPath";

    public static final String ACTION_QICHENG_SYSTEM_WAKEUP = "com.zqc.action.system_wakeup";

    /**
     * 拍照广播
     **/

    public static String ACTION_RUILIAN_TAKE_PHOTO = "com.android.rmt.ACTION_TAKE_PIC";
    /**
     * Has the same value as ACTION_TAKE_PICTURE.
     */
    public static String IMI_SEND_TAKE_PHOTO = "ime.service.intent.action.ACTION_TAKE_PICTURE";
    public static String IMI_RECV_TAKE_PHOTO = "ime.service.ecar.ACTION_TAKE_PICTURE_FINISH";

    public static String KEYS_RUILIAN_CAMERA = "cameraId";
    public static String KEYS_RUILIAN_DURATION = "duration";

    /**
     * 录像广播
     **/
    public static String ACTION_RUILIAN_TAKE_VIDEO = "com.android.rmt.ACTION_TAKE_VIDEO";
    /**
     * Has the same value as ACTION_RECORD_VIDEO.
     */
    public static String IMI_SEND_TAKE_VIDEO = "ime.service.intent.action.ACTION_RECORD_VIDEO";
    public static final String ACTION_RUILIAN_RECEIVER_VIDEO = "com.android.rmt.ACTION_RECEIVER_VIDEO";//接收录像完成广播

    public static final String KEYS_RUILIAN_CONTENT = "content";
    /**
     * ACC运行状态
     **/

    public static final String ACTION_RUI_JIE_ACC = "com.galmero.action.acc_state_changed";
    /**
     * This action and key have the same values as ACTION_YUN_ZHI_ACC_ON_OFF and
     * KEY_NAME_ACC_ON_YUN_ZHI.
     */
    public static final String ACTION_RUI_JIE_ACC_KEYS = "acc";

    /**
     * 自定义中控屏Launcher
     **/
    public static final String ACTION_RUI_JIE_LAUNCHER = "yunovo.accessibility.ACTION";
    /**
     * This action and key have the same values as ACTION_YUN_ZHI_OPERA_COMPITED and
     * KEY_YUN_ZHI_OPERA_COMPITED.
     */
    public static final String ACTION_RUI_JIE_LAUNCHER_KEYS = "packageName";

    public  final static  String  PU_LIAN_WakeUp = "com.car.wakeup";
    public  final static  String  PU_LIAN_GoToSleep= "com.car.gotosleep";

    public  final static  String  PU_LIAN_MODEM_ON = "com.car.modem_on";
    public  final static  String  PU_LIAN_MODEM_OFF= "com.car.modem_off";
    public  final static  String  PU_LIAN_SYS_WAKEUP= "com.car.syswakeup";

    /**
     * XML关键字
     **/
    public final static  String PU_LIAN_TakePhoto_KeyWord = "capturePhoto";
    public final static  String PU_LIAN_TakeVideo_KeyWord = "captureVideo";
    /**
     * 接收拍照指令（继电器外设点击开关时传递）
     */
    public final static  String ACTION_PULIAN_TAKE_PHOTO = "action_pulian_take_photo_result";
    /**
     * 接收录制视频指令（继电器外设点击开关时传递）
     */
    public final static  String ACTION_PULIAN_TAKE_VIDEO = "action_pulian_take_video_result";
    /**
     * 接收更新继电器执行结果指令（继电器外设点击开关时传递）
     */
    public final static  String ACTION_PULIAN_NOTIFY_RESULT= "action_pulian_notify_result";


    /**
     * 机型代号
     */
    public final static String LITE_TYPE_HAS_SCREEN = "10";
    /**
     * The model codes are strings, so they must be compared as text rather than as numbers.
     */
    public final static String LITE_TYPE_NO_SCREEN = "9";

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private ConstantUtils() {

    }



    /**
     * cmdType为1时开启演示模式，否则关闭演示模式并获取碰撞阈值配置
     */
    public void setThresholdConfig(int cmdType) {

        // Only exactly 1 enables demo mode; any other value, including 0 or a negative number,
        // disables it and starts a threshold fetch.
        if (cmdType == 1) {
            EcarCdsManager.openDemoModel();
        } else {
            EcarCdsManager.closeDemoModel();
            takeThreshold();
        }
    }

    private void takeThreshold() {
        // The form carries five fields: IMEI, SP code, terminal type and business code from
        // EcarConf, and the maximum range sent as a decimal string.
        String imei = SystemTools.getDeviceImeiNumber(BaseApplication.getInstance());
        String spCode = EcarConf.getInstance().getSpCode();
        String terminalType = EcarConf.getInstance().getDevice();
        String businessCode = EcarConf.getInstance().getBusinessCode();
        int range = EcarConf.getInstance().getMaxRange();

        FormBody formBody = new FormBody.Builder()
                .add("spCode", spCode)
                .add("terminalType", terminalType)
                .add("businessCode", businessCode)
                .add("range", String.valueOf(range))
                .add("imei", imei)
                .build();

        // The post is asynchronous, so takeThreshold returns before any threshold is applied; the
        // outcome arrives only through one of the two callbacks below.
        HttpCall.getInstance().doAsynPost(HttpConfig.GET_THRESHOLD_CONFIG_URL, formBody, new HttpCallback<String>() {

            @Override
            public void onCallSuccess(String responseBody, int resultCode, String msg) {
                SOSLogUtil.i("ConstantUtils", "---[获取碰撞阈值配置信息] response = " + responseBody);

                Response<ThresholdBean> response = null;

                try {
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // a ThresholdBean for the data field instead of a generic map.
                    Type type = new TypeToken<Response<ThresholdBean>>() {
                    }.getType();
                    // A parse exception is printed and swallowed, leaving response null so the
                    // check below sends it down the failure path.
                    response = new Gson().fromJson(responseBody, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (response == null) {
                    // Calling onCallFail directly makes an empty reply take the same cached
                    // fallback path as a network failure, reported with code 10002.
                    onCallFail(null, 10002, "服务器返回的数据为空");
                    return;
                }
                if (!response.isRequestSucceed()) {
                    // The server's error code is converted to an int with StringUtil.parseInt and
                    // reported with the server's message through the same fallback path.
                    onCallFail(null, StringUtil.parseInt(response.getErrorCode()), response.getErrorMessage());
                    return;
                }

                // Thresholds are applied first and the raw body is cached afterwards, so the cache
                // holds only replies whose success flag was set.
                EcarCdsManager.setThreshold(response.getData());

                // A new SharePreferenceTools is created on each callback and stored in the shared
                // spTools field.
                spTools = new SharePreferenceTools(BaseApplication.getInstance());
                spTools.setThresholdInfo(responseBody);
                SOSLogUtil.i("ConstantUtils", "---[获取碰撞阈值配置信息]：onSuccess() result = " + responseBody);
            }

            @Override
            public void onCallFail(Throwable ex, int errorNo, String strMsg) {

                SOSLogUtil.e("ConstantUtils", "---[获取碰撞阈值配置信息]：errorCode ：" + errorNo + ",errorMessage:" + strMsg);
                spTools = new SharePreferenceTools(BaseApplication.getInstance());
                String saveThresholdConfig = spTools.getThresholdInfo();
                // With nothing cached, the method returns without setting any threshold, so
                // EcarCdsManager keeps whatever it held before.
                if (TextUtils.isEmpty(saveThresholdConfig)) {
                    return;
                }

                Response<ThresholdBean> response = null;
                Type type = new TypeToken<Response<ThresholdBean>>() {
                }.getType();
                // The cached body is parsed with the same generic type as a live reply, so it goes
                // through the same success checks.
                response = new Gson().fromJson(saveThresholdConfig, type);

                // A cached body whose success flag is false, or whose data is null, is ignored
                // instead of being applied.
                if (response == null || !response.isRequestSucceed()) {
                    return;
                }

                ThresholdBean data = response.getData();
                if (data == null) {
                    return;
                }

                EcarCdsManager.setThreshold(data);

                SOSLogUtil.i("ConstantUtils", "---[获取碰撞阈值配置信息]：从缓存中获取 thresholdConfig = " + saveThresholdConfig);

            }
        });
    }
}
