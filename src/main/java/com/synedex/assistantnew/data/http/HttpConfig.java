/*
 * Builds every server address the app calls from a single fixed environment selection. Static
 * final fields are evaluated once, in text order, when the class is first loaded. Most derived
 * fields call a getter such as getVideoServerAddr, getServerAddr, getBigDataServer, getAD_Url or
 * getSIMUrl, which reads the matching host from environment.getEnvironment(), then append a fixed
 * path. Because environment is final, none of these strings can change after loading. A few
 * endpoints are literal absolute addresses that ignore the environment.
 */
package com.synedex.assistantnew.data.http;

import com.synedex.machine.environment.HttpEnvironmentContext;

/**
 * 描述：retrofie的地址配置类
 */

@SuppressWarnings("ALL")
public class HttpConfig {

    // 文件签名
    public static final String SIGN_FILE_SIGN_URL = "http://api.example:7070/service/tencent/sign";
    // 图片/视频签名
    public static final String SIGN_PHOTO_VIDEO_SIGN_URL = "http://api.example:7070/service/image/picSign";
    // 地址解析
    public static final String WEB_ADDRESS_GAODE = "http://restapi.amap.com/v3/geocode/regeo";
    /**
     * Holds the same endpoint string as WEB_ADDRESS_GAODE, so the same address has two names.
     */
    public static final String GAODE_ADDRESS_REQUEST = "http://restapi.amap.com/v3/geocode/regeo";
    // GPS坐标转高德坐标
    public static final String GPS_TO_GAODE = "http://restapi.amap.com/v3/assistant/coordinate/convert";
    /**
     * A literal private-network address. Unlike the derived URLs below, it does not follow the
     * environment.
     */
    public static final String MINE_CUSTOM_INFO = "http://192.168.2.112:8099/SKXB/customerRest/findCustomerById.do";
    public static final String OS_VERSION = "2.9.1";
    /**
     * Must stay declared above every field whose initializer calls a server getter. Static
     * initializers run in text order, so a derived field placed earlier would read environment as
     * null, and class loading would fail with a NullPointerException wrapped in
     * ExceptionInInitializerError.
     */
    public static final HttpEnvironmentContext environment = HttpEnvironmentContext.Formal;

    /**
     * Returns the SOS server host of the selected environment. Many endpoint fields below are this
     * host plus a fixed path.
     */
    public static String getVideoServerAddr(){
        return environment.getEnvironment().getSosServer();
    }

    /**
     * Evaluated during class loading, after environment has been assigned. Where a method sits in
     * the file does not affect this; only the position of the environment field matters.
     */
    public static final String NETWORK_LIMITATIONS = getVideoServerAddr() + "/platformsSafety/service/wechatRest/getPakege";

    /**
     * Host for the track, error upload, iot-service, iot-shadow and ecloud-base paths below.
     */
    public static String getServerAddr() {
        return environment.getEnvironment().getEcarServer();
    }

    /**
     * Only BIG_DATA_ANALYSIS is built on this host.
     */
    public static String getBigDataServer() {
        return environment.getEnvironment().getBigDataServer();
    }

    /**
     * Chooses the host from isFormalEnvironment, not from the environment object's own server
     * fields. It always uses http and port 7070. With environment set to Formal, the first of the
     * two hosts is chosen.
     */
    private static String getAdLinkHost() {
        return "http://" + (isFormalEnvironment() ? "api.example" : "test-api.example") + ":7070";
    }

    /**
     * Each of these six private page getters is called exactly once, to initialize a public
     * constant further down. So the page path lives in the getter and the constant only stores its
     * result.
     */
    private static String getOpenVipUrl() {
        return getVideoServerAddr() + "/platformsSafety/dpj_skxb/openVip.html";
    }

    private static String getDetailUrl() {
        return getVideoServerAddr() + "/platformsSafety/dpj_skxb/detail.html";
    }

    private static String getPrivilegeUrl() {
        return getVideoServerAddr() + "/platformsSafety/dpj_skxb/privilege.html";
    }

    private static String getVipUrl() {
        return getVideoServerAddr() + "/platformsSafety/dpj_skxb/vip.html";
    }

