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

/**
 * Builds the form bodies posted by the HTTP layer. The server reads the literal field names used
 * here, not the Java parameter names, so several methods send an argument under a different name.
 */
public class Params {

    private static final String SIGN_STRING = "YOUR_SIGN_KEY";

    /**
     * The signature is the MD5 of the input followed by a fixed salt string, so the same input
     * always gives the same sign.
     */
    private static String getSign(String str) {
        return MD5.md5(str + "YOUR_SIGN_SALT");
    }

    /**
     * Every value is added as given, and FormBody.Builder throws on a null value, so callers must
     * pass non-null strings. The direction argument is sent as fileDir and dir as direction.
     * Because size is a double, fileSize goes out in decimal form, for example 1024 becomes
     * "1024.0".
     */
    public static FormBody fileCallBack(int fileType, String imei, int count, int driveType, String lat, String terminalId, String coverUrl, int direction, String lon, String machineType, String videoUrl, String sessionId, int dir, double size, String fileName, String resolution, String time, String gpsTime, String eventId, int eventType, String gpsList){
        return new FormBody.Builder()
                .add("fileType",String.valueOf(fileType))
                .add("imei",imei)
                .add("count",String.valueOf(count))
                .add("driveType",String.valueOf(driveType))
                .add("latitude",lat)
                .add("terminalId",terminalId)
                .add("coverUrl",coverUrl)
                .add("fileDir",String.valueOf(direction))
                .add("longitude",lon)
                .add("terminalType",machineType)
                .add("url",videoUrl)
                .add("sessionId",sessionId)
                .add("direction",String.valueOf(dir))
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
     * throw. eventType is sent as errorCode, path as errorMsg, gpsTime as bkName and list as
     * region.
     */
    public static FormBody setOfflineGpsParams(String terminalId, String imei, String iccid, String coverUrl, String eventType, String path, String gpsTime, String list){
        String time = String.valueOf(System.currentTimeMillis());
        String tmpTerminalId = JavaClassUtil.getNonNullString(terminalId);
        String tmpIccid = JavaClassUtil.getNonNullString(iccid);
        String tmpImei = JavaClassUtil.getNonNullString(imei);
        String tmpCoverUrl = JavaClassUtil.getNonNullString(coverUrl);
        String tmpEventType = JavaClassUtil.getNonNullString(eventType);
        String tmpPath = JavaClassUtil.getNonNullString(path);
        String tmpGpsTime = JavaClassUtil.getNonNullString(gpsTime);
        String tmpGpsList = JavaClassUtil.getNonNullString(list);
        // Only the cover URL is signed, and it is signed after null replacement, so the sign
        // matches the url field that is actually sent.
        String sign = JavaClassUtil.getNonNullString(getSign(tmpCoverUrl));
        return new FormBody.Builder()
                .add("terminalId", tmpTerminalId)
                .add("iccid", tmpIccid)
                .add("imei", tmpImei)
                .add("url", tmpCoverUrl)
                .add("errorCode", tmpEventType)
                .add("errorMsg",tmpPath)
                .add("bkName",tmpGpsTime)
                .add("region",tmpGpsList)
                .add("sign",sign)
                .build();
    }
    /**
     * Signed over terminalId alone. No argument has a null guard, so each one must be non-null.
     */
    public static FormBody uploadLog(String terminalId, String imei, String sessionId, String logPath){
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
     * eventId is sent as type, type as source, and order as count.
     */
    public static FormBody uploadGSensor(String terminalId, String imei, String sessionId,
                                         String videoUrl, String timestamp, String gpsTime, String lat, String lon, String eventId, String type, int order){
        return new FormBody.Builder().add("terminalId", terminalId)
                .add("imei", imei)
                .add("sessionId", sessionId)
                .add("fileUrl", videoUrl)
                .add("time", timestamp)
                .add("gpsTime", gpsTime)
                .add("lat", lat)
                .add("lon", lon)
                .add("type", eventId)
                .add("source", type)
                .add("count",String.valueOf(order))
                .build();
    }
    /**
     * Only errMsg is null-guarded. Every other String argument must be non-null or add throws.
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
     * Nulls are replaced before sending. path is sent as progress and progress as status. lon and
     * lat are sent as errorCode and errorMsg, eventId as coverUrl, logPath as url, dir as
     * direction and direction as driveType.
     */
    public static FormBody updateProgress(String sessionId, int dir, String path, int progress, String lon, String lat, int type, String eventId, String logPath, int direction) {

        String tmpSessionId = JavaClassUtil.getNonNullString(sessionId);
        String tmpAction = JavaClassUtil.getNonNullString(path);
        String tmpLon = JavaClassUtil.getNonNullString(lon);
        String tmpLat = JavaClassUtil.getNonNullString(lat);
        String tmpEventId = JavaClassUtil.getNonNullString(eventId);
        String tmpLogPath = JavaClassUtil.getNonNullString(logPath);
        return new FormBody.Builder().add("sessionId", tmpSessionId)
                .add("direction",String.valueOf(dir))
                .add("progress", tmpAction)
                .add("status", String.valueOf(progress))
                .add("errorCode",tmpLon)
                .add("errorMsg", tmpLat)
                .add("fileType",String.valueOf(type))
                .add("coverUrl",tmpEventId)
                .add("url",tmpLogPath)
                .add("driveType",String.valueOf(direction))
                .build();
    }

    /**
     * Fields are filled by position, not by parameter name. For example, imei fills terminalId,
     * iccid fills imei and cts fills androId, so callers must follow the field order shown here.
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

    public static FormBody callBack(String oldName) {
        return new FormBody.Builder().add("mobile", oldName)
                .build();
    }

    public static FormBody menuList(String version, String eid) {
        return new FormBody.Builder().add("version", version)
                .add("cid", eid)
                .build();
    }

    //请求上传签名
    public static FormBody getUploadSign(String version, GpsBean gpsData) {
        // Without GPS data both coordinates stay 0 and are sent as " 0.000000", padded to width 9.
        double lat=0f;
        double lon=0f;
        if (null!=gpsData) {
            lon = gpsData.getLongitude();
            lat = gpsData.getLatitude();
        }
        // Locale.CHINESE pins '.' as the decimal separator whatever the device locale is. For
        // example, 31.2304 gives "31.230400", and 121.473701 gives "121.473701" because it is
        // wider than 9 and is not padded.
        String latParam = String.format(Locale.CHINESE, "%9.6f", lat);
        String lngParam = String.format(Locale.CHINESE, "%9.6f", lon);
        return new FormBody.Builder()
                .add("version", version)
                .add("lat", latParam)
                .add("lng", lngParam)
                .build();
    }

    /**
     * The sign is taken over the same millisecond timestamp that is sent, so the server can
     * recompute it from the timestamp field.
     */
    public static FormBody setIOTConfParams(String terminalId, String imei, String iccid){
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
     * temp must be non-null because its location is read right away. If the location is null,
     * gpsTime goes out as "0" and lat, lon and speed go out as "0.0".
     */
    public static FormBody setACCEventParams(String id,AccEventBean temp){
        Float lat = 0f;
        Float lng = 0f;
        Float speed = 0f;
        long gpsTime = 0l;
        GpsBean gpsBean = temp.getLocation();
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
        // The event's own timestamp, not the current time, is used both for the timestamp field
        // and inside the sign.
        String sts = String.valueOf(temp.getTimestamp());
        // satelliteNum is always sent as "0".
        String viewAngle = "0";

        // The sign is the MD5 of timestamp, terminal id, salt and SIGN_STRING, in that order.
        // Changing the order or any part changes the sign.
        return new FormBody.Builder()
                .add("terminalId", id)
                .add("iccid", iccid)
                .add("imei", imei)
                .add("acc", String.valueOf(temp.getAccType()))
                .add("type", String.valueOf(temp.getEventType()))
                .add("gpsTime", gts)
                .add("lat", slat)
                .add("lon", slon)
                .add("satelliteNum",viewAngle)
                .add("speed",sspeed)
                .add("gpsgroup", UploadExpUtil.getInstance().getGpsList())
                .add("timestamp", sts)
                .add("sign", MD5.md5(sts + id + "YOUR_SIGN_SALT" + SIGN_STRING))
                .build();
    }
}
