/*
 * Supplies fixed base addresses for three environments plus many endpoint URLs, each formed by
 * appending a fixed path to the string returned by getVideoServerAddr. The static fields are
 * initialized once, in textual order, when the class first loads, so the prefix is captured at
 * that moment and later changes to the method's result do not reach them. Most static fields are
 * final; four are plain static and can be reassigned at runtime.
 */
package com.synedex.machine.host;

import com.synedex.machine.environment.HttpEnvironment;

/**
 * Each environment base is a fixed literal, while the endpoint fields use the separate
 * getVideoServerAddr prefix, not any of those bases.
 */
public class SosHost extends EcarHost {

    private HttpEnvironment environment;

    @Override
    public String developUrl() {
        // Development base uses port 8099 and has no trailing slash, the same form as formalUrl.
        return "http://dev.example:8099";
    }

    @Override
    public String testUrl() {
        // Test base uses the default HTTP port and ends with a slash, unlike the development and
        // formal bases.
        return "http://test.example/";
    }

    @Override
    public String formalUrl() {
        // Formal base shares port 8099 with the development base.
        return "http://prod.example:8099";
    }

    /**
     * Single prefix for every endpoint field below; it is read during class initialization, so a
     * different result only affects those fields the next time the class loads.
     */
    public static String getVideoServerAddr() {
        return "";
    }

    /**
     * These page URLs are built on each call rather than at class load, so every call reads
     * getVideoServerAddr afresh.
     */
    private static String getOpenVipUrl() {
        return SosHost.getVideoServerAddr() + "/platformsSafety/dpj_skxb/openVip.html";
    }

    private static String getDetailUrl() {
        return SosHost.getVideoServerAddr() + "/platformsSafety/dpj_skxb/detail.html";
    }

    private static String getPrivilegeUrl() {
        return SosHost.getVideoServerAddr() + "/platformsSafety/dpj_skxb/privilege.html";
    }

    private static String getVipUrl() {
        return SosHost.getVideoServerAddr() + "/platformsSafety/dpj_skxb/vip.html";
    }

    private static String getLightsUrl() {
        // concat gives the same result as + for a non-null prefix, but on a null prefix it throws
        // NullPointerException where + would insert the text null.
        return SosHost.getVideoServerAddr().concat("/platformsSafety/dpj_skxb/lights.html");
    }

    private static String getFaultUrl() {
        return SosHost.getVideoServerAddr().concat("/platformsSafety/dpj_skxb/faultDiagnosis.html");
    }

    /**
     * Built with a method call, so this and the fields like it are not compile-time constants;
     * other classes read the value at runtime instead of inlining it.
     */
    public static final String NETWORK_LIMITATIONS = SosHost.getVideoServerAddr() + "/platformsSafety/service/wechatRest/getPakege";
    public static final String GET_TIMES_AND_VIP = SosHost.getVideoServerAddr() + "/skxb_gw/service/renew/geCustomerInfo";// 获取紧急救援次数和VIP

    /**
     * The location upload, destination fetch and emergency request endpoints share the skxb_gw
     * navigation path.
     */
    public static final String UPLOAD_POSITION = SosHost.getVideoServerAddr() + "/skxb_gw/service/navigation/uploadLocation";
    public static final String DOWANLOAD_POSITION = SosHost.getVideoServerAddr() + "/skxb_gw/service/navigation/fetchDest";
    public static final String RESCUE_REQUEST = SosHost.getVideoServerAddr() + "/skxb_gw/service/navigation/emergency";
    public static final String GET_WAITOR_INFO_REQUEST = SosHost.getVideoServerAddr() + "/SKXB/userRest/findUserInfoByLoginName.do";
    public static final String GET_WAITOR_PIC_REQUEST = SosHost.getVideoServerAddr() + "/SKXB/userRest/downFile.do";
    public static final String UPLOAD_LOW_BATTERY = SosHost.getVideoServerAddr() + "/is/car/service/lowBattery";  // 上传设备低电量

    /**
     * Two registration endpoints under the same skxb_gw device path, differing only in the last
     * segment.
     */
    public static final String CHECK_URL = SosHost.getVideoServerAddr() + "/skxb_gw/service/device/dpjRevisionRegister";
    public static final String CHECK_URL_RECORDER2 = SosHost.getVideoServerAddr() + "/skxb_gw/service/device/hhyRegister";
    public static final String HEARTBEAT_TIME = SosHost.getVideoServerAddr() + "/skxb_gw/service/config/heartbeat";

    public static final String RESCUE_CALLBACK = SosHost.getVideoServerAddr() + "/skxb_gw/service/call/callBack";

