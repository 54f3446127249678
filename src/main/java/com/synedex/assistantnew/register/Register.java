/*
 * Queries the server's self-check endpoint and relays the answer. A caller builds a Register with
 * a scene type and calls startQueryRegister with its own callback. setCheckParam then gathers
 * cached registration data, device identifiers, location and configuration into a signed form
 * body, which is posted asynchronously. The shared resultCallback caches a valid response,
 * refreshes VIP and float-view state, and forwards the response to whichever user callback is set
 * when it arrives. stopQueryRegister clears that callback, so later responses are only logged. The
 * static error-code list lets other code test whether a code is one of the known registration
 * errors.
 */
package com.synedex.assistantnew.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.helper.VipHelper;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.widget.floatview.FloatTailHelper;
import com.synedex.assistantnew.widget.floatview.FloatViewManager;
import com.synedex.cds.EcarCdsManager;
import com.synedex.cds.utils.LocalMachineUtils;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback2;
import com.synedex.common.http.sign.AuthSigHelper;
import com.synedex.common.utils.JavaClassUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

public class Register {


    private static final String TAG = "Register2";
    public static final String EXTRA_KEY_SHOW_ERROR_CODE = "extra_key_show_error_code";
    public static final String EXTRA_KEY_SHOW_ERROR_MSG = "extra_key_show_error_msg";

    public static final String ERROR_SIM_NOT_ECAR = "11402";              //SIM卡不是我司提供的卡
    public static final String ERROR_IMEI_NULL = "11400";                 //没有获取到黑匣子ID
    public static final String ERROR_DEVICE_EXIST_BIND_SIM = "110514";    //黑匣子已经被其他SIM卡绑定
    public static final String ERROR_ILLEGALITY_SIM = "110511";           //非法的SIM卡号,搜索不到商户
    public static final String ERROR_SIM_DEVICE_NOT_MATCH = "110512";     //此SIM卡不存于此黑匣子中
    public static final String ERROR_BT_ILLEGALITY_SIM_DEVICE = "110515"; //蓝牙设备的SIM卡和IMEI不匹配
    public static final String ERROR_MERCHANT_HAS_NO_DEVICE = "110045";   //商家该主套餐不存在
    public static final String ERROR_ILLEGALITY_DEVICE = "110510";        //非法的黑匣子号,搜索不到商户
    public static final String ERROR_SIM_EXIST_BIND = "110513";           //此SIM卡已被绑定


    public static final String SCENE_TYPE_ACTIVE = "0";   //主动
    public static final String SCENE_TYPE_PASSIVE = "1";  //被动

    private static final int PROTOCOL_TYPE_SUPPORT_NONE = 0;    // 不兼容两种协议
    private static final int PROTOCOL_TYPE_SUPPORT_1 = 1;       // 兼容 1 种协议
    private static final int PROTOCOL_TYPE_SUPPORT_2 = 2;       // 兼容 2 种协议

    private final Context context;
    /**
     * Sent unchanged as the sceneType form field in every request this instance builds.
     */
    private final String sceneType;
    /**
     * Volatile because start and stop write it while the asynchronous response reads it; null
     * means no caller is listening any more.
     */
    private volatile ResultCallback2<CheckBean> userCallback;
    private final SharePreferenceTools spTools;
    /**
     * Holds the nine registration error codes added in the static block; it is filled once at
     * class load and afterwards only read through contains.
     */
    private static final List<String> ERROR_CODE_LIST = new ArrayList<>();

    static {
        ERROR_CODE_LIST.add(ERROR_SIM_DEVICE_NOT_MATCH);
        ERROR_CODE_LIST.add(ERROR_MERCHANT_HAS_NO_DEVICE);
        ERROR_CODE_LIST.add(ERROR_ILLEGALITY_DEVICE);
        ERROR_CODE_LIST.add(ERROR_ILLEGALITY_SIM);
        ERROR_CODE_LIST.add(ERROR_SIM_EXIST_BIND);
        ERROR_CODE_LIST.add(ERROR_DEVICE_EXIST_BIND_SIM);
        ERROR_CODE_LIST.add(ERROR_BT_ILLEGALITY_SIM_DEVICE);
        ERROR_CODE_LIST.add(ERROR_IMEI_NULL);
        ERROR_CODE_LIST.add(ERROR_SIM_NOT_ECAR);
    }

    /**
     * Returns true only for one of those nine codes: "110513" gives true, while any code not added
     * above gives false, and so does null, since no null element is ever added.
     */
    public static boolean contains(String errorCode) {
        return ERROR_CODE_LIST.contains(errorCode);
    }


