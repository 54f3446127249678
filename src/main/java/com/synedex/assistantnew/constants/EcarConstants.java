/*
 * Groups shared string constants into three scopes: top-level action names, TypeValue codes and
 * PUSH_BROADCAST names. The class has no methods and no state beyond these literals. Any code that
 * compares against one of these strings must be changed together with the constant.
 */
package com.synedex.assistantnew.constants;

/**
 * 常量类
 */

public class EcarConstants {

    /**
     * These four actions are bare tokens with no dotted prefix, unlike names such as CHANGE_MOBILE
     * in PUSH_BROADCAST.
     */
    public static final String ACTION_LOCATION_CHANGED = "action_location_change";
    public static final String ACTION_SOCKET_STATE_CHANGED = "action_socket_state_changed";
    public static final String ACTION_UP_SATECOUNTS = "action_up_sateCounts";
    public static final String ACTION_CHECK_SOCKET_STATE = "action_check_socket_state";

    /**
     * type的值集合
     */
    public static class TypeValue {

        /**
         * Values mix two styles: numbered codes of the form CODE_nn and readable words. The
         * numbered codes used here are 02, 03, 04, 05 and 07.
         */
        public static final String WX_TAKE_PEOPLE = "CODE_03";
        public static final String PRIVATE_DOCTOR = "PMD";
        public static final String WIFI_AP = "WIFI";
        public static final String NETWORK_4G = "4G";
        public static final String APPOINTMENT_NAVIGATION = "CODE_02";
        public static final String TRACK_PLAYBACK = "TrafficTrajectory";
        public static final String FIND_LOCATION = "OnlineCar";

        public static final String TROUBLE_CONSULT = "CarTrouble";

        public static final String ACC_ON_NOTIFY = "CODE_04";
        public static final String ACC_OFF_NOTIFY = "CODE_05";

        public static final String DRIVING_REPORT = "CODE_07";

        /**
         * This field and the three after it are not final. So they are not compile-time constants:
         * users read the current field value at runtime instead of a value inlined at compile
         * time.
         */
        public static String FATIGUE_ACCOMPANY = "FatigueAccompany";

        public static String NAVI = "Navi";
        public static String ROAD_RESCUE = "RoadRescue";
        public static String LIFE_RESCUE = "LifeRescue";

        public static final String VIDEO = "VIDEO";

        /**
         * 违章服务
         */
        @SuppressWarnings("WeakerAccess")
        public static final String PECCANCY_SERVICE = "PeccancyService";

        /**
         * 监控提醒通知消息
         */
        public static final String MONITOR_NOTICE = "MonitoringReminder";
    }

    /**
     * Mixes dotted names that share a common prefix with short underscore tokens.
     * CHANGE_MOBILE_CHECK is CHANGE_MOBILE with a suffix added.
     */
    public static final class PUSH_BROADCAST {

        /**
         * 切换手机号码
         */
        public static final String CHANGE_MOBILE = "com.android.ecar.change_mobile";


        /**
         * 检查切换手机号码，解绑号码是否成功
         */
        public static final String CHANGE_MOBILE_CHECK = "com.android.ecar.change_mobile.check";

        /**
         * 更换绑定车辆
         */
        public static final String CHANGE_CAR = "com.android.ecar.change_car";
        /**
         * 管理员切换VIP广播
         */
        public static final String CHANGE_VIP = "com.android.ecar.change_vip";
        /**
         * 切换手机地址消息推送
         */
        public static final String CHANGE_NAME = "change_mobile";

        /***开通VIP推送，具体状态判断请在推送消息type*/
        public static final String OPEN_VIP = "open_vip";
        /***跳转页面地址URL*/
        public static final String OPEN_VIP_URL = "open_vip_url";
        /**
         * 开始旗程同步画面推送
         */
        public static final String START_QICHENG_PUSH = "start_qicheng_video";
        /**
         * Shares the start_qicheng prefix with START_QICHENG_PUSH above.
         */
        public static final String START_QICHENG_IMEI = "start_qicheng_imei";
        /***提示关闭***/
        public static final String CLOSE_OPERATE = "close_operate";

        public static final String OPENSIM_EVENT = "openSim_event";


    }
}