    /**
     * concat throws NullPointerException if the host is null, whereas the + form used elsewhere
     * would produce a string that begins with null. For a non-null host both forms give the same
     * result.
     */
    private static String getLightsUrl() {
        return getVideoServerAddr().concat("/platformsSafety/dpj_skxb/lights.html");
    }

    private static String getFaultUrl() {
        return getVideoServerAddr().concat("/platformsSafety/dpj_skxb/faultDiagnosis.html");
    }

    /**
     * Supplies the host for AD_URL only.
     */
    public static String getAD_Url() {
        return environment.getEnvironment().getAdServer();
    }

    /**
     * 轨迹数据地址，正式环境与测试环境路径不同
     */
    public static String getDataSourceUrl() {
        // Worked case: with environment set to Formal, this branch runs and the result is the Ecar
        // host followed by /service/track/message. Any other environment inserts an extra
        // /eoc_track segment before /service.
        if (isFormalEnvironment()) {
            return getServerAddr() + "/service/track/message";
        }
        return getServerAddr() + "/eoc_track/service/track/message";
    }

    public static boolean isFormalEnvironment() {
        // Compares by reference against the Formal constant. With the final field shown above,
        // this returns true.
        return environment == HttpEnvironmentContext.Formal;
    }

    /**
     * From here on, each URL is fixed at class load. Pointing them at another environment means
     * changing the environment field and rebuilding.
     */
    public static final String TAKE_GPS_CONF = getServerAddr() + "/service/config/query";
    public static final String ERROR_MSG_UPLOAD = getServerAddr() + "/service/errormsg/upload";
    public static final String PHOTO_VIDEO_CALLBACK = getServerAddr() + "/service/image/picVideoCallBack";
    public static final String UPLOAD_CALL_BACK = getServerAddr() + "/service/tencent/callback";
    public static final String UPLOAD_APP_TRAFFIC_URL = getServerAddr() + "/service/flow/appUploadflow";

    public static final String GET_TIMES_AND_VIP = getVideoServerAddr() + "/skxb_gw/service/renew/geCustomerInfo";
    /**
     * Paths that end in ? are ready for a query string, such as a=1&b=2, to be appended directly
     * with no separator added.
     */
    public static final String UPLOAD_POSITION = getVideoServerAddr() + "/skxb_gw/service/navigation/uploadLocation?";
    public static final String DOWANLOAD_POSITION = getVideoServerAddr() + "/skxb_gw/service/navigation/fetchDest";
    public static final String RESCUE_REQUEST = getVideoServerAddr() + "/skxb_gw/service/navigation/emergency";
    public static final String GET_WAITOR_INFO_REQUEST = getVideoServerAddr() + "/SKXB/userRest/findUserInfoByLoginName.do";
    public static final String GET_WAITOR_PIC_REQUEST = getVideoServerAddr() + "/SKXB/userRest/downFile.do";

    public static final String UPLOAD_LOW_BATTERY = getVideoServerAddr() + "/is/car/service/lowBattery";

    public static final String CHECK_URL = getVideoServerAddr() + "/skxb_gw/service/device/dpjRevisionRegister";
    /**
     * Its host comes from getAdLinkHost, so the formal flag alone decides which of the two hosts
     * is used.
     */
    public static final String AD_LINK_URL = getAdLinkHost() + "/bd/service/terminal/queryPushLastMessage";

    public static final String CHECK_URL_RECORDER2 = getVideoServerAddr() + "/skxb_gw/service/device/hhyRegister";

