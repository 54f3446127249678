/*
 * Keeps the service's settings in the app's default SharedPreferences through one lazily created
 * instance. Every value is stored as a string: numeric getters parse it back and supply a default
 * when the key is missing. saveIOTConf writes a server-provided JSON configuration in one batch,
 * clamping or skipping invalid fields, and the typed getters then read those values. GPS positions
 * are saved as JSON, throttled by an in-memory call counter.
 */
package com.synedex.cds.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.synedex.cds.bean.IOTConfBean;
import com.synedex.cds.log.CDSLogUtils;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.JsonParsingUtils;

/**
 * 公共服务Session管理
 * 保存配置到本地
 */
public class Session {

    /**
     * Keys for raw strings that callers store and read back unchanged through the matching setters
     * and getters.
     */
    public static final String KEY_THRESHOLD_CONF_INFO="key_threshold_conf_info";
    public static final String KEY_DEVICE_CONF_INFO="key_device_conf_info";
    public static final String KEY_OVERTURN_BASE_POSITION="key_overturn_base_position";


    /**
     * Counts setLastGps calls to throttle writes. It lives only in memory, starts at 0 on each new
     * instance, and clear does not reset it.
     */
    private int gpsCurse=0;
    private static Session instance;

    /**
     * The first call binds prefs to the application context. Later calls return the same instance
     * and ignore their context argument.
     */
    public static Session getInstance(Context context) {
        if (instance == null) {
            instance = new Session();
            instance.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        return instance;
    }

    private Session() {
    }

    /**
     * Numeric getters parse this string, so a stored non-numeric value throws
     * NumberFormatException there.
     */
    private String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    private void set(String name, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs.edit().putString(name, value).apply();
    }

    private SharedPreferences prefs;


    /**
     * 清除Session
     */
    public void clear() {
        // commit writes synchronously and returns whether it succeeded. It removes every key in
        // the default preferences file, not only the ones this class sets.
        boolean result = instance.prefs.edit().clear().commit();
        CDSLogUtils.d("Session", "公共服务Session清除数据 result = " + result);

    }


    public void setAccOff(int state) {
        set("accState", String.valueOf(state));
    }

    public int getAccOff() {
        return Integer.parseInt(get("accState", "0"));
    }


    public Long getGpsId() {
        return Long.valueOf(get("gpsId", "0"));
    }

    public void setGpsId(long id) {
        set("gpsId", String.valueOf(id));
    }

    public Long getLastGpsId() {
        return Long.valueOf(get("lastGpsId", "0"));
    }

    public void setLastGpsId(long lastGpsId) {
        set("lastGpsId", String.valueOf(lastGpsId));
    }


    public int getUploadNum() {
        return Integer.parseInt(get("uploadnum", "1"));
    }

    public void setUploadNum(int uploadnum) {
        set("uploadnum", String.valueOf(uploadnum));
    }


    /**
     * Returns null when nothing is stored or when the stored JSON cannot be parsed into GpsBean.
     */
    public GpsBean getLastGps() {
        String gpsBeanStr = get("lastGps", "");
        if(TextUtils.isEmpty(gpsBeanStr)){
            return null;
        }
        GpsBean gpsBean = null;
        try{
            gpsBean= JSON.parseObject(gpsBeanStr,GpsBean.class);
        }catch (Exception e){
            CDSLogUtils.e("fbl", "getLastGps" + e);
        }
        return gpsBean;
    }

    public void setLastGps(GpsBean gps) {
        // 按调用次数节流保存，判断使用自增前的计数
        int lastCurse = gpsCurse;
        gpsCurse +=1;
        // Traced from 0: call 1 saves (counter 1), calls 2 and 3 skip (2, 3), call 4 saves and
        // resets to 0, call 5 saves, calls 6 and 7 skip, call 8 saves, and so on. A null gps still
        // advances the counter but leaves the stored value unchanged.
        if(lastCurse %3 ==0) {
            if(gpsCurse>=3){
                gpsCurse=0;
            }
            String lastGps = "";
            if (gps != null) {
                lastGps = JsonParsingUtils.toJson(gps);
            }
            if (!TextUtils.isEmpty(lastGps)) {
                set("lastGps", lastGps);
            }
        }
    }

    /**
     * Stored and returned as a string, "true" until set.
     */
    public String getLogEnable() {
        return get("logEnable", "true");
    }
    public void setLogEnable(String logEnable) {
        set("logEnable", logEnable);
    }

    public String getTerminalId() {
        return get("terminalId", "");
    }
    public void setTerminalId(String terminalId) {
        set("terminalId", terminalId);
    }


    /**
     * These defaults apply until saveIOTConf stores a non-empty host and port together.
     */
    public String getHost() {
        return get("host", "203.0.113.22");
    }

    public String getPort() {
        return get("port", "9999");
    }

    // 正常-周期上传间隔，单位为毫秒，周期上传间隔
    public int getNorUploadPeriod() {
        // Defaults here match the fallbacks saveIOTConf writes for out-of-range values.
        return Integer.parseInt(get("norUploadPeriod", "15000"));}
    //正常-周期上传数量
    public int getNorUploadCount() {
        return Integer.parseInt(get("norUploadCount", "15")) ;
    }

     // acc-周期上传间隔，单位为毫秒，周期上传间隔
     public int getAcUploadPeriod() {
        return Integer.parseInt(get("acUploadPeriod", "5000"));
    }
    //acc-周期上传数量
     public int getAcUploadCount() {
        return Integer.parseInt(get("acUploadCount", "20")) ;
    }

    //数据局采集间隔，单位毫秒
    public int getCollectPeriod() {
        return Integer.parseInt(get("collectPeriod", "1000"));}

    //数据库最大留存数据条数
    public int getKeepCount() {
        return Integer.parseInt(get("keepCount", "200000")) ;
    }
    //未通讯时上传的终端数据时间基准值
    public long getThresholdTime() {
        // With no stored value this returns the current time, so the result differs on every call.
        return Long.parseLong(get("thresholdTime", String.valueOf(System.currentTimeMillis())));
    }
    //每次消息发送的token

    public String getToken() {
        return get("token", "");
    }
    //token失效时长
    public int getExpireDuration() {
        return Integer.parseInt(get("expireDuration", "0"));
    }

    /**
     * Parses the JSON with Gson and queues every change on one editor, so a single apply at the
     * end publishes them together. A null parse result writes nothing.
     */
    public void saveIOTConf(String iotConf) {
        IOTConfBean iotConfBean = JsonParsingUtils.jsonToObjectByGson(iotConf, IOTConfBean.class);
        SharedPreferences.Editor editor = prefs.edit();
        if (iotConfBean != null) {

            editor.putString("expireDuration", String.valueOf(iotConfBean.getExpireDuration()));
            editor.putString("thresholdTime", String.valueOf(iotConfBean.getThresholdTime()));
            // Android treats putString with a null value as a removal, so a missing token makes
            // getToken return "".
            editor.putString("token", iotConfBean.getToken());


            int collectPeriod = iotConfBean.getCollectPeriod();
            // Periods below one second are raised: for example, 500 is stored as "1000".
            if (collectPeriod >= 1000) {
                editor.putString("collectPeriod", String.valueOf(collectPeriod));
            } else {
                editor.putString("collectPeriod", "1000");
            }

            // When a section is absent its keys keep their previously stored values. When it is
            // present, invalid counts and periods are replaced with the defaults rather than
            // skipped.
            if (iotConfBean.getNomalUpload() != null) {
                int uploadCount = iotConfBean.getNomalUpload().getUploadCount();
                int uploadPeriod = iotConfBean.getNomalUpload().getUploadPeriod();

                if (uploadCount > 0) {
                    editor.putString("norUploadCount", String.valueOf(uploadCount));
                } else {
                    editor.putString("norUploadCount", "15");
                }

                if (uploadPeriod >= 1000) {
                    editor.putString("norUploadPeriod", String.valueOf(uploadPeriod));
                } else {
                    editor.putString("norUploadPeriod", "15000");
                }
            }

            if (iotConfBean.getAcUpload() != null) {
                int uploadCount = iotConfBean.getAcUpload().getUploadCount();
                int uploadPeriod = iotConfBean.getAcUpload().getUploadPeriod();

                if (uploadCount > 0) {
                    editor.putString("acUploadCount", String.valueOf(uploadCount));
                } else {
                    editor.putString("acUploadCount", "20");
                }

                if (uploadPeriod >= 1000) {
                    editor.putString("acUploadPeriod", String.valueOf(uploadPeriod));
                } else {
                    editor.putString("acUploadPeriod", "5000");
                }
            }

            if (iotConfBean.getServer() != null) {
                String host = iotConfBean.getServer().getHost();
                String port = iotConfBean.getServer().getPort();

                // Host and port are written together or not at all, so an empty value never
                // replaces a working address.
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
                    editor.putString("host", host);
                    editor.putString("port", port);
                }
            }

            if (iotConfBean.getOffUpload() != null) {
                int keepCount = iotConfBean.getOffUpload().getKeepCount();
                // A non-positive keepCount keeps the previous value instead of a default.
                if (keepCount > 0) {
                    editor.putString("keepCount", String.valueOf(keepCount));
                }
            }
            editor.apply();
        }
    }

    public void setThresholdConfInfo(String infoStr){
        set(KEY_THRESHOLD_CONF_INFO,infoStr);
    }
    public String getThresholdConfInfo(){
        return get(KEY_THRESHOLD_CONF_INFO,"");
    }

    public void setDeviceConfInfo(String infoStr){
        set(KEY_DEVICE_CONF_INFO,infoStr);
    }
    public String getDeviceConfInfo(){
        return get(KEY_DEVICE_CONF_INFO,"");
    }

    public void setOverturnBasePosition(String infoStr){
        set(KEY_OVERTURN_BASE_POSITION,infoStr);
    }
    public String getOverturnBasePosition(){
        return get(KEY_OVERTURN_BASE_POSITION,"");
    }

}