    public Register(Context context, String sceneType) {
        this.context = context;
        this.sceneType = sceneType;
        spTools = new SharePreferenceTools(context);
    }

    /**
     * Any earlier callback is replaced before posting, so only the latest caller hears about a
     * response, even one to an earlier request still in flight. The form body is built on the
     * calling thread at the moment of this call.
     */
    public void startQueryRegister(ResultCallback2<CheckBean> callback) {
        userCallback = callback;

        String url = HttpConfig.CHECK_URL;
        HttpCall.getInstance().doAsynPost(url, setCheckParam(), resultCallback);
    }

    /**
     * Only detaches the caller and does not cancel the request, so resultCallback still caches the
     * result and updates VIP and float-view state when it arrives.
     */
    public void stopQueryRegister() {
        userCallback = null;
    }

    private final ResultCallback2<CheckBean> resultCallback = new ResultCallback2<CheckBean>() {
        @Override
        public void onSuccess(CheckBean entity) {
            CheckUtil checkUtil = CheckUtil.getInstance();

            CheckBean.RegisterInfoBean registerInfoBean = null;
            // Only a response that passes CheckUtil's check is cached and inspected. Otherwise
            // registerInfoBean stays null and the VIP and counter steps are skipped, but the raw
            // entity is still forwarded below.
            if (checkUtil.isCheckOK(entity)) {
                checkUtil.saveCheckBean(entity);
                registerInfoBean = entity.getRegisterInfo();
            }

            if (registerInfoBean != null) {
                int level = registerInfoBean.getMemberLevel();
                String memLevelName = registerInfoBean.getMemLevelName();
                String memberTips = registerInfoBean.getMemberTips();
                VipHelper.getInstance().updateVipInfo(level, memLevelName, memberTips);

                if (CheckUtil.getInstance().isRegister(TAG + ".onSuccess", registerInfoBean)) {
                    SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(BaseApplication.getInstance());
                    // A registered device removes the stored unregistered count, so any later
                    // counting starts from nothing.
                    sp.edit().remove("sp_acc_unregisted_count").apply();
                    SOSLogUtil.d(TAG, "已注册, 清除ACC未注册次数");
                }
            }


            // The caller is notified after caching, so it can read the saved bean from CheckUtil
            // inside its own onSuccess.
            if (userCallback != null) {
                userCallback.onSuccess(entity);
            } else {
                SOSLogUtil.d(TAG, "自检接口onSuccess, userCallback = null");
            }

            if (CheckUtil.getInstance().canShowFloatView()) {
                FloatViewManager.getInstance().showView("自检完成可显示悬浮窗");
            }

            // Tail configuration is applied only for a non-null response.
            if (entity != null) {
                FloatTailHelper.INSTANCE.update(entity.getTerminalSuspendConfig());
            }
        }


        @Override
        public void onFail(Throwable t, int errorNo, String strMsg) {
            // A failure changes no cached state: it is logged and passed through unchanged, or
            // dropped if stopQueryRegister has run.
            SOSLogUtil.d(TAG, "自检接口onFail : " + errorNo + ", " + strMsg + ", " + (t == null ? "null" : t.getMessage()));
            if (userCallback != null) {
                userCallback.onFail(t, errorNo, strMsg);
            } else {
                SOSLogUtil.d(TAG, "自检接口onFail, userCallback = null");
            }
        }
    };