    public static final String HEARTBEAT_TIME = getVideoServerAddr() + "/skxb_gw/service/config/heartbeat";
    //车辆道路救援，点击确定回调
    public static final String RESCUE_CALLBACK = getVideoServerAddr() + "/skxb_gw/service/call/callBack";
    public static final String EVALUATION_SHOW_URL = getVideoServerAddr() + "/SKXB/callLog/getAverage.do";
    //行程统计接口
    public static final String UPLOAD_TRIP_DATA = getVideoServerAddr() + "/platformsSafety/service/v1/travelStatistic/info/collects";
    //主页url
    public static final String GET_HOME_DATA = getVideoServerAddr() + "/platformsSafety/service/menuController/findMenuAndSafety";
    //路况url
    public static final String GET_ROAD_DATA = getVideoServerAddr() + "/platformsSafety/service/trafficController/findTraffic";
    //常用地点
    public static final String MINE_SETTING_URL = getVideoServerAddr() + "/platformsSafety/service/commonPoiController/findCommonPoi";
    //获取阈值设置
    public static final String GET_THRESHOLD_CONFIG_URL = getVideoServerAddr() + "/SKXB/deviceThresholdRest/findThreshold.do";
    //获取注册信息
    public static final String GET_FIND_REGISTER_INFO = getVideoServerAddr() + "/skxb_gw/service/device/findRegisterInfo";
    //我的车辆信息接口
    public static final String MINE_INFO_URL = getVideoServerAddr() + "/platformsSafety/service/v1/car/findCarListByCid";
    /**
     * Built on the ad server host, a different origin from AD_LINK_URL, although both use the
     * /bd/service/terminal path prefix.
     */
    public static final String AD_URL = getAD_Url() + "/bd/service/terminal/operationTask";
    /**
     * A literal address that ignores the environment.
     */
    public static final String WEIXIN_STR = "http://weixin.qq.com/r/YOUR_QR_ID";

    /**
     * A literal address ending in ?, so callers append parameters to it directly. It does not
     * follow the environment.
     */
    public static final String OFF_RENEWALS = "http://portal.example/wechat/menu/redirectNew.do?";
    //上传行程gps
    public static final String UPLOAD_GPS_EXPDRIVING_URL = getVideoServerAddr() + "/SKXB/collisionRest/uploadGpsInfo.do";
    //文件上传回调
    public static final String NOTIFY_FREED_PROMBLE_URL = getVideoServerAddr() + "/platformsSafety/service/file/fileCallBack";
    public static final String NOTIFY_FREED_PROMBLE_COVER_URL = getVideoServerAddr() + "/platformsSafety/service/terminalFileRest/uploadFile";
    //上传碰撞数据
    public static final String UPLOAD_COLLISION_DATA_URL = getServerAddr() + "/ubi-server/sosDevice/saveGsensor";
    /**
     * 轻松签二维码配置
     */
    public static final String GET_LITE_SING_CONFIG_URL = getVideoServerAddr() + "/platformsSafety/service/videoRest/getConfig";
    /**
     * 上传调试日志
     */
    public static final String UPLOAD_LOG_URL = getServerAddr() + "/iot-shadow/device/log/upload";
    /**
     * 上传紧急事故信息
     */
    public static final String UPLOAD_EXPDRIVING_INFO_URL = getServerAddr() + "/service/car/emergency";

    /**
     * 自动更新
     */
    public static final String UPGRADE_CHECK = getServerAddr() + "/ecloud-base/terminal/findUpgradeInfo";
    /**
     * 自动更新通知后台
     */
    public static final String UPGRADE_NOTIFY_SERVICE = getServerAddr() + "/ecloud-base/terminal/updateMsgEf";

    /**
     * 获取绑定地址
     */
    public static final String NEW_BIND_URL = getSIMUrl() + "/wechat/business/getQrcodeBlind.do";

    public static final String REQUEST_MAIN_MENULIST = getVideoServerAddr() + "/platformsSafety/service/menuController/menuList";
    /**
     * Built with concat and ends in ?, so a null SOS host fails class loading here, and a query
     * string is appended directly.
     */
    public static final String REQUEST_SAMEDAY_TRIPDATA_URL = getVideoServerAddr().concat("/platformsSafety/service/v1/travelStatistic/info/daylyInfo?");
    public static final String TIRED_TRIP_CHAT = getVideoServerAddr().concat("/skxb_gw/service/chat/fatigueChatReset?");


    //客户开通vip地址
    public static final String WEB_OPEN_VIP = getOpenVipUrl();

    /**
     * Each of these constants is the result of one of the private page getters above, all built on
     * the SOS host.
     */
    public static final String WEB_MESSAGE_DETIAL = getDetailUrl();
    public static final String WEB_PRAGRE_VIP = getPrivilegeUrl();
    public static final String WEB_FORMAL_PRAGRE_VIP = getVipUrl();
    public static final String LIGHT_LOGO_URL = getLightsUrl();
    public static final String ANSWER_QUE_URL = getFaultUrl();

    /**
     * Ends in ? so callers can attach query parameters directly.
     */
    public static final String ECODE_URL = getVideoServerAddr() + "/platformsSafety/skxb/addCarOne.html?";