    public static final String EVALUATION_SHOW_URL = SosHost.getVideoServerAddr() + "/SKXB/callLog/getAverage.do";
    public static final String UPLOAD_TRIP_DATA = SosHost.getVideoServerAddr() + "/platformsSafety/service/v1/travelStatistic/info/collects";
    public static final String GET_HOME_DATA = SosHost.getVideoServerAddr() + "/platformsSafety/service/menuController/findMenuAndSafety";
    public static final String GET_ROAD_DATA = SosHost.getVideoServerAddr() + "/platformsSafety/service/trafficController/findTraffic";
    public static final String MINE_SETTING_URL = SosHost.getVideoServerAddr() + "/platformsSafety/service/commonPoiController/findCommonPoi";
    public static final String GET_THRESHOLD_CONFIG_URL = SosHost.getVideoServerAddr() + "/SKXB/deviceThresholdRest/findThreshold.do";
    public static final String GET_FIND_REGISTER_INFO = SosHost.getVideoServerAddr() + "/skxb_gw/service/device/findRegisterInfo";
    public static final String MINE_INFO_URL = SosHost.getVideoServerAddr() + "/platformsSafety/service/v1/car/findCarListByCid";
    public static final String UPLOAD_GPS_EXPDRIVING_URL = SosHost.getVideoServerAddr() + "/SKXB/collisionRest/uploadGpsInfo.do";  //上传GPS定位数据
    public static final String NOTIFY_FREED_PROMBLE_URL = SosHost.getVideoServerAddr() + "/platformsSafety/service/file/fileCallBack";  // 短视频、图片上传成功
    public static final String NOTIFY_FREED_PROMBLE_COVER_URL = SosHost.getVideoServerAddr() + "/platformsSafety/service/terminalFileRest/uploadFile";

    public static final String GET_LITE_SING_CONFIG_URL = SosHost.getVideoServerAddr() + "/platformsSafety/service/videoRest/getConfig";

    /**
     * Split across lines only for length; it is still one initializer expression evaluated at
     * class load.
     */
    public static final String REQUEST_MAIN_MENULIST = SosHost.getVideoServerAddr()
            + "/platformsSafety/service/menuController/menuList";

    /**
     * concat-based, so a null prefix would make this initializer throw and fail loading of the
     * whole class.
     */
    public static final String REQUEST_SAMEDAY_TRIPDATA_URL = SosHost.getVideoServerAddr()
            .concat("/platformsSafety/service/v1/travelStatistic/info/daylyInfo");

    /** 疲劳提醒按钮触发强制聊天 */
    public static final String TIRED_TRIP_CHAT = SosHost.getVideoServerAddr().concat("/skxb_gw/service/chat/fatigueChatReset");

    /** 小视频取证新上传进度 */
    public static final String NOTIFY_TAKEMEDIA_NEWUPDATAPROGRESS = SosHost.getVideoServerAddr()
            + "/platformsSafety/service/sendCmdRecord/newUpdateProgress";

    /**
     * Both sysRest and setupRecord endpoints sit under the platformsSafety service path like most
     * fields here.
     */
    public static final String UPDATE_SETUP_CMD = SosHost.getVideoServerAddr()
            + "/platformsSafety/service/setupRecord/updateSetUpCmd";

    public static final String UPDATE_SYSTEM_TIME = SosHost.getVideoServerAddr()
            + "/platformsSafety/service/sysRest/getSysTime";
    public static final String QUERY_PRODUCT_INFO = SosHost.getVideoServerAddr()
            + "/skxb_gw/service/product/getProductInfo";
    /**
     * The two order endpoints live under the TSPTransmit path rather than platformsSafety or
     * skxb_gw, yet still take the same prefix.
     */
    public static final String GET_EXTRACT_FRAME_INFO_URL = SosHost.getVideoServerAddr() + "/TSPTransmit/api/tencent/findOrderInfo";
    public static final String EXTRACT_FRAME_RESULT_URL = SosHost.getVideoServerAddr() + "/TSPTransmit/api/tencent/uploadOrderStatus";

    // 车队上传服务器接口
    public static final String CONVOY_NOTIFY_FREED_PROMBLE_URL = SosHost.getVideoServerAddr()
            + "/is/auth/device";

    // 视频文件异常后上传服务器接口
    public static final String NOTIFY_FREED_PROMBLE_ERROR = SosHost.getVideoServerAddr()
            + "/platformsSafety/service/file/fileUploadError";

