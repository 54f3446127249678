/*
 * Keeps the check result from the server in memory and in shared preferences, and answers
 * questions about it from any part of the app through one shared instance. saveCheckBean stores a
 * new bean as JSON and updates the cached bean and ids. Before it does, it compares the new
 * terminal id and the device ICCID with the saved values and wipes preferences and trip statistics
 * if either differs. The accessor methods read the in-memory bean first and parse the stored JSON
 * only when nothing is cached. The derived checks (registration, membership, hotspot permission,
 * float view) read single sections of that bean, and some of them send local or global broadcasts.
 */
package com.synedex.assistantnew.register;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.http.post.bean.ServiceItemBean;
import com.synedex.assistantnew.data.local.trip.StatisticalTripData;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.CleanUtils;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.widget.floatview.FloatTailHelper;
import com.synedex.assistantnew.widget.floatview.FloatViewManager;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 对查询的内容进行解析
 */
public class CheckUtil {
    public static final String TAG = "CheckUtil";
    public static final String ACTION_REGISTER_SUCCESS = "action_register_success";
    /**
     * Created when the instance is built; the methods still re-create it if it is null before they
     * use it.
     */
    private SharePreferenceTools sp = new SharePreferenceTools(BaseApplication.getInstance());
    /**
     * Null means not loaded yet, so getCheckBean parses the stored JSON again; cleanAllData sets
     * it back to null.
     */
    private CheckBean mCheckBean = null;
    /**
     * Filled by saveCheckBean, or lazily by getTerminalId from preferences or the cached bean.
     */
    private String terminalId;
    private String platformsTerminalId;

    /**
     * Holder idiom: the JVM runs class initialisation once, on the first getInstance call, so only
     * one CheckUtil is ever built.
     */
    private static class InnerInstance {
        private static final CheckUtil checkUtil = new CheckUtil();
    }

    public static CheckUtil getInstance() {
        return InnerInstance.checkUtil;
    }