    //离线二维码地址
    public static final String OFF_QRCODE_URL = getSIMUrl().concat("/platformsSafety/wx/sos/register.html?");
    /**
     * Same SIM host and path family as OFF_QRCODE_URL; only the page name differs.
     */
    public static final String OFF_QRCODE_URL_4s = getSIMUrl().concat("/platformsSafety/wx/sos/4S_register.html?");
    //在线二维码地址
    public static final String ONLINE_QRCODE_URL = getSIMUrl().concat("/index.php");
    /**
     * Ends without ?, unlike the two offline QR addresses above it.
     */
    public static final String MEMBER_SHIP_OFF_QRCODE_URL = getSIMUrl().concat("/platformsSafety/wx/sos/appUpgrade.html");
    //离线绑定地址
    public static final String OFF_BIND_PHONE = getSIMUrl().concat("/platformsSafety/wx/sos/bind.html?");
    /**
     * pd绑定地址
     */
    public static final String PD_BIND_PHONE = getSIMUrl().concat("/platformsSafety/wx/sos/bdPhone.html?");


    //pd紧急呼叫医生
    public static final String PD_CALL_DOCTOR = getVideoServerAddr().concat("/platformsSafety/service/loginController/pushOrderForYiNuo?");
    //pd更新绑定手机号
    public static final String PD_UPDATE_MOBILE = getVideoServerAddr().concat("/SKXB/customerRest/findCustomerById.do?");
    //pd获取医生联系方式
    public static final String PD_DOCTOR_GET_NUMBER = getVideoServerAddr().concat("/SKXB/customerRest/findMobileByCid.do?");

    /**
     * 声明页
     */
    public static final String STATEMENT_URL = getVideoServerAddr() + "/platformsSafety/skxb/protocol.html";
    /**
     * 下载手机端url
     */
    public static final String DOWN_PHONE_APP_URL = getVideoServerAddr() + "/platformsSafety/skxb/download.html";
    /**
     * 添加车辆信息
     */
    public static final String PUSH_ADD_CARINFO = getVideoServerAddr() + "/platformsSafety/skxb/info.html";
    /**
     * 添加客户信息
     */
    public static final String ADD_CUSTOMER_INFO = getVideoServerAddr() + "/platformsSafety/dpj_skxb/info_os.html";
    /**
     * 查询集团待推送接口
     */
    public static final String QUERY_SEND_STATE = getVideoServerAddr() + "/skxb_gw/service/push/getCache";


    /**
     * Appends /compute to the big data server host, the only field here that uses that host.
     */
    public static final String BIG_DATA_ANALYSIS = getBigDataServer() + "/compute";

    /**
     * This and the next three fields are not final. The value computed at load time can therefore
     * be reassigned while the app runs.
     */
    public static String YUNOS_MY_PRIVILEGE = getVideoServerAddr() + "/platformsSafety/os/myPrivilege.html";

    public static String FIRST_SCENE_MY_PRIVILEGE = getVideoServerAddr() + "/platformsSafety/skxb/myPrivilege.html";

    public static String YUNOS_PAY_QR_CODE = getVideoServerAddr() + "/skxb_gw/service/pay/getQRCode";

    public static String YUNOS_TAKE_RECOMMEND_PRODUCTID = getVideoServerAddr() + "/skxb_gw/service/pay/recommendRenew";

    /**
     * The 4s_das endpoints share the SOS host, and each ends in ? for appended parameters.
     */
    public static final String SOC_GETMILE_URL = getVideoServerAddr() + "/4s_das/service/api/mt/v1/getMile?";

    public static final String SOC_BOOKED_URL = getVideoServerAddr() + "/4s_das/service/api/mt/v1/booked?";

    public static final String SOC_MYADVISOR_URL = getVideoServerAddr() + "/4s_das/service/api/message/v1/pushMessage?";

    public static final String SOC_4SUSER_INFO = getVideoServerAddr() + "/4s_das/service/api/customer/v1/detail?";


    public static final String SOC_4SAD_NEW = getVideoServerAddr() + "/4s_das/service/api/activity/v1/getImage?";
    /**
     * An HTML page under the same 4s_das prefix as the API endpoints above.
     */
    public static final String SOC_CAR_INFO_QRCODE_OFF = getVideoServerAddr() + "/4s_das/html/carInfo.html?"; //离线汽车详细信息

