/*
 * Builds the URL-encoded OkHttp form bodies for upload, progress, registration, configuration and
 * event requests, with one static factory per request that puts its arguments under fixed form
 * keys. Some factories add a sign field. getSign hashes a chosen value followed by a fixed salt
 * with MD5. The ACC event body instead hashes a timestamp, the terminal id, the salt and
 * SIGN_STRING together. Null handling differs by factory: some pass each argument through
 * getNonNullString, others add values as given, so callers of those must supply non-null strings.
 * The class holds no mutable state, and setACCEventParams alone reads device identifiers and a GPS
 * list from other singletons.
 */
package com.synedex.assistantnew.data.http;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.utils.UploadExpUtil;
import com.synedex.cds.utils.MD5;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.machine.iot.AccEventBean;

import java.util.Locale;

import okhttp3.FormBody;

public class Params {

    /**
     * Used only in setACCEventParams, where it is appended after the salt; getSign does not use
     * it.
     */
    private static final String SIGN_STRING = "YOUR_SIGN_KEY";

    /**
     * Appends the fixed salt to str and returns the MD5 of the result; changing the salt changes
     * every sign built through this method.
     */
    private static String getSign(String str) {
        return MD5.md5(str + "YOUR_SIGN_SALT");
    }

    /**
     * Every value is added as given, and FormBody.Builder throws on a null value, so callers must
     * pass non-null strings. Because size is a double, fileSize goes out in decimal form, for
     * example 1024 becomes "1024.0".
     */
    public static FormBody fileCallBack(int fileType, String imei, int count, int driveType, String lat, String terminalId, String coverUrl, int fileDir, String lon, String machineType, String videoUrl, String sessionId, int direction, double size, String fileName, String resolution, String time, String gpsTime, String eventId, int eventType, String gpsList){
        // Several keys differ from the argument names: lat and lon go out as latitude and
        // longitude, machineType as terminalType, videoUrl as url, eventType as flag and gpsList
        // as arrGps; no sign field is added.
        return new FormBody.Builder()
                .add("fileType",String.valueOf(fileType))
                .add("imei",imei)
                .add("count",String.valueOf(count))
                .add("driveType",String.valueOf(driveType))
                .add("latitude",lat)
                .add("terminalId",terminalId)
                .add("coverUrl",coverUrl)
                .add("fileDir",String.valueOf(fileDir))
                .add("longitude",lon)
                .add("terminalType",machineType)
                .add("url",videoUrl)
                .add("sessionId",sessionId)
                .add("direction",String.valueOf(direction))
                .add("fileSize",String.valueOf(size))
                .add("fileName",fileName)
                .add("resolution",resolution)
                .add("time",time)
                .add("gpsTime",gpsTime)
                .add("eventId",eventId)
                .add("flag",String.valueOf(eventType))
                .add("arrGps",gpsList)
                .build();
    }

