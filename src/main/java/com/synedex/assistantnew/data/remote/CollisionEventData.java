/*
 * Builds the form bodies that upload abnormal-driving collision details, GPS track points,
 * big-data analysis results and accident reports, and wraps each body in an EventBean request.
 * Each public entry point goes through a private EventBean builder, which calls a private FormBody
 * builder. Those builders read registration data from CheckUtil and device identifiers from
 * SystemTools. The collision and big-data bodies are also signed over a random nonce, a timestamp
 * and the app key. collisionInfoEvent and gpsTrackBallEvent return their EventBean to the caller,
 * while uploadBigDataResult and uploadAccidentInfo hand theirs straight to
 * Bridge.reportImportantEvent.
 */
package com.synedex.assistantnew.data.remote;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.local.bean.exp.UploadExpGpsBean;
import com.synedex.assistantnew.data.local.bean.trip.AbnormalEventBean;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.bean.GpsBean;
import com.synedex.common.http.sign.AuthSigHelper;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.helper.bridge.Bridge;
import com.synedex.helper.event.bean.EventBean;
import com.synedex.machine.MachineConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.FormBody;

/**
 * 碰撞上传等
 */
public class CollisionEventData{

    /**
     * Serves as the log tag and is also passed to CheckUtil.isRegister so registration checks
     * identify this caller.
     */
    private static final String TAG = "CollisionEventData";
    /**
     * Marked volatile so the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile CollisionEventData mCollisionEventData;
    /**
     * 上传碰撞相关记录 在sd卡中的最大时间
     * 超过该日期不再上传
     */
    public static  final int UPLOAD_COLLISION_EVENT_MAX = 24 * 10 * 60 * 60 * 1000;

    public static final  int UPLOAD_DATE_LIMIT=7;

    /**
     * 碰撞状态
     */
    public static class COLLISION_STATUS{
        public static final int NOT_FRESH = -1;
        public static final int SUSPECT = 0;
        public static final int NO = 1;
        public static final int YES = 2;
        public static final int COMPLETED = 3;
        public static final int TAKE_VALID = 4; // 单方有效取证
    }

    private final boolean isDataLoaded = false;
    private final boolean isDataLoading = false;