    public static final String UPLOAD_BIG_DATA_RESULT = getVideoServerAddr() + "/SKXB/collisionRest/uploadBigDataAnalysisInfo.do";
    public static final String UP_DELETE_RECORD_FILE_URL = getVideoServerAddr() + "/platformsSafety/service/terminalFileRest/removeFile";

    public static final String UP_LIVE_ERROR_URL = getVideoServerAddr() + "/platformsSafety/service/sendCmdRecord/fileStatus";

    /**
     * Uses the Ecar host, not the SOS host used by the surrounding file and media endpoints.
     */
    public static final String GET_SIM_INFO_FOR_SP_URL = getServerAddr() + "/eoc_message/service/terminal/querySim";

    /**
     * 建立连接前验证车辆
     */
    public static final String CONVOY_NOTIFY_FREED_PROMBLE_URL = getVideoServerAddr() + "/is/auth/device";

    /**
     * 通知服务器,文件上传错误
     */
    public static final String NOTIFY_FREED_PROMBLE_ERROR = getVideoServerAddr() + "/platformsSafety/service/file/fileUploadError";

    /**
     * 通知服务器,拍照录像真正完成
     */
    public static final String NOTIFY_TAKEMEDIA_UPDATAPROGRESS = getVideoServerAddr() + "/platformsSafety/service/sendCmdRecord/updateProgress";

    /**
     * 通知服务器,拍照录像真正完成,优化版
     */
    public static final String NOTIFY_TAKEMEDIA_NEWUPDATAPROGRESS = getVideoServerAddr() + "/platformsSafety/service/sendCmdRecord/newUpdateProgress";

    /**
     * 设备传回录像开始时间，结束时间
     */
    public static final String UPDATE_SETUP_CMD = getVideoServerAddr() + "/platformsSafety/service/setupRecord/updateSetUpCmd";

    /**
     * 更新SOS当前时间
     */
    public static final String UPDATE_SYSTEM_TIME = getVideoServerAddr() + "/platformsSafety/service/sysRest/getSysTime";

    /**
     * 配置
     */
    public static final String IOT_CONF_COMMON = getServerAddr() + "/iot-service/device/conf/common";

    /**
     * 上传离线gps
     */
    public static final String UPLOAD_OFFLINE_GPS = getServerAddr() + "/iot-service/device/upload/offline/gps";

    /**
     * 上传acc事件
     */
    public static final String UPLOAD_ACC_EVENT = getServerAddr() + "/iot-service/device/upload/ignite";

    /**
     * 获取续费产品列表
     */
    public static final String QUERY_PRODUCT_LIST = getSIMUrl() + "/bd-skxb-light/product/getTerRenewProductInfo";

    /**
     * 获取续费产品列表（新流程）
     */
    public static final String QUERY_PRODUCT_LIST_NEW = getSIMUrl() + "/bd-skxb-light/product/getTerNewRenewProductInfo";

    /**
     * 查询产品详情
     */
    public static final String QUERY_PRODUCT_INFO = getVideoServerAddr() + "/skxb_gw/service/product/getProductInfo";

    /**
     * 云视频获取视频高峰截帧接口
     */
    public static final String GET_EXTRACT_FRAME_INFO_URL = getVideoServerAddr() + "/TSPTransmit/api/tencent/findOrderInfo?";

    /**
     * 云视频截帧结果上传接口
     */
    public static final String EXTRACT_FRAME_RESULT_URL = getVideoServerAddr() + "/TSPTransmit/api/tencent/uploadOrderStatus?";

    /**
     * 直播视频上传摄像头状态，不发布摄像头状态参数
     */
    public static final String UPDATA_CAMERA_STATE = getSIMUrl() + "/platformsSafety/service/liveTelecast/uploadCamera";

    /**
     * 直播视频切换摄像头，发布摄像头状态
     */
    public static final String SWITCH_CAMERA_STATUS = getSIMUrl() + "/platformsSafety/service/liveTelecast/switchCamera";

    /**
     * Declared last but still callable from field initializers above, because the order of methods
     * never matters. What matters is that environment is already assigned by the time any of those
     * initializers runs.
     */
    public static String getSIMUrl() {
        return environment.getEnvironment().getSimServer();
    }
}