    /**
     * Every input goes through getNonNullString first, so null arguments do not make the builder
     * throw.
     */
    public static FormBody setOfflineGpsParams(String terminalId, String imei, String iccid, String url, String errorCode, String errorMsg, String bkName, String region){
        String tmpTerminalId = JavaClassUtil.getNonNullString(terminalId);
        String tmpIccid = JavaClassUtil.getNonNullString(iccid);
        String tmpImei = JavaClassUtil.getNonNullString(imei);
        String tmpUrl = JavaClassUtil.getNonNullString(url);
        String tmpErrorCode = JavaClassUtil.getNonNullString(errorCode);
        String tmpErrorMsg = JavaClassUtil.getNonNullString(errorMsg);
        String tmpBkName = JavaClassUtil.getNonNullString(bkName);
        String tmpRegion = JavaClassUtil.getNonNullString(region);
        // Only the URL is signed, and it is signed after null replacement, so the sign
        // matches the url field that is actually sent.
        String sign = JavaClassUtil.getNonNullString(getSign(tmpUrl));
        // Unlike uploadLog, the sign here covers the url value, not the terminal id.
        return new FormBody.Builder()
                .add("terminalId", tmpTerminalId)
                .add("iccid", tmpIccid)
                .add("imei", tmpImei)
                .add("url", tmpUrl)
                .add("errorCode", tmpErrorCode)
                .add("errorMsg",tmpErrorMsg)
                .add("bkName",tmpBkName)
                .add("region",tmpRegion)
                .add("sign",sign)
                .build();
    }
    public static FormBody uploadLog(String terminalId, String imei, String sessionId, String logPath){
        // Only terminalId is signed; imei, sessionId and logPath are sent unsigned, and none of
        // the four gets null replacement.
        String sign = getSign(terminalId);
        return new FormBody.Builder()
                .add("terminalId", terminalId)
                .add("imei", imei)
                .add("sessionId", sessionId)
                .add("urls",logPath)
                .add("sign",sign)
                .build();
    }
    /**
     * Builds the body with no sign and no null replacement; count is the only non-string argument
     * and is converted with String.valueOf.
     */
    public static FormBody uploadGSensor(String terminalId, String imei, String sessionId,
                                         String videoUrl, String timestamp, String gpsTime, String lat, String lon, String type, String source, int count){
        return new FormBody.Builder().add("terminalId", terminalId)
                .add("imei", imei)
                .add("sessionId", sessionId)
                .add("fileUrl", videoUrl)
                .add("time", timestamp)
                .add("gpsTime", gpsTime)
                .add("lat", lat)
                .add("lon", lon)
                .add("type", type)
                .add("source", source)
                .add("count",String.valueOf(count))
                .build();
    }
    /**
     * Only errMsg is null-guarded, falling back to an empty string, so every other string argument
     * must be non-null; driveMode goes out under driveType and eventType under flag, the same keys
     * fileCallBack uses.
     */
    public static FormBody fileUploadError(String sosVersion, String machineType, String sessionId, String terminalId, String imei, int fileType, int direction, int errorCode, String errMsg, int driveMode, String lat, String lon, String timestamp, String gpsTime, String eventId, int eventType, String gpsList){
        return new FormBody.Builder()
                .add("sosVersion",sosVersion)
                .add("terminalType",machineType)
                .add("sessionId",sessionId)
                .add("terminalId",terminalId)
                .add("imei",imei)
                .add("fileType",String.valueOf(fileType))
                .add("errorCode",String.valueOf(errorCode))
                .add("errorMsg", errMsg == null ? "" : errMsg)
                .add("direction",String.valueOf(direction))
                .add("driveType",String.valueOf(driveMode))
                .add("latitude",lat)
                .add("longitude",lon)
                .add("time",timestamp)
                .add("gpsTime",gpsTime)
                .add("eventId",eventId)
                .add("flag",String.valueOf(eventType))
                .add("arrGps",gpsList)
                .build();
    }

    /**
     * Nulls are replaced before sending.
     */
    public static FormBody updateProgress(String sessionId, int direction, String progress, int status, String errorCode, String errorMsg, int fileType, String coverUrl, String url, int driveType) {

        String tmpSessionId = JavaClassUtil.getNonNullString(sessionId);
        String tmpProgress = JavaClassUtil.getNonNullString(progress);
        String tmpErrorCode = JavaClassUtil.getNonNullString(errorCode);
        String tmpErrorMsg = JavaClassUtil.getNonNullString(errorMsg);
        String tmpCoverUrl = JavaClassUtil.getNonNullString(coverUrl);
        String tmpUrl = JavaClassUtil.getNonNullString(url);
        // The int arguments direction, status, fileType and driveType are converted with
        // String.valueOf, so only the string arguments need the replacement done above.
        return new FormBody.Builder().add("sessionId", tmpSessionId)
                .add("direction",String.valueOf(direction))
                .add("progress", tmpProgress)
                .add("status", String.valueOf(status))
                .add("errorCode",tmpErrorCode)
                .add("errorMsg", tmpErrorMsg)
                .add("fileType",String.valueOf(fileType))
                .add("coverUrl",tmpCoverUrl)
                .add("url",tmpUrl)
                .add("driveType",String.valueOf(driveType))
                .build();
    }

    /**
     * The form key for each argument is fixed by the chain below and does not follow the parameter
     * name: for example, the imei argument goes out as terminalId, iccid as imei, cts as androId
     * and wChat as systemVersion. Callers must therefore pass values in the positions the keys
     * expect. No argument is null-guarded and no sign is added.
     */
    public static FormBody check(String terminalId, String mobile, String clientId, String imei, String os, String iccid, String imsi, String cts, String mac, String btmac, String cpu,
                                 String wChat, String initTime, String version, String model, String imgUrl, String appSign, String lat, String lon, String param1,
                                 String param2, String initTime2, String param3, String param4, String param5, String wchat2, String wchat3, String wchat4,
                                 String wchat5) {

        return new FormBody.Builder().add("platformsTerminalId", terminalId)
                .add("mobile", mobile)
                .add("cid", clientId)
                .add("terminalId", imei)
                .add("OS", os)
                .add("imei", iccid)
                .add("imsi", imsi)
                .add("androId", cts)
                .add("wifiMac",mac)
                .add("bluetoothAddress", btmac)
                .add("cpuVersion",cpu)
                .add("systemVersion", wChat)
                .add("systemCoreVersion",initTime)
                .add("version",version)
                .add("mode",model)
                .add("netType",imgUrl)
                .add("cpuModel", appSign)
                .add("lat", lat)
                .add("lon", lon)
                .add("ecolVersion", param1)
                .add("screenResolution",param2)
                .add("deviceCallType",initTime2)
                .add("deviceType",param3)
                .add("spCode",param4)
                .add("businessCode",param5)
                .add("sceneType", wchat2)
                .add("from",wchat3)
                .add("OSVersion", wchat4)
                .add("isGSensor", wchat5)
                .build();
    }