    // 点击小视频取证，通知服务器更新进程
    public static final String NOTIFY_TAKEMEDIA_UPDATAPROGRESS = SosHost.getVideoServerAddr()
            + "/platformsSafety/service/sendCmdRecord/updateProgress";

    /**
     * Points to an HTML page under the 4s_das path rather than to a service API.
     */
    public static final String SOC_CAR_INFO_QRCODE_OFF = SosHost.getVideoServerAddr()
            + "/4s_das/html/carInfo.html";

    public static final String UPLOAD_BIG_DATA_RESULT = SosHost.getVideoServerAddr() + "/SKXB/collisionRest/uploadBigDataAnalysisInfo.do";  // 上传大数据结果

    public static final String UP_DELETE_RECORD_FILE_URL = SosHost.getVideoServerAddr()
            + "/platformsSafety/service/terminalFileRest/removeFile";   //删除视频文件

    public static final String UP_LIVE_ERROR_URL = SosHost.getVideoServerAddr()
            + "/platformsSafety/service/sendCmdRecord/fileStatus";

    /**
     * Not final, so any code can reassign it at runtime; a reassignment is seen by all later
     * readers, and nothing here synchronizes it.
     */
    public static String YUNOS_PAY_QR_CODE = SosHost.getVideoServerAddr() + "/skxb_gw/service/pay/getQRCode"; // 支付二维码
    public static String YUNOS_TAKE_RECOMMEND_PRODUCTID = SosHost.getVideoServerAddr() + "/skxb_gw/service/pay/recommendRenew"; // 推荐产品id接口

    /**
     * The five SOC fields share the 4s_das service api prefix and a v1 version segment, differing
     * only in resource group and action.
     */
    public static final String SOC_GETMILE_URL = SosHost.getVideoServerAddr() + "/4s_das/service/api/mt/v1/getMile";
    public static final String SOC_BOOKED_URL = SosHost.getVideoServerAddr() + "/4s_das/service/api/mt/v1/booked";
    public static final String SOC_MYADVISOR_URL = SosHost.getVideoServerAddr() + "/4s_das/service/api/message/v1/pushMessage";
    public static final String SOC_4SUSER_INFO = SosHost.getVideoServerAddr() + "/4s_das/service/api/customer/v1/detail";
    public static final String SOC_4SAD_NEW = SosHost.getVideoServerAddr() + "/4s_das/service/api/activity/v1/getImage";

    public static final String DOWN_PHONE_APP_URL = SosHost.getVideoServerAddr() + "/platformsSafety/skxb/download.html"; // 下载手机应用程序

    public static final String PUSH_ADD_CARINFO = SosHost.getVideoServerAddr() + "/platformsSafety/skxb/info.html"; // 补充车辆信息h5页面

    public static final String ADD_CUSTOMER_INFO = SosHost.getVideoServerAddr() + "/platformsSafety/dpj_skxb/info_os.html"; // 补充用户信息h5页面


    public static final String QUERY_SEND_STATE = SosHost.getVideoServerAddr() + "/skxb_gw/service/push/getCache"; // 查询发送是否成功

    /**
     * Also reassignable at runtime, like the two payment fields.
     */
    public static String YUNOS_MY_PRIVILEGE = SosHost.getVideoServerAddr() + "/platformsSafety/os/myPrivilege.html";   // 我的特权地址

    // 首页的我的特权
    public static String FIRST_SCENE_MY_PRIVILEGE = SosHost.getVideoServerAddr() + "/platformsSafety/skxb/myPrivilege.html";

    /**
     * The three PD fields use concat; if the prefix were null, class initialization would fail
     * with ExceptionInInitializerError and later uses would see NoClassDefFoundError.
     */
    public static final String PD_CALL_DOCTOR = SosHost.getVideoServerAddr().concat("/platformsSafety/service/loginController/pushOrderForYiNuo");

    public static final String PD_UPDATE_MOBILE = SosHost.getVideoServerAddr().concat("/SKXB/customerRest/findCustomerById.do");

    public static final String PD_DOCTOR_GET_NUMBER = SosHost.getVideoServerAddr().concat("/SKXB/customerRest/findMobileByCid.do");

    /**
     * Like the other page fields, this one is static final and fixed once the class has loaded.
     */
    public static final String STATEMENT_URL = SosHost.getVideoServerAddr() + "/platformsSafety/skxb/protocol.html"; //声明免责

    /**
     * Last field initialized, so it is the final step of class loading.
     */
    public static final String ECODE_URL = SosHost.getVideoServerAddr() + "/platformsSafety/skxb/addCarOne.html";   // eCode h5
}
