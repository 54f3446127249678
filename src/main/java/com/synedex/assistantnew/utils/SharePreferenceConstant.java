/*
 * Defines string key constants, grouped loosely into device identity, screen positions of floating
 * views, cached data objects, GPS caches and state flags or counters; the class holds no logic.
 */
package com.synedex.assistantnew.utils;

public class SharePreferenceConstant {
    public static final String SP_KEY_TERMINALID = "terminalId";
    /**
     * A separate key from "terminalId", so the two values are stored apart. Editing a string,
     * rather than a constant name, makes it a different key, and values written under the old
     * string are no longer matched.
     */
    public static final String SP_KEY_PALTFORMS_TERMINALID = "platformsTerminalId";
    public static final String SP_KEY_DEVICEID = "deviceId";
    public static final String SP_KEY_DEVICEMOBLIE = "deviceMobile";
    public static final String SP_KEY_CID = "CID";
    public static final String SP_KEY_MOBILE = "mobile";
    /**
     * Unlike its final neighbours, this field is not a compile-time constant. It is read at run
     * time, so any reassignment changes the key for every later reader.
     */
    public static String SP_KEY_APPKEY = "appkey";
    public static String SP_KEY_HISTR_TRIP = "histrTrip";
    public static String SP_KEY_TRIP_CURRENTID = "key_currentTripID";
    public static final String SP_KEY_ICCID = "iccid";
    /**
     * The DESK_ pair and the plain FLOAT_ pair below are four distinct keys, so two floating
     * positions are kept independently.
     */
    public static final String DESK_FLOAT_VIEW_X = "desk_float_view_x";
    public static final String DESK_FLOAT_VIEW_Y = "desk_float_view_y";
    public static final String FLOAT_VIEW_X = "float_view_x";
    public static final String FLOAT_VIEW_Y = "float_view_y";
    public static final String SP_IS_FRISTLY_INTO_APP = "is_Fristly_Stupt_InToApp";
    public static String SP_KEY_WAITANIMAL_VC = "waitAnimal_vc";
    public static String SP_KEY_BOOTANIMAL_VC = "bootAnimal_vc";
    public static String DESK_FLOW_VIEW_PIC_URL_F = "desk_flow_view_pic_url_frist";
    public static String DESK_FLOW_VIEW_PIC_URL_S = "desk_flow_view_pic_url_second";

    public static final String SP_KEY_STORE_DEMO = "storeDemo";
    public static final String SP_KEY_HOME = "sp_key_home";
    public static final String SP_KEY_MENU_DATA = "key_menu_data";


    public static final String SP_KEY_COM = "sp_key_com";
    public static final String SP_KEY_RETURN_APPKEY = "return_appkey";
    /**
     * Distinct from the "histrTrip" key above, so today's trip and the trip history are stored
     * apart.
     */
    public static final String SP_KEY_TODAY_TRIP = "todayTrip";
    public static final String LAST_DIAL = "lastdial";
    public static final String SP_WEIYIDE_LAST_SHOW_QRCODE = "sp_weiyide_last_show_qrcode";
    public static final String SP_KEY_THRESHOLD = "sp_key_threshold";
    public static final String SP_KEY_GPS_CONF = "sp_key_gps_conf";
    public static final String SP_KEY_CARINFO_BEAN = "sp_key_carinfo_bean";
    public static final String SP_KEY_MINEINFO_BEAN = "sp_key_mineinfo_bean";
    public static final String SP_KEY_AD_BEAN = "sp_key_ad_bean";
    public static final String SP_KEY_CHECK_BEAN = "sp_key_check_bean";
    public static final String SP_KEY_LOG_CACHE_SIZE = "sp_key_log_cache_size";
    public static final String WIFIAP_RECORD_TIME = "key_WiFiAP_record_time";
    /**
     * "ACC_ON_STATE" and the "key_acc_state" key further down are two different keys, not aliases.
     */
    public static final String SP_KEY_ACC_ON_STATE = "ACC_ON_STATE";

    public static String SP_KEY_BRIGHT_SCREEN = "sp_key_bright_screen";

    //Key_Acc状态保存
    public static final String SP_KEY_ACC_STATE = "key_acc_state";
    // 从未注册的唤醒次数
    public static final String SP_ACC_UNREGISTED_COUNT = "sp_acc_unregisted_count";

    // 缓存提交的gps
    public static final String SP_CACHE_GPS = "sp_cache_gps";
    /**
     * A separate key from SP_CACHE_GPS, so both cached GPS sets can be held side by side.
     */
    public static final String SP_CACHE_GPS5 = "sp_cache_gps5";

    public static final String SP_KEY_COLLISION_LEVEL = "sp_key_collision_level";

    public static final String SP_KEY_IOT_CONF = "sp_key_iot_conf";
    /**
     * A separate key from SP_KEY_IOT_CONF, so the timestamp and the config value are read and
     * written independently.
     */
    public static final String SP_KEY_IOTCONF_TIME = "sp_key_iotconf_time";

    public static final String SP_KEY_MODEM_COUNT = "sp_key_modem_count";
    /**
     * Pairs with SP_KEY_MODEM_COUNT as two separate keys.
     */
    public static final String SP_KEY_MODEM_DATE = "sp_key_modem_date";
    public static final String SP_KEY_TOKEN = "token";
    public static final String PUSH_FILE_PATH = "push_file_path";
    public static final String SP_KEY_AUDIO_ENABLED = "sp_key_audio_enabled";
    public static final String SP_KEY_WIDGET_VIP_INFO = "sp_key_widget_vip_info";

    public static final String SP_KEY_TRIGGER_ROLL_MILEAGE = "sp_key_trigger_roll_mileage";

    public static final String SP_IS_GSENSOR = "sp_is_gsensor";

    /**
     * Another non-final key, resolved at run time like SP_KEY_APPKEY.
     */
    public static String SP_KEY_UP_LOW_BATTERY_STATE = "sp_key_up_low_battery_state";


}