    /**
     * True only when the bean and its register info both exist and the terminal id is non-empty; a
     * null bean, missing register info or an empty id all give false.
     */
    public boolean isCheckOK(CheckBean bean) {
        if (bean != null) {
            CheckBean.RegisterInfoBean registerInfo = bean.getRegisterInfo();
            if (registerInfo != null) {
                if (TextUtils.isEmpty(registerInfo.getTerminalid())) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Synchronized together with getCheckBean, so a save and a lazy load cannot interleave on
     * mCheckBean.
     */
    public synchronized void saveCheckBean(CheckBean checkBean) {
        if (checkBean == null) return;
        CheckBean.RegisterInfoBean registerInfo = checkBean.getRegisterInfo();
        if (registerInfo == null) return;

        if (sp == null) {
            sp = new SharePreferenceTools(BaseApplication.getInstance());
        }
        String localIccid = SystemTools.getIccidNumber(BaseApplication.getInstance());
        // The old record has to be read before saveRegisterInfo overwrites it, or the comparison
        // below would always see the new values.
        CheckBean.RegisterInfoBean oldRegisterInfo = getRegisterInfoBean();
        String terminalid = registerInfo.getTerminalid();
        // A null id becomes "", so the equals call below and the cached terminalId field never
        // hold null.
        if (terminalid == null) terminalid = "";
        if (oldRegisterInfo != null) {
            String oldIccid = getICCID();
            String oldTerminalId = getTerminalId();
            SOSLogUtil.e(TAG, "terminalId = " + terminalid + ",oldTerminalId = " + oldTerminalId
                    + ",oldIccid=" + oldIccid + ",localIccid=" + localIccid);
            boolean isIccidEquals = localIccid.equals(oldIccid);
            boolean isTidEquals = terminalid.equals(oldTerminalId);
            // Example: the saved ICCID matches but the terminal id goes from "A" to "B", so trip
            // statistics are reset and preferences cleared; the new record is written after this,
            // so it survives the clear.
            if (!isIccidEquals || !isTidEquals) {
                // clean trip history
                StatisticalTripData.getInstance()
                                   .userDataChanged();
                sp.clear();
                SOSLogUtil.e(TAG, "--- saveCheckBean() isIccidEquals = " + isIccidEquals + ",isTidEquals = " + isTidEquals);
            }
        }
        // The whole bean is stored as JSON; getCheckBean parses this string back when mCheckBean
        // is null.
        String saveJson = JsonParsingUtils.objectToJsonForGson(checkBean);
        sp.saveRegisterInfo(registerInfo, saveJson);
        mCheckBean = checkBean;
        // The cached fields are updated only after persisting, so the getters' fast paths return
        // what was just saved.
        this.platformsTerminalId = registerInfo.getPlatformsTerminalId();
        this.terminalId = terminalid;
    }

    /**
     * 发送手机号更换广播，并关闭tail悬浮窗
     */
    public static void sendChangeMobileBroadcast(String from) {
            // The broadcast goes through LocalBroadcastManager, so only receivers inside this app
            // process get it; the tail float view is closed afterwards.
            SOSLogUtil.d(TAG, from + " CHANGE_MOBILE_CHECK");
            Intent broadRegisterCheck = new Intent("com.android.ecar.change_mobile.check");
            LocalBroadcastManager.getInstance(BaseApplication.getInstance())
                                 .sendBroadcast(broadRegisterCheck);
            FloatViewManager.getInstance().closeTail();
    }

    /**
     * Parses the stored JSON at most once while it succeeds; if parsing yields null, mCheckBean
     * stays null and the next call tries again.
     */
    public synchronized CheckBean getCheckBean() {
        if (sp == null) {
            sp = new SharePreferenceTools(BaseApplication.getInstance());
        }
        if (mCheckBean == null) {
            mCheckBean = JsonParsingUtils.jsonToObjectForGson(sp.getCheckBeanStr(), CheckBean.class);
        }
        return mCheckBean;
    }

    /**
     * Checks the cached bean without locking and falls back to the synchronized getCheckBean;
     * returns null when nothing is stored. getRenewBean, getEventBean, getSimInfoBean and
     * getConfigBean follow the same pattern.
     */
    public CheckBean.RegisterInfoBean getRegisterInfoBean() {
        if (this.mCheckBean != null) {
            return mCheckBean.getRegisterInfo();
        } else {
            this.mCheckBean = getCheckBean();
            if (mCheckBean!= null) {
                return mCheckBean.getRegisterInfo();
            } else {
                return null;
            }
        }
    }

    public CheckBean.RenewBean getRenewBean() {
        if (this.mCheckBean != null) {
            return mCheckBean.getRenew();
        } else {
            this.mCheckBean = getCheckBean();
            if (this.mCheckBean != null) {
                return mCheckBean.getRenew();
            } else {
                return null;
            }
        }
    }

    public CheckBean.EventBean getEventBean() {
        if (this.mCheckBean != null)
            return mCheckBean.getEvent();
        else {
            this.mCheckBean = getCheckBean();
            if (this.mCheckBean != null)
                return this.mCheckBean.getEvent();
            else
                return null;
        }
    }

    public CheckBean.SimInfoBean getSimInfoBean() {
        if (this.mCheckBean != null)
            return this.mCheckBean.getSimInfo();
        else {
            this.mCheckBean = getCheckBean();
            if (this.mCheckBean != null)
                return this.mCheckBean.getSimInfo();
            else
                return null;
        }
    }

    /**
     * 是不是翼卡？
     */
    public boolean isEcarSim() {
        // Whether the sim info section is present is the only thing that decides the result.
        return getSimInfoBean() != null;
    }

    /**
     * 使用翼卡，或者卡片对应的手机号是否可用
     */
    public boolean isUserInfoUsable() {
        CheckBean.RegisterInfoBean registerInfoBean = getRegisterInfoBean();
        if (registerInfoBean == null) return false;
        final String mobile = registerInfoBean.getMobile();
        // Same mobile rule as the non-sim-info branch of isRegister: an empty mobile or one
        // starting with "SK" counts as unusable.
        return !TextUtils.isEmpty(mobile) && !mobile.startsWith("SK");
    }

    public CheckBean.ConfigBean getConfigBean() {
        if (this.mCheckBean != null)
            return this.mCheckBean.getConfig();
        else {
            this.mCheckBean = getCheckBean();
            if (this.mCheckBean != null)
                return this.mCheckBean.getConfig();
            else
                return null;
        }
    }

    /**
     * A missing config or a null showSuspend counts as 0 and gives false; any non-zero value gives
     * true.
     */
    public boolean canShowFloatView() {
        Integer showSuspend = null;
        CheckBean.ConfigBean configBean = getConfigBean();
        if (configBean != null)
            showSuspend = configBean.getShowSuspend();
        if (showSuspend == null)
            showSuspend = 0;
        return showSuspend != 0;
    }

    public enum RegisterTimeState{
        Register_NO,
        Register_Less_1Day,
        Register_More_1Day,
    }

    /**
     * Both registerTime and registerTimeStr must be non-empty, but only registerTimeStr is parsed,
     * with the pattern "yyyy-MM-dd HH:mm:ss"; a parse failure gives Register_NO.
     */
    public RegisterTimeState registeredMoreThan1Day() {
        CheckBean.SimInfoBean simInfoBean = getSimInfoBean();
        if (simInfoBean == null) {
            return RegisterTimeState.Register_NO;
        }
        String registerTime = simInfoBean.getRegisterTime();
        if (TextUtils.isEmpty(registerTime)) {
            return RegisterTimeState.Register_NO;
        }
        String registerTimeStr = simInfoBean.getRegisterTimeStr();
        if (TextUtils.isEmpty(registerTimeStr)) { // 无统一时间格式
            return RegisterTimeState.Register_NO;
        }
        SimpleDateFormat simpleDateFormat = TimeUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parse = null;
        try {
        	parse = simpleDateFormat.parse(registerTimeStr);
		} catch (Exception e) {
			e.printStackTrace();
			SOSLogUtil.e(TAG, "解析注册时间异常 : " + e.getMessage());
			return RegisterTimeState.Register_NO;
		}
        
        long time = parse.getTime();
        // The comparison is strict. A registration 25 hours ago gives 90,000,000 > 86,400,000 ms,
        // which is Register_More_1Day. Exactly 24 hours, or a time in the future (negative
        // difference), gives Register_Less_1Day.
        boolean b = System.currentTimeMillis() - time> 24 * 60 * 60 * 1000L;
        if (b) {
            return RegisterTimeState.Register_More_1Day;
        }else{
            return RegisterTimeState.Register_Less_1Day;
        }
    }
    /**
     * 功能描述: 未注册，或注册不足一天且24小时内没有续费时返回true
     */
    public boolean showNoRenew(){
        // Without a config section this returns false, even when there is no registration.
        // Register_More_1Day always gives false, whatever the renew flag is.
        CheckBean.ConfigBean configBean = getConfigBean();
        if(configBean!=null){
           boolean hasRenewIn24Hours =  configBean.isHasRenewIn24Hours();
            RegisterTimeState registerTimeState = registeredMoreThan1Day();
                if(registerTimeState==RegisterTimeState.Register_NO){// 还没有注册
                    return true;
                }else if(hasRenewIn24Hours==false && registerTimeState == RegisterTimeState.Register_Less_1Day){ // 注册时间不足一天 ,且，没有续费
                    return true;
                }else{
                    return false;
                }
        }
        return false;
    }

    /**
     * Reads the IMEI saved in preferences, not the value from the device.
     */
    public String getIMEI() {
        if (sp == null) {
            sp = new SharePreferenceTools(BaseApplication.getInstance());
        }
        return sp.getSaveDeviceID();
    }

    /**
     * Reads the saved ICCID; checkIMSIImei and saveCheckBean compare it with the device ICCID.
     */
    public String getICCID() {
        if (sp == null) {
            sp = new SharePreferenceTools(BaseApplication.getInstance());
        }
        return sp.getSaveICCID();
    }

    /**
     * Looks in the cached field first, then preferences, then the parsed bean's register info, and
     * keeps any value it finds in the field. The result goes through getNonNullString before it is
     * returned.
     */
    public String getTerminalId() {
        if (TextUtils.isEmpty(terminalId)) {
            if (sp == null) {
                sp = new SharePreferenceTools(BaseApplication.getInstance());
            }
            terminalId = sp.getSaveTerminalid();
        }
        if (TextUtils.isEmpty(terminalId)) {
            CheckBean.RegisterInfoBean registerInfo = null;
            CheckBean checkBean = getCheckBean();
            if (checkBean != null) {
                registerInfo = checkBean.getRegisterInfo();
            }
            if (registerInfo != null) {
                terminalId = registerInfo.getTerminalid();
            }
        }
        return JavaClassUtil.getNonNullString(terminalId);
    }

    /**
     * Uses the same three-step lookup as getTerminalId, but returns the raw field, which can be
     * null or empty.
     */
    public String getPlatformsTerminalId () {
        if (TextUtils.isEmpty(platformsTerminalId)) {
            if (sp == null) {
                sp = new SharePreferenceTools(BaseApplication.getInstance());
            }
            platformsTerminalId = sp.getSavePlatfromTerinalId();
        }
        if (TextUtils.isEmpty(platformsTerminalId)) {
            CheckBean.RegisterInfoBean registerInfo = null;
            CheckBean checkBean = getCheckBean();
            if (checkBean != null) {
                registerInfo = checkBean.getRegisterInfo();
            }
            if (registerInfo != null) {
                platformsTerminalId = registerInfo.getPlatformsTerminalId();
            }
        }
        return platformsTerminalId;
    }

    /**
     * 检测imsi imei，发生变化时清除所有数据
     * @param from
     */
    public void checkIMSIImei(String from) {
        CheckUtil checkUtil = CheckUtil.getInstance();
        CheckBean.RegisterInfoBean registerInfoBean = checkUtil.getRegisterInfoBean();
        // With no stored registration, it only marks the first-startup flag in preferences and
        // returns.
        if (registerInfoBean == null) {
            SharePreferenceTools sp = new SharePreferenceTools(BaseApplication.getInstance());
            sp.isFristlyStuptInToApp(true);
            return;
        }

        String localImei = SystemTools.getDeviceImeiNumber(BaseApplication.getInstance());
        String localIccid = SystemTools.getIccidNumber(BaseApplication.getInstance());
        String cacheImei = registerInfoBean.getImei();
        String cacheIccid = getICCID();
        SOSLogUtil.d(TAG, from + "-checkIMSIImei, localImei = " + localImei +
                ", localIccid = " + localIccid + ", cacheImei = " + cacheImei
                + ", cacheIccid = " + cacheIccid);
        // The comparison runs only when the device reports both IMEI and ICCID, so an unreadable
        // SIM or IMEI never starts the wipe.
        if (!TextUtils.isEmpty(localImei) && !TextUtils.isEmpty(localIccid)) {
            // The device IMEI is compared with the IMEI inside the register info, and the device
            // ICCID with the ICCID saved in preferences.
            boolean imeiChanged = !(TextUtils.equals(localImei, cacheImei));
            boolean iccidChanged = !(TextUtils.equals(localIccid, cacheIccid));
            if (imeiChanged || iccidChanged) {
                cleanAllData(from);
            }
        }
    }

    /**
     * 清除所有与用户绑定的数据
     */
    public void cleanAllData(String from) {
        SOSLogUtil.e(TAG, "--- cleanAllData() " + from);
        // Clearing the in-memory bean together with preferences means the next getter finds no
        // stored JSON and returns null.
        mCheckBean = null;
        sp.clear();
        CleanUtils.cleanInternalCache();
        CleanUtils.cleanInternalFiles();
        CleanUtils.cleanInternalDbs();
        CleanUtils.cleanInternalSp();
        CleanUtils.cleanExternalCache();
        // The tail float helper is initialised again after the app's stored data has been wiped.
        FloatTailHelper.INSTANCE.init();
    }

    /**
     * 确保sim卡已经注册
     * @param info
     * @return
     */
    public boolean isRegister(String from, CheckBean.RegisterInfoBean info) {
        boolean isRegister = false;
        // When a sim info section exists, registerTime alone decides and info is not read;
        // otherwise the mobile in info decides.
        if (isEcarSim()) {
            CheckBean.SimInfoBean simInfo = getSimInfoBean();
            String registerTime = simInfo.getRegisterTime();
            if (!TextUtils.isEmpty(registerTime)) { // 翼卡该项为注册时间，如果注册时间未空,表示没有注册
                isRegister = true;
                SOSLogUtil.e(from, "翼卡的sim卡注册,registerTime = " + registerTime);
            } else {
                SOSLogUtil.e(from, "翼卡的sim卡未注册,registerTime is empty");
            }
        } else {
            String mobile = info.getMobile();
            if (!TextUtils.isEmpty(mobile) && !mobile.startsWith("SK")) { // 普通sim卡无注册,该项为手机号，如果手机号为空或者手机号与sk开头的均表示没有注册
                isRegister = true;
                SOSLogUtil.e( from, "非翼卡的sim卡注册,mobile = " + mobile);
            } else {
                SOSLogUtil.e( from, "非翼卡的sim卡未注册, mobile = " + mobile +
                        " is invalid");
            }
        }

        // ACTION_REGISTER_SUCCESS is broadcast locally on every call that finds a registration,
        // not only the first one.
        if (isRegister) {
            Intent intent = new Intent(ACTION_REGISTER_SUCCESS);
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
        }
        return isRegister;
    }

    /**
     * 确保sim卡已经注册
     *
     * @return
     */
    public boolean isRegister(String from) {
        CheckBean.RegisterInfoBean info = getRegisterInfoBean();
        // With no stored register info it returns false and sends no broadcast.
        if (info == null) {
            SOSLogUtil.e(from, "registerInfoBean = null");
            return false;
        }
        return isRegister(from, info);
    }


    /**
     * 当符合流量策略的设备接入本车热点时，让其访问外网
     *
     * @param checkBean
     * @param from
     */
    public static void settingWiFiApUsable(CheckBean checkBean, String from) {
        // "com.car.forward" is always sent as a global broadcast. Only the allowed case adds the
        // extra allow=1, and the denied case sends the intent without any extras.
        boolean allow = checkWiFiApUsePermission(checkBean);
        Intent intent = new Intent("com.car.forward");
        if (allow) { // 允许其他设备通过本车wifi上网
            intent.putExtra("allow", 1);
            BaseApplication.getInstance()
                           .sendBroadcast(intent);
            SOSLogUtil.e(TAG, "---【发送】恢复接入热点的设备访问外网广播! from = " + from);
        } else { // 禁止其他设备上网
            BaseApplication.getInstance()
                           .sendBroadcast(intent);
            SOSLogUtil.e(TAG, "---【发送】禁止接入热点的设备访问外网广播! from = " + from);
        }
    }

    private static boolean checkWiFiApUsePermission(CheckBean checkBean) {
        // Permission is granted by default; a missing bean, a missing renew section or an empty
        // service list all allow access.
        boolean hasPermission = true;
        if (checkBean == null) {
            return hasPermission;
        }
        CheckBean.RenewBean renew = checkBean.getRenew();
        if (renew == null) {
            return hasPermission;
        }
        List<ServiceItemBean> serviceItems = renew.getServiceItem();
        // 如果RenewBean的 ServiceItemBean 不包含 WIFI,不禁用热点
        if (JavaClassUtil.isEmpty(serviceItems)) {
            return hasPermission;
        }

        // Only the first item with code "WIFI" is checked, because of the break. Example: items
        // [FLOW, WIFI used] with isExpire "true" gives false; WIFI used with isExpire "false"
        // gives true.
        for (ServiceItemBean serviceItemBean : serviceItems) {
            if (!"WIFI".equals(serviceItemBean.getItemCode())) continue;
            // 如果包含 WIFI 字段,但是被禁用,热点停用
            boolean used = serviceItemBean.isUsed();
            boolean expire = "true".equals(renew.getIsExpire()); // 流量（或时间）使用完毕
            if (!used || expire) {
                hasPermission = false;
            }
            break;
        }
        return hasPermission;
    }


    /**
     * 获取离线的二维码链接
     *
     * @return
     */
    public  static String createQRCodeOffline() {
        // The imsi parameter carries the device ICCID. All values are appended to OFF_QRCODE_URL
        // as they are, with no encoding.
        String imsi = SystemTools.getIccidNumber(BaseApplication.getInstance());
        String imei = SystemTools.getDeviceImeiNumber(BaseApplication.getInstance());
        String businessCode = EcarConf.getInstance()
                                      .getBusinessCode();
        String spCode = EcarConf.getInstance()
                                .getSpCode();
        String deviceType = EcarConf.getInstance()
                                    .getDevice();
        String qrCodeUrl = HttpConfig.OFF_QRCODE_URL + "imsi=" + imsi + "&imei=" + imei + "&businessCode=" + businessCode + "&spCode=" + spCode + "&deviceType=" + deviceType;
        return qrCodeUrl;
    }

    /**
     * 获取会员信息
     *
     * @return 0 无续费信息，1 会员，2 非会员
     */
    public int getMemberState() {// 判断条件：仅仅以后台的renew字段的serviceItem数组的used字段为唯一判断
        // Example: items [A unused, B used] give 1; all unused give 2; a missing renew section or
        // an empty list gives 0.
        CheckBean.RenewBean renew = CheckUtil.getInstance()
                                             .getRenewBean();
        if (renew == null) {
            SOSLogUtil.e(TAG, "checkVIP: renew is null");
            return 0;
        }

        List<ServiceItemBean> serviceItem = renew.getServiceItem();
        if (JavaClassUtil.isEmpty(serviceItem)) {
            return 0;
        }

        boolean isVip = false;
        for (ServiceItemBean item : serviceItem) {
            boolean itemUsed = item.isUsed();
            if (itemUsed) {
                isVip = true;
                break;
            }
        }

        if (isVip) return 1;

        return 2;
    }

}
