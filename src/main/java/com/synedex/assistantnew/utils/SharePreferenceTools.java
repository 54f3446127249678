/*
 * Typed accessors over the shared preference file "share_csd_data". Most getters and setters
 * delegate to SharedPreferencesUtils under a fixed key, so the default passed to get decides both
 * which stored type is read and which cast applies to the result. setIOTConfig, saveRegisterInfo,
 * addModemOnCount and resetModemOnCount build their own editor so that several keys land in one
 * commit. The single-key getters then read those keys back. Every write commits synchronously and
 * reports a failed commit only through the log.
 */
package com.synedex.assistantnew.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.common.utils.DateUtil;

import java.util.Date;

public class SharePreferenceTools {
    /**
     * Held as the application context, so an instance can outlive the Context it was built from
     * without keeping that Context reachable.
     */
    private final Context context;

    public SharePreferenceTools(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Deletes the key outright. SharedPreferencesUtils.put ignores null values, so this is the way
     * to clear a single entry.
     */
    public void remove(String key){
        SharedPreferencesUtils.remove(context, key);
    }

    /**
     * Wipes every key in the file, including the registration data from saveRegisterInfo and the
     * modem counters.
     */
    public void clear (){
        SharedPreferencesUtils.clear(context);
    }

    public void setPushFilePath(String path) {
        SharedPreferencesUtils.put(context, "push_file_path", path);
    }

    public String getPushFilePath() {
        // Returns "" when nothing was stored, as the other String getters here do, so callers
        // check for empty rather than null.
        return (String) SharedPreferencesUtils.get(context, "push_file_path", "");
    }

    /**
     * This getter and the ones down to getSavePlatfromTerinalId read keys written together by
     * saveRegisterInfo, so they return "" until that method has committed once.
     */
    public String getSaveReturnAppKey() {
        return (String) SharedPreferencesUtils.get(context, "return_appkey", "");
    }

    public String getSaveTerminalid() {
        return (String) SharedPreferencesUtils.get(context, "terminalId", "");
    }

    public String getSaveToken() {
        return (String) SharedPreferencesUtils.get(context, "token", "");
    }

    /**
     * 获取CID
     */
    public String getSaveCID() {
        return (String) SharedPreferencesUtils.get(context, "CID", "");
    }

    /**
     * @Description : 获取手机号码
     */
    public String getSaveMobile() {
        return (String) SharedPreferencesUtils.get(context, "mobile", "");
    }

    public String getSaveICCID() {
        return (String) SharedPreferencesUtils.get(context, "iccid", "");
    }

    public String getSaveDeviceID() {
        return (String) SharedPreferencesUtils.get(context, "deviceId", "");
    }

    public String getSaveDeviceMoblie() {
        return (String) SharedPreferencesUtils.get(context, "deviceMobile", "");
    }

    public String getSavePlatfromTerinalId() {
        return (String) SharedPreferencesUtils.get(context, "platformsTerminalId", "");
    }

    public int getSaveStoreDemo() {
        // The default 0 boxes to Integer, so get reads with getInt and the int cast holds. A value
        // stored under this key with another type makes the read throw ClassCastException.
        return (int) SharedPreferencesUtils.get(context, "storeDemo", 0);
    }

    public void setSaveStoreDemo(int storeDemo) {
        SharedPreferencesUtils.put(context, "storeDemo", storeDemo);
    }


    public String getSaveMenuData() {
        return (String) SharedPreferencesUtils.get(context, "key_menu_data", "");
    }

    public void setSaveMenuData(String data) {
        SharedPreferencesUtils.put(context, "key_menu_data", data);
    }

    /* 保存最新的行程*/
    public void setTodayTripData(String data) {
        SharedPreferencesUtils.put(context, "todayTrip", data);
    }

    /* 获取最新的行程 */
    public String getTodayTripData() {
        return (String) SharedPreferencesUtils.get(context, "todayTrip", "");
    }


    public void setSaveWiFiApRecordTime(long time) {
        SharedPreferencesUtils.put(context, "key_WiFiAP_record_time", time);
    }

    public long getSaveWiFiApRecordTime() {
        // (long) 0 boxes to Long, so get calls getLong. A plain 0 would box to Integer, and
        // casting that Object to long would throw ClassCastException.
        return (long) SharedPreferencesUtils.get(context, "key_WiFiAP_record_time", (long) 0);
    }

    public void setHandOnTime(String time) {
        // The caller's string is stored unchanged; nothing here parses or checks the time format.
        SharedPreferencesUtils.put(context, "lastdial", time);
    }

    public String getHandOnTime() {
        return (String) SharedPreferencesUtils.get(context, "lastdial", "");
    }

    /**
     * 设置告警阀值信息
     */
    public void setThresholdInfo(String str) {
        SharedPreferencesUtils.put(context, "sp_key_threshold", str);
    }

    /**
     * 获取告警阀值信息
     */
    public String getThresholdInfo() {
        return (String) SharedPreferencesUtils.get(context, "sp_key_threshold", "");
    }


    /**
     * 设置GPS配置信息
     */
    public void setGpsConfInfo(String str) {
        SharedPreferencesUtils.put(context, "sp_key_gps_conf", str);
    }

    /**
     * 获取GPS配置信息
     */
    public String getGpsConfInfo() {
        return (String) SharedPreferencesUtils.get(context, "sp_key_gps_conf", "");
    }

    /**
     *
     * 设置IOT配置信息
     */
    public void setIOTConfig(String str, long time) {
        // The config text and its time share one editor and one commit. The file name matches
        // SharedPreferencesUtils.FILE_NAME, where getIOTConf and getIOTConfTime read them back.
        SharedPreferences.Editor sp = context.getSharedPreferences("share_csd_data", Context.MODE_PRIVATE).edit();
        sp.putString("sp_key_iot_conf", str);
        sp.putLong("sp_key_iotconf_time", time);
        if (!sp.commit()) {
            SOSLogUtil.e("RegisterInfoUtil", "保存IOT配置信息失败");
        }
    }

    /**
     *
     * 获取IOT配置信息
     */
    public String getIOTConf() {
        return (String) SharedPreferencesUtils.get(context, "sp_key_iot_conf", "");
    }

    public void saveACCONState(String state) {
        boolean newStata;
        // Only the exact text "ACC_ON" stores true. "ACC_OFF", any other text and null all store
        // false, so getACCONState cannot tell off from unknown.
        if ("ACC_ON".equals(state)) {
            newStata = true;
        } else if ("ACC_OFF".equals(state)) {
            newStata = false;
        } else {
            newStata = false;
        }
        SharedPreferencesUtils.put(context, "ACC_ON_STATE", newStata);
    }

    public boolean getACCONState() {
        return (boolean) SharedPreferencesUtils.get(context, "ACC_ON_STATE", false);
    }

    //悬浮窗位置
    public void saveFloatViewX(int x) {
        SharedPreferencesUtils.put(context, "float_view_x", x);
        SOSLogUtil.e("sharepreferencetools", "saveFloatViewX==" + x);
    }

    public void saveFloatViewY(int y) {
        SharedPreferencesUtils.put(context, "float_view_y", y);
        SOSLogUtil.e("sharepreferencetools", "saveFloatViewY==" + y);
    }

    //桌面悬浮窗位置
    public void saveDeskFloatViewX(int x) {
        SharedPreferencesUtils.put(context, "desk_float_view_x", x);
        SOSLogUtil.e("sharepreferencetools", "saveDeskFloatViewX==" + x);
    }

    public void saveDeskFloatViewY(int y) {
        SharedPreferencesUtils.put(context, "desk_float_view_y", y);
        SOSLogUtil.e("sharepreferencetools", "saveDeskFloatViewY==" + y);
    }

    //Acc状态
    public void saveAccState(int acc) {
        SharedPreferencesUtils.put(context, "key_acc_state", acc);
    }

    public int getAccState() {
        // Returns 1 when nothing has been saved. This int key is separate from the boolean
        // ACC_ON_STATE kept by saveACCONState.
        return (int) SharedPreferencesUtils.get(context, "key_acc_state", 1);
    }

    //是否首次进入应用
    public void isFristlyStuptInToApp(boolean isFristlyStuptInToApp) {
        SharedPreferencesUtils.put(context, "is_Fristly_Stupt_InToApp", isFristlyStuptInToApp);
    }

    public boolean getIsFristlyStuptInToApp() {
        // Reads false while the key is absent, until a value is saved through
        // isFristlyStuptInToApp.
        return (boolean) SharedPreferencesUtils.get(context, "is_Fristly_Stupt_InToApp", false);
    }


    /**
     * @Description : 将注册信息进行本地存储
     */
    public void saveRegisterInfo(CheckBean.RegisterInfoBean registerInfo, String checkBeanStr) {
        // A null bean leaves every stored registration key untouched.
        if (registerInfo == null) {
            return;
        }
        // All registration keys are staged on this one editor and written by the single commit
        // below.
        SharedPreferences.Editor sp = context.getSharedPreferences("share_csd_data", Context.MODE_PRIVATE).edit();
        sp.putString("mobile", registerInfo.getMobile());
        String deviceMobile = registerInfo.getDeviceMobile();
        // An empty device number keeps the previously stored deviceMobile instead of overwriting
        // it.
        if (!TextUtils.isEmpty(deviceMobile)) {
            sp.putString("deviceMobile", deviceMobile);
        }
        // Concatenating with "" turns the CID into text, whatever its type.
        sp.putString("CID", registerInfo.getCid() + "");
        // deviceId and iccid are read through SystemTools at save time, not taken from the bean.
        String deviceId = SystemTools.getDeviceImeiNumber(context);
        String iccid = SystemTools.getIccidNumber(context);
        sp.putString("deviceId", deviceId);
        sp.putString("iccid", iccid);
        sp.putString("terminalId", registerInfo.getTerminalid());
        sp.putString("token", registerInfo.getToken());
        sp.putString("return_appkey", registerInfo.getAppKey());
        sp.putString("platformsTerminalId", registerInfo.getPlatformsTerminalId());
        // The check response text is replaced only when non-empty; otherwise getCheckBeanStr keeps
        // returning the previous one.
        if (!TextUtils.isEmpty(checkBeanStr))
            sp.putString("sp_key_check_bean", checkBeanStr);
        if (!sp.commit()) {
            SOSLogUtil.e("RegisterInfoUtil", "保存注册信息失败");
        }
    }

    /**
     * 保存是否有Gsensor的标记
     */
    public void saveIsGsensor(boolean isGsensor) {
        SharedPreferencesUtils.put(context, "sp_is_gsensor", isGsensor);
    }

    /**
     * 获取是否有Gsensor的标记
     *
     * @return boolean
     */
    public boolean getIsGsensor() {
        return (boolean) SharedPreferencesUtils.get(context, "sp_is_gsensor", false);
    }


    /**
     * 保存Widget pro信息
     */
    public void setWidgetVipInfo(String vipInfo) {
        SharedPreferencesUtils.put(context, "sp_key_widget_vip_info", vipInfo);
    }

    /**
     * 获取Widget pro信息
     */
    public String getWidgetVipInfo() {
        return (String) SharedPreferencesUtils.get(context, "sp_key_widget_vip_info", "");
    }

    public String getLogEnable() {
        // The flag is stored as text, so the default is the string "true" and it must be compared
        // as a string, not a boolean.
        return (String) SharedPreferencesUtils.get(context, "logEnable", "true");
    }

    public void setLogEnable(String enable) {
        SharedPreferencesUtils.put(context, "logEnable", enable);
    }

    public int getLogCacheSize() {
        // Defaults to 5 when no size has been saved.
        return (int) SharedPreferencesUtils.get(context, "sp_key_log_cache_size", 5);
    }

    public void setLogCacheSize(int size) {
        SharedPreferencesUtils.put(context, "sp_key_log_cache_size", size);
    }

    /**
     * 设置是否触发获取里程
     */
    public void setTriggerRollMileage(boolean enable) {
        SharedPreferencesUtils.put(context, "sp_key_trigger_roll_mileage", enable);
    }

    public boolean getTriggerRollMileage() {
        return (boolean) SharedPreferencesUtils.get(context, "sp_key_trigger_roll_mileage", false);
    }

    public String getCheckBeanStr() {
        return (String) SharedPreferencesUtils.get(context, "sp_key_check_bean", "");
    }

    // 保存 mineinfo
    public void setMineInfoBeanStr(String str) {
        SharedPreferencesUtils.put(context, "sp_key_mineinfo_bean", str);
    }

    // 获取 mineinfo
    public String getMineInfoBeanStr() {
        return (String) SharedPreferencesUtils.get(context, "sp_key_mineinfo_bean", "");
    }

    // 保存 ad bean
    public void setADBeanStr(String str) {
        SharedPreferencesUtils.put(context, "sp_key_ad_bean", str);
    }

    // 获取 ad bean
    public String getADBeanStr() {
        return (String) SharedPreferencesUtils.get(context, "sp_key_ad_bean", "");
    }

    // 保存 carinfo bean
    public void setCarinfoStr(String str) {
        SharedPreferencesUtils.put(context, "sp_key_carinfo_bean", str);
    }

    // 获取 carinfo bean
    public String getCarinfoStr() {
        return (String) SharedPreferencesUtils.get(context, "sp_key_carinfo_bean", "");
    }

    public long getIOTConfTime() {
        // Reads the time that setIOTConfig wrote with the config; 0 means none was saved.
        return (long) SharedPreferencesUtils.get(context, "sp_key_iotconf_time", (long) 0);
    }

    /**
     * 是否开启音频
     */
    public void setAudioEnabled(boolean enable) {
        SharedPreferencesUtils.put(context, "sp_key_audio_enabled", enable);
    }

    public boolean getAudioEnabled() {
        return (boolean) SharedPreferencesUtils.get(context, "sp_key_audio_enabled", false);
    }

    /**
     * 碰撞等级
     */
    public void setCollisionLevel(int level) {
        SharedPreferencesUtils.put(context, "sp_key_collision_level", level);
    }

    public int getCollisionLevel() {
        // Defaults to level 1 when unset.
        return (int) SharedPreferencesUtils.get(context, "sp_key_collision_level", 1);
    }

    /**
     * 记录当天自动发送modem的次数，已达5次时返回false
     */
    public boolean addModemOnCount() {
        // The date key is whatever text DateUtil's formatter gives for now. The count restarts
        // whenever that text differs from the stored one.
        String currentDate = DateUtil.getTripExpirationDateFormat().format(new Date());
        // Kept when the stored date differs or is absent, so the first send on a new date saves 1.
        int resultCount = 1;     //要保存的count值
        if (TextUtils.equals(currentDate, (String) SharedPreferencesUtils.get(context, "sp_key_modem_date", ""))) {
            int count = (int) SharedPreferencesUtils.get(context, "sp_key_modem_count", 0);
            // Example: the stored date equals today and the count is 4, so 5 is saved and true
            // returned. The next call finds 5 and returns false without writing anything.
            if (count >= 5) {
                //modem已经发了5次，不允许再次发送
                SOSLogUtil.e("Debug", "modem_on已达5次, 不允许再次发送");
                return false;
            }
            resultCount = count + 1;
        }
        SOSLogUtil.e("Debug", currentDate + " 第 " + resultCount + " 次发送modem_on");
        // Date and count are written in one commit.
        SharedPreferences.Editor sp = context.getSharedPreferences("share_csd_data", Context.MODE_PRIVATE).edit();
        sp.putString("sp_key_modem_date", currentDate);
        sp.putInt("sp_key_modem_count", resultCount);
        if (!sp.commit()) {
            SOSLogUtil.e("RegisterInfoUtil", "addModemOnCount 保存信息失败");
        }
        // Returns true even when the commit failed; that failure only reaches the log.
        return true;
    }

    //清除modem发送的标志
    public boolean resetModemOnCount() {
        // Clears both keys in one commit. The next addModemOnCount then saves 1 in either branch,
        // since a matching date with count 0 also gives 0 + 1.
        SharedPreferences.Editor sp = SharedPreferencesUtils.getSharedPreferences(context).edit();
        sp.putString("sp_key_modem_date", "");
        sp.putInt("sp_key_modem_count", 0);
        if (!sp.commit()) {
            SOSLogUtil.e("Debug", "清除modem次数失败");
        }
        // Returns true whether or not the commit succeeded.
        return true;
    }

    public void setHomeadress(String s) {
        SharedPreferencesUtils.put(context, "sp_key_home", s);
    }

    public String getHomeAdress() {
        return (String) SharedPreferencesUtils.get(context, "sp_key_home", "");
    }

    public void setComAdress(String s) {
        SharedPreferencesUtils.put(context, "sp_key_com", s);
    }

    public String getComAdress() {
        return (String) SharedPreferencesUtils.get(context, "sp_key_com", "");
    }
}