    /**
     * 构建自检接口的请求参数
     *
     * @return FormBody
     */
    public FormBody setCheckParam() {

        CheckBean.RegisterInfoBean registerBean = CheckUtil.getInstance().getRegisterInfoBean();
        // Each identity field comes from the cached registration record when there is one, and
        // otherwise from values saved earlier in preferences.
        String platformsTerminalId = registerBean != null ? registerBean.getPlatformsTerminalId() : spTools.getSavePlatfromTerinalId();
        String mobile = registerBean != null ? registerBean.getMobile() : spTools.getSaveMobile();
        // A mobile value starting with "SK" is sent empty, so "SK0012" becomes "". SplashChecker
        // applies the same prefix rule when it decides a device is not registered.
        if (mobile.startsWith("SK")) {
            mobile = "";
        }
        String cid = registerBean != null ? "" + registerBean.getCid() : spTools.getSaveCID();
        String terminalid = registerBean != null ? registerBean.getTerminalid() : spTools.getSaveTerminalid();

        String imei = SystemTools.getDeviceImeiNumber(context);
        String imsi = SystemTools.getIccidNumber(context);

        String androidId = LocalMachineUtils.getDeviceId(context);

        String wifiMac = LocalMachineUtils.getMac();

        String bluetoothAddress = JavaClassUtil.getNonNullString(LocalMachineUtils.getBluetoothMac());
        String[] cpuType = LocalMachineUtils.getCpuInfo();
        // Uses the first CPU info entry, or an empty string when the array is null or empty.
        String cpuVersion = (cpuType != null && cpuType.length > 0) ? cpuType[0] : "";
        String systemVersion = Build.VERSION.RELEASE;
        String systemCoreVersion = "";
        String version = Build.DISPLAY;
        String mode = JavaClassUtil.getNonNullString(Build.MODEL);
        String netType = LocalMachineUtils.getCurrentNetworkType(context);

        /** CPU 型号 */
        String cpuModel = Build.HARDWARE;
        // Without a location fix, lat and lon stay empty strings; otherwise they are the decimal
        // text of the coordinates, so 22.5 becomes "22.5".
        GpsBean gpsBean = EcarCdsManager.getLocation(true);
        String lat = "";
        String lon = "";
        if (gpsBean != null) {
            /** 经纬度 */
            lat = String.valueOf(gpsBean.getLatitude());
            lon = String.valueOf(gpsBean.getLongitude());
        }
        /** 本机app程序版本号 **/
        String ecolVersion = SystemTools.getVersionName(context);

        /** 屏幕分辨率 */
        String screenResolution = JavaClassUtil.getNonNullString(SystemTools.getDisplayMetrics(context));
        String deviceCallType = "5";
        String deviceType = EcarConf.getInstance().getDevice();
        String spCode = EcarConf.getInstance().getSpCode();
        String businessCode = EcarConf.getInstance().getBusinessCode();

        String appKey = EcarConf.getInstance().getAppKey();
        String systemSpCode = EcarConf.getInstance().getSystemSpCode();

        int protocolType = PROTOCOL_TYPE_SUPPORT_1;

        HashMap<Object, Object> hashMap = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Only nonce, timestamp and appKey go into the signed map. The form repeats those same
        // strings, so the signature covers exactly these three fields and none of the device data.
        String nonce = getNonceStr();

        hashMap.put("nonce", nonce);
        hashMap.put("timestamp", timestamp);
        hashMap.put("appKey", EcarConf.getInstance().getAppKey());

        AuthSigHelper helper = new AuthSigHelper();
        String sig = helper.getSig(hashMap);
        // Sent as "1" when the configuration supports frame extraction, and "0" otherwise.
        String registerFor = EcarConf.getInstance().supportExtractFrame() ? "1" : "0";
        return new FormBody.Builder()
                .add("nonce", nonce)
                .add("timestamp", timestamp)
                .add("appKey", appKey)

                .add("platformsTerminalId", platformsTerminalId)
                .add("mobile", mobile)
                .add("cid", cid)
                .add("terminalId", terminalid)
                .add("OS", "1")
                .add("imei", imei)
                .add("imsi", imsi)
                .add("androId", androidId)
                .add("wifiMac", wifiMac)
                .add("bluetoothAddress", bluetoothAddress)
                .add("cpuVersion", cpuVersion)
                .add("systemVersion", systemVersion)
                .add("systemCoreVersion", systemCoreVersion)
                .add("version", version)
                .add("mode", mode)
                .add("netType", netType)
                .add("cpuModel", cpuModel)
                .add("lat", lat)
                .add("lon", lon)
                .add("ecolVersion", ecolVersion)
                .add("screenResolution", screenResolution)
                .add("deviceCallType", deviceCallType)
                .add("deviceType", deviceType)
                .add("spCode", spCode)
                .add("businessCode", businessCode)
                .add("sceneType", sceneType)
                .add("from", String.valueOf(0))
                .add("OSVersion", "2.9.1")
                .add("isGSensor", String.valueOf(0))
                .add("systemSpCode", systemSpCode)
                .add("sign", sig)
                .add("protocolType", String.valueOf(protocolType))
                .add("registerFor", registerFor)
                .build();
    }

    /**
     * nextInt(10000) yields 0 to 9999, so the nonce is a one- to four-digit string with no
     * padding; 7 gives "7". A new Random is created on every call.
     */
    private static String getNonceStr() {
        Random random = new Random();
        return String.valueOf(random.nextInt(10000));
    }

}