    /**
     * Sends oldName under the key mobile as the only field.
     */
    public static FormBody callBack(String oldName) {
        return new FormBody.Builder().add("mobile", oldName)
                .build();
    }

    /**
     * eid is sent under the key cid.
     */
    public static FormBody menuList(String version, String eid) {
        return new FormBody.Builder().add("version", version)
                .add("cid", eid)
                .build();
    }

    //请求上传签名
    public static FormBody getUploadSign(String version, GpsBean gpsData) {
        // Coordinates stay 0 when gpsData is null, so the body still carries numeric lat and lng
        // values.
        double lat=0f;
        double lon=0f;
        if (null!=gpsData) {
            lon = gpsData.getLongitude();
            lat = gpsData.getLatitude();
        }
        // %9.6f gives six decimals and a minimum width of nine: 22.5 becomes "22.500000", 0
        // becomes " 0.000000" with a leading space, and 113.5 becomes "113.500000" because the
        // width is only a minimum. A fixed locale keeps the output independent of the device
        // default locale. Longitude goes out under the key lng.
        String latParam = String.format(Locale.CHINESE, "%9.6f", lat);
        String lngParam = String.format(Locale.CHINESE, "%9.6f", lon);
        return new FormBody.Builder()
                .add("version", version)
                .add("lat", latParam)
                .add("lng", lngParam)
                .build();
    }

    public static FormBody setIOTConfParams(String terminalId, String imei, String iccid){
        // The same millisecond string is both sent as timestamp and signed, so the two fields
        // agree, and each call produces a new sign.
        String currentTime = String.valueOf(System.currentTimeMillis());
        String sign = getSign(currentTime);
        return new FormBody.Builder()
                .add("terminalId", terminalId)
                .add("iccid", iccid)
                .add("imei", imei)
                .add("timestamp",currentTime)
                .add("sign",sign)
                .build();
    }

    /**
     * accEvent must be non-null because its location is read right away. If the location is null,
     * gpsTime goes out as "0" and lat, lon and speed go out as "0.0".
     */
    public static FormBody setACCEventParams(String id,AccEventBean accEvent){
        Float lat = 0f;
        Float lng = 0f;
        Float speed = 0f;
        long gpsTime = 0l;
        GpsBean gpsBean = accEvent.getLocation();
        // IMEI and ICCID are read from the device through the application instance on every call
        // rather than passed in.
        String imei = SystemTools.getDeviceImeiNumber(BaseApplication.getInstance());
        String iccid = SystemTools.getIccidNumber(BaseApplication.getInstance());
        if (null != gpsBean) {
            gpsTime = gpsBean.getTime();
            lat = gpsBean.getLatitude();
            lng = gpsBean.getLongitude();
            speed = gpsBean.getSpeed();
        }
        String gts = String.valueOf(gpsTime);
        String slat = String.valueOf(lat);
        String slon = String.valueOf(lng);
        String sspeed = String.valueOf(speed);
        // timestamp comes from the event itself, not from the GPS fix, and it is also the first
        // part of the sign.
        String sts = String.valueOf(accEvent.getTimestamp());
        // The satellite count is always sent as "0".
        String satelliteNum = "0";

        // The sign hashes the event timestamp, the terminal id, the salt and SIGN_STRING
        // concatenated in that order, directly rather than through getSign; gpsgroup is whatever
        // list UploadExpUtil returns at call time.
        return new FormBody.Builder()
                .add("terminalId", id)
                .add("iccid", iccid)
                .add("imei", imei)
                .add("acc", String.valueOf(accEvent.getAccType()))
                .add("type", String.valueOf(accEvent.getEventType()))
                .add("gpsTime", gts)
                .add("lat", slat)
                .add("lon", slon)
                .add("satelliteNum",satelliteNum)
                .add("speed",sspeed)
                .add("gpsgroup", UploadExpUtil.getInstance().getGpsList())
                .add("timestamp", sts)
                .add("sign", MD5.md5(sts + id + "YOUR_SIGN_SALT" + SIGN_STRING))
                .build();
    }
}