    public static CollisionEventData getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if(mCollisionEventData == null) {
            synchronized (CollisionEventData.class) {
                if(mCollisionEventData == null) {
                    mCollisionEventData = new CollisionEventData();
                }
            }
        }
        return mCollisionEventData;
    }

    private CollisionEventData() {

    }

    /**
     * 生成异常驾驶碰撞详单EventBean
     */
    public EventBean collisionInfoEvent(AbnormalEventBean bean, int sosType, String sosReqType, String skillCode) {
        String callNo = bean.getCallNo();
        String sessionId = bean.getEventId();
        String url = HttpConfig.RESCUE_REQUEST;
        // The body is null when the registration check in upCollisionInfo2PlatParams fails, and it
        // is passed to setRequest as it is.
        FormBody body = getInstance().upCollisionInfo2PlatParams(bean, sosType, sosReqType, skillCode);
        return new EventBean.Builder()
                .setBaseInfo(callNo , sessionId)
                .setDesc("[content=异常驾驶数据]")
                .setReqType(3)//上传碰撞详单信息给调度平台
                .setRequest(url, body)
                .build();
    }

    /**
     * 上传碰撞信息到平台
     * 参数实体类
     * collisionBean 只有碰撞信息时传该参数
     */
    private FormBody upCollisionInfo2PlatParams(AbnormalEventBean bean, int sosType, String sosReqType, String skillCode) {
        CheckBean.RegisterInfoBean mRegisterInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        // Tests registration through isRegister rather than by null-checking the bean read just
        // above, and logs before returning null.
        if(!CheckUtil.getInstance().isRegister(TAG)){
            SOSLogUtil.e(TAG, "上传异常驾驶数据至平台 注册信息为空！");
            return null;
        }
        String cId = String.valueOf(mRegisterInfoBean.getCid());
        String imei = SystemTools.getDeviceImeiNumber(BaseApplication.getInstance());
        String iccid = SystemTools.getIccidNumber(BaseApplication.getInstance());
        String mobile = mRegisterInfoBean.getMobile();
        String terminalId = mRegisterInfoBean.getTerminalid();
        String platformsTerminalId = mRegisterInfoBean.getPlatformsTerminalId();

        String appKey = EcarConf.getInstance().getAppKey();
        // Serializes the collision record with Gson, while the GPS track body further down uses
        // FastJson.
        String collisionJson = JsonParsingUtils.objectToJsonForGson(bean.getmCollision());
        String dev_from = MachineConfig.getInstance().getDevFrom();
        long systemTime = System.currentTimeMillis();
        // These fixed coordinates, with gpsTime falling back to systemTime, are sent whenever
        // getLocation(true) returns null.
        String latitude = "22.543471";
        String longitude = "113.941133";
        long gpsTime = systemTime;
        GpsBean gpsBean = BaseApplication.getInstance().getLocation(true);
        if(gpsBean != null) {
            // Formats with width 9 and six decimals, so 22.5 becomes "22.500000" and 113.941133
            // stays "113.941133"; the width only pads shorter values, and the Chinese locale keeps
            // '.' as the decimal point.
            longitude = String.format(Locale.CHINESE, "%9.6f", gpsBean.getLongitude());
            latitude = String.format(Locale.CHINESE, "%9.6f", gpsBean.getLatitude());
            gpsTime = gpsBean.getTime();
        }
        String Version = SystemTools.getVersionName(BaseApplication.getInstance());
        String sessionId = bean.getEventId();
        String callNo = bean.getCallNo();

        //生成sign

        HashMap<Object, Object> map = new HashMap<Object, Object>();

        // This timestamp is read separately from systemTime, so the two may differ by a few
        // milliseconds; the signed value is the one sent as "timestamp".
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = getNonceStr();
        map.put("nonce", nonce);
        map.put("timestamp", timestamp);
        map.put("appKey", appKey);
        AuthSigHelper helper = new AuthSigHelper();
        // The signature covers only nonce, timestamp and appKey, and the same three values go into
        // the form so the receiver can recompute it.
        String sign = helper.getSig(map);

        return new FormBody.Builder()
                .add("CID", cId)
                .add("latitude", latitude)
                .add("longitude", longitude)
                .add("time", gpsTime + "")
                .add("systemTime", systemTime + "")
                .add("manuId", "20ddd")
                .add("mobile", mobile)
                .add("iccid", iccid)
                .add("imei", imei)
                .add("sosType", sosType + "")
                .add("terminalId", terminalId)
                .add("collisionBean", collisionJson)
                .add("appKey", appKey)
                .add("sosReqType", sosReqType)
                .add("platformsTerminalId", platformsTerminalId)
                .add("skillCode", skillCode)
                .add("callNo", callNo)
                .add("from", dev_from)
                .add("version", Version)
                .add("mapType", "")
                .add("eventId", sessionId)
                .add("sensorRange", EcarConf.getInstance().getMaxRange() + "")
                .add("nonce", nonce)
                .add("timestamp", timestamp)
                .add("appKey", appKey)
                .add("sign", sign)
                .build();
    }

    /**
     * GPS轨迹事件 上行
     */
    public EventBean gpsTrackBallEvent(String callNo, String trackId, List<GpsBean> beanList){
        // Returns the EventBean unsent, with request type 4, so the caller decides when to report
        // it; unlike the collision body, this one has no signature.
        String url = HttpConfig.UPLOAD_GPS_EXPDRIVING_URL;
        FormBody body = gpsTrackBallParams(callNo, trackId, beanList);
        return new EventBean.Builder()
                .setBaseInfo(callNo,trackId)
                .setDesc("[content=GPS数据]")
                .setReqType(4)
                .setRequest(url, body)
                .build();
    }
    /**
     * 生成 上传GPS轨迹参数
     */
    private FormBody gpsTrackBallParams(String callNo, String trackId, List<GpsBean> beanList){
        UploadExpGpsBean bean = new UploadExpGpsBean();
        // callNo goes in as the session id and trackId as the event id, matching the base info set
        // in gpsTrackBallEvent.
        bean.setSessionId(callNo);//行程唯一标识
        bean.setFlag(2);//0——异常行程的第一段GPS（车辆事故、单方事故等故障需要做为第一段GPS进行标识，从而做驾驶数据规则）；1——追车球GPS；2——正常行程GPS;3——其他;
        bean.setMapType(1);//默认给1
        bean.setDatas(beanList);
        bean.setImei(SystemTools.getDeviceImeiNumber(BaseApplication.getInstance()));//设备ID（如:imei）
        bean.setEventId(trackId);
        //设备日志时间,格式如“1449818628299”，最小单位：毫秒
        String sysTime = System.currentTimeMillis()+"";
        bean.setSystemTime(sysTime);

        // The whole bean travels as a single "params" form field holding JSON.
        String json_params = JsonParsingUtils.objectToJsonForFastJson(bean);
        return new FormBody.Builder()
                .add("params", json_params)
                .build();
    }

    /**
     * 分析数据数据 上行  大数据分析的结果
     */
    public void uploadBigDataResult(int result, String callNo, String eventId){

        // A null bean means the registration info was missing, and in that case nothing is
        // reported.
        EventBean bean = bigDataResultEvent(result, callNo, eventId);
        if(bean == null) {
            return ;
        }
        Bridge.getInstance().reportImportantEvent(bean);
    }

    private EventBean bigDataResultEvent(int result, String callNo, String eventId) {
        String url = HttpConfig.UPLOAD_BIG_DATA_RESULT;
        FormBody body = bigDataResultParams(result, callNo, eventId);
        // Passes the null body on as a null event so uploadBigDataResult can skip reporting.
        if (body == null) {
            return null;
        }
        return new EventBean.Builder()
                .setBaseInfo(callNo , eventId)
                .setReqType(5)
                .setRequest(url, body)
                .setDesc("[大数据分析]")
                .build();
    }

    /**
     * 上传大数据结果
     */
    private FormBody bigDataResultParams(int result, String callNo, String eventId){
        CheckBean.RegisterInfoBean mRegisterInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        // Null-checks the registration bean directly instead of calling isRegister as the
        // collision path does.
        if(mRegisterInfoBean == null) {
            SOSLogUtil.e(TAG, "上传大数据分析结果 注册信息为空！");
            return null;
        }
        // The call number doubles as the session id here, while eventId is sent separately.
        String sessionId = callNo;
        String imei = SystemTools.getDeviceImeiNumber(BaseApplication.getInstance());
        String iccid = SystemTools.getIccidNumber(BaseApplication.getInstance());
        String mobile = mRegisterInfoBean.getMobile();
        String terminalId = mRegisterInfoBean.getTerminalid();
        String version = SystemTools.getVersionName(BaseApplication.getInstance());

        HashMap<Object, Object> map = new HashMap<Object, Object>();

        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = getNonceStr();
        String appKey = EcarConf.getInstance().getAppKey();
        map.put("nonce", nonce);
        map.put("timestamp", timestamp);
        map.put("appKey", appKey);

        AuthSigHelper helper = new AuthSigHelper();
        String sign = helper.getSig(map);
        return new FormBody.Builder()
                .add("sessionId", sessionId)
                .add("imei", imei)
                .add("iccid", iccid)
                .add("mobile", mobile)
                .add("terminalId", terminalId)
                .add("sosVersion", version)
                .add("result", String.valueOf(result))
                .add("eventId", eventId)
                .add("nonce", nonce)
                .add("timestamp", timestamp)
                .add("appKey", appKey)
                .add("sign", sign)
                .build();
    }



    /**
     * 上传事故信息(碰撞、侧翻、三急事件)
     */
    public void uploadAccidentInfo(AbnormalEventBean bean) {
        // An accident is reported only when the event carries a location, because
        // accidentInfoParams reads time, latitude and longitude from it without a null check.
        GpsBean gpsBean = bean.getmLocation();

        if(gpsBean == null) {
            return ;
        }
        // Failing registration stops the upload after logging, so no unregistered request reaches
        // Bridge.
        if(!CheckUtil.getInstance().isRegister(TAG)){
            SOSLogUtil.e(TAG, "上传事故信息至平台(碰撞、侧翻、三急事件) 注册信息为空！");
            return;
        }
        EventBean eventBean = accidentEvent(bean, gpsBean);
        Bridge.getInstance().reportImportantEvent(eventBean);
    }

    /**
     * Uses request type 6, next to types 3, 4 and 5 used by the other builders here, and sends no
     * signature fields.
     */
    private EventBean accidentEvent(AbnormalEventBean bean, GpsBean gpsBean) {
        String callNo = bean.getCallNo();
        String sessionId = bean.getEventId();
        String url = HttpConfig.UPLOAD_EXPDRIVING_INFO_URL;
        FormBody body = accidentInfoParams(bean, gpsBean);
        return new EventBean.Builder()
                .setBaseInfo(callNo, sessionId)
                .setDesc("[事故信息]")
                .setRequest(url, body)
                .setReqType(6)
                .build();
    }

    /**
     * 上传事故信息(碰撞、侧翻、三急事件) 参数生成
     */
    private FormBody accidentInfoParams(AbnormalEventBean bean, GpsBean gpsBean){
        String imei = SystemTools.getDeviceImeiNumber(BaseApplication.getInstance());
        /**
         * GPS时间,格式如“1449818628299”，最小单位：毫秒
         */
        String time = String.valueOf(gpsBean.getTime());
        /**
         * 纬度
         */
        String lat = String.valueOf(gpsBean.getLatitude());
        /**
         * 经度
         */
        String lon = String.valueOf(gpsBean.getLongitude());
        /**
         * 事件类型
         */
        String type = "";
        // Maps the local event type to the platform code: 2→"4", 3→"1", 4→"2", 5→"5", 6→"3"; for
        // example, a type 3 event sends "1", and any other type leaves "type" as an empty string.
        int anType = bean.getType();
        switch (anType) {
            case 2:
                type = "4";
                break;
            case 3:
                type = "1";
                break;
            case 4:
                type = "2";
                break;
            case 5:
                type = "5";
                break;
            case 6:
                type = "3";
                break;
        }
        /**
         * 模式
         * 固定值
         */
        String from = "driverSOS";
        // The terminal id comes from CheckUtil.getTerminalId, not from the registration bean used
        // by the other builders.
        String terminalId = CheckUtil.getInstance().getTerminalId();

        return new FormBody.Builder()
                .add("terminalId", terminalId)
                .add("imei", imei)
                .add("time", time)
                .add("lat", lat)
                .add("lon", lon)
                .add("type", type)
                .add("source", from)
                .build();
    }

    //获取一定范围内的一个随机数
    private static String getNonceStr(){
        // nextInt(10000) gives 0 to 9999 with no zero padding, so the nonce has one to four
        // digits, for example 42 becomes "42"; a new Random is created on each call.
        return String.valueOf(new Random().nextInt(10000));
    }

    private static final int TYPE_COLLISION = 1;
    private static final int TYPE_GPS = 2;
    private static final int TYPE_BIG_DATA = 3;
    private static final int TYPE_LOW_BATTERY = 4;
    private static final int TYPE_DEFAULT = 0;
    private static final int HANDLER_CONTINUE_UPLOAD = 1;
    private static final int HANDLER_REFRESH_UPLOAD = 2;
    private static final int HANDLER_CONTINUE_UPLOAD_DELAY = 30 * 100;
    private static final int HANDLER_CONTINUE_UPLOAD_DELAY_LONG = 10 * 1000;
    private static final int HANDLER_REFRESH_UPLOAD_DELAY = 30 * 100;

}
