/*
 * Shared constants for the rest of the app: broadcast action strings, message codes, server
 * command codes, push content type codes, connection timings and ports, and file paths under
 * external storage. The class holds no behaviour; nested static classes only group related values.
 * Every member is static and read directly, and the storage paths are computed once, when their
 * holder class is first initialized.
 */
package com.synedex.cds;

import android.os.Environment;

import java.io.File;

public class Constants {

	/**
	 * A private constructor stops instances from being made, so members can only be read through
	 * the class name.
	 */
	private Constants() {

	}

	/**
	 * This is a boxed Boolean and not final, so code elsewhere can reassign it at runtime; it
	 * starts as false.
	 */
	public static Boolean IS_FORMAL_ENVIRONMENT = false;

	public static final String OFF_ACTION = "cds.android.acc.off";
	public static final String ON_ACTION = "cds.android.acc.on";

	/**
	 * These six codes pair up per request: each success value is odd and its failure is the next
	 * even number. All six must stay distinct so that a receiver switching on them can tell them
	 * apart.
	 */
	public static final int MSG_GET_UPDATE_INFO_SUCCESS = 1;

	public static final int MSG_GET_UPDATE_INFO_FAILER = 2;

	public static final int MSG_CHECK_REGIST_INFO_SUCCESS = 3;

	public static final int MSG_CHECK_REGIST_INFO_FAILER = 4;

	public static final int MSG_GET_PROPERTIES_SUCCESS = 5;

	public static final int MSG_GET_PROPERTIES_FAILER = 6;

	/**
	 * String codes here are matched as text, so leading zeros count: "001" is not equal to "1".
	 * The int codes are matched as numbers, so the two kinds cannot be compared with each other
	 * directly.
	 */
	public static final class CMD_WORD {

		public static final String HEART_BEAT_CMD = "001";

		public static final String POWER_ON_OFF_CMD = "002";

		public static final String GPS_UPLOAD_CMD = "003";

		public static final String NTERCOM_CMD = "004";

		public static final String ILLEGAL_LOGIN_CMD = "005";

		public static final String APP_LOGIN_CMD = "007";

		public static final String TCP_LOGIN_CMD = "011";

		/**
		 * These two values form a 0 and 1 pair and sit apart from the numeric command codes around
		 * them.
		 */
		public static final int APP_LOGOUT = 0;

		public static final int APP_LOGIN = 1;

		public static final int APN_CMD = 402;

		public static final int WIFI_CLOSE_OR_OPEN_CMD = 401;

		public static final String SERVER_REPLY_CMD = "600";

		public static final String IGPS = "410";

		public static final String GPS = "420";

		public static final String CHECK_MOVE = "440";

		public static final String XGPS = "460";

		public static final String REPLY_TO_SERVER_CMD = "000";

		/**
		 * This is a JSON fragment made of a comma, the quoted key data, a colon and an opening
		 * quote. Text appended after it becomes the string value, so whoever builds the message
		 * must add the closing quote.
		 */
		public static final String TO_SERVER_HEAD_CMD = ",\"data\":\"";

		/**
		 * These hold the same text that Boolean.toString gives for true and false.
		 */
		public static final String SUCCESS_STR = "true";

		public static final String FAILER_STR = "false";

		public static final int SERVER_PUSH_CMD = 601;

		public static final int IMPACT = 213;

		public static final int SERVER_PUSH_GPS = 701;

		public static final int TTS_ERROR = 104;

		public static final int SYNC_LOCATION = 641;
		/**
		 * This code has four digits, so as a string it never equals HEART_BEAT_CMD "001".
		 */
		public static final String NEW_HEART_BEAT = "1001";

		public static final int SYNC_SERVER_CMD = 901;

		public static final int PAY_RENEW_NOTIFY = 801;

		public static final int PAY_SUCCESS_NOTIFY = 802;

		public static final String RAPID_ACCELERATION = "211";

		public static final String RAPID_DECELERATION = "212";

		public static final String CONTROL_LOG = "611";

		public static final String TEST_ALIVE = "621";

		public static final String SWITCH_LOG = "631";

		public static final String TSP_LOC_UPLOAD_CMD = "102";

		public static final String TSP_LOC_DESTINATION_CMD = "103";
	}

	public static final class PUSH_TYPE {

		public static final int TYPE_TEXT = 1;

		public static final int TYPE_TXT_MARQUEE = 1001;

		public static final int TYPE_TXT_VIOLATION = 1000;
		
		public static final int TYPE_TXT_WINDOW = 1003;
		
		public static final int TYPE_TXT_ELASTIC = 1002;

		public static final int TYPE_URL = 5;

		public static final int TYPE_PICTURE = 3000;
		
		public static final int TYPE_BUSINESS = 6003;

		public static final int TYPE_IMAGES = 70001;

		public static final int TYPE_GRAPHIC = 6001;

		public static final int TYPE_GRAPHICS = 60001;

		public static final int TYPE_VIDEO = 6000;

		public static final int TYPE_TTS = 4000;

		public static final int TYPE_AUDIO = 5000;

		public static final int TYPE_AUDIO_GREET = 5001;

		public static final int TYPE_AUDIO_WEATHER = 5002;

		public static final int TYPE_AUDIO_FM = 5003;

		public static final int TYPE_AUDIO_MUSIC = 5004;

		public static final int TYPE_AUDIO_AD = 5005;

		public static final int TYPE_LAUNCH_APP = 8001;

		public static final int TYPE_ROUTING = 9001;

		public static final int TYPE_TRAVEL = 9002;

		/**
		 * These give true and false as the ints 1 and 0. The value 1 is the same as TYPE_TEXT, so
		 * the two cannot be told apart by value alone.
		 */
		public static final int INT_TURE_FLAG = 1;
		public static final int INT_FASE_FLAG = 0;

		public static final int INT_AUDIO_FLAG = 4;
	}

	public static final class ConnectBase {

		public static final int SERVER_SOCKET_PORT = 9999;

		/**
		 * 60 * 1000 = 60000, which is one minute if read as milliseconds. It is computed as an int
		 * and then widened to long.
		 */
		public static final long HEART_BEAT_TIMES = 60 * 1000;

		/**
		 * 24 * 60 * 60 * 1000 = 86,400,000 is computed in int arithmetic and fits below
		 * 2,147,483,647. Scaling it up, for example by 25 days, would overflow unless one factor
		 * is made long first.
		 */
		public static final long LONG_ONE_DAY_TIME = 24 * 60 * 60 * 1000;

		public static final int PORT = 7070;
	}

	public static final class AppFolderPath {

		/**
		 * Static fields initialize in the order they are written. apkDir must therefore stay above
		 * every path built from it, or those paths would be built from null.
		 */
		public static final String apkDir = Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/ecar";

		/**
		 * SENSOR_DIR, PICTURE_PATH, AUDIO_PATH and NAVI_APK_FILE_PATH are not final, so they can
		 * be repointed at runtime. No path here is a compile-time constant, because each depends
		 * on a method call.
		 */
		public static String SENSOR_DIR = apkDir + File.separator + "sensor";
		
		public static final String GPS_DIR = apkDir + File.separator + "gps";


		public static final String APK_FILE_PATH = apkDir + File.separator
				+ "cn.ecar.dp.apk";
		
		public static final String APK_Music_PATH = apkDir + File.separator
				+ "Ecar_Online_Music.apk";

		public static final String APK_FM_PATH = apkDir + File.separator
				+ "Ecar_Online_FM.apk";
		
		public static final String ECAR_APP_MARKETER_PATH = apkDir + File.separator
				+ "Ecar_Apps_Marketplace.apk";

		public static final String LOG_FILE_PATH = apkDir + File.separator
				+ "ecarLog.txt";

		public static String PICTURE_PATH = apkDir + File.separator + "picture";

		public static String AUDIO_PATH = apkDir + File.separator + "audio";

		public static String NAVI_APK_FILE_PATH = apkDir + File.separator
				+ "EcarNav.apk";
	}

	public static final String CDS_VERSION = "2.0";

	public static final String MODULE_NAME = "CDS";

	public static final String BaseTraffic = "_baseTraffic";


	public static final String ACTION_BASE_SERVER = "android.cn.ecar.cds.process.CoreService";

	/**
	 * This and the two other android. actions are platform broadcast names. Receivers must use
	 * them exactly as written, while the remaining actions are defined by the app.
	 */
	public static final String ACTION_SYSTEM_PHONE_CALL = "android.intent.action.PHONE_STATE";

	public static final String ACTION_INTENT_UPDATE = "cn.ecar.action.intent.update";

	public static final String ACTION_INTENT_TZP_UPDATE = "com.hbs.ecar.INSTALL_APK_BACKGROUND";

	public static final String ACTION_GPS_PUSH_SERVER = "cn.eacr.dp.action.intent.gprs";

	public static final String ACTION_PULL_SERVER = "cn.ecar.dp.action.intent.service.PULL_SERVER";

	public static final String ACTION_INTENT_WIFI_AP_CHANGE = "android.net.wifi.WIFI_AP_STATE_CHANGED";

	public static final String ACTION_ECAR_MESSAGE_BOX = "cn.ecar.dp.action.intent.ECAR_MESSAGE_BOX";

	public static final String ACTION_ECAR_MSG_BOX_DETAIL = "cn.ecar.dp.action.intent.ECAR_MSG_BOX_DETAIL";

	public static final String ACTION_ECAR_MSG_BOX_TYPE_LIST = "cn.ecar.dp.action.intent.ECAR_MSG_BOX_TYPE_LIST";

	public static final String ACTION_INTENT_CURSOR_TXT_VIEW = "cn.ecar.dp.action.intent.CURSOR_TXT_VIEW";

	public static final String ACTION_INTENT_ELASTIC_URL = "cn.ecar.dp.action.intent.ECAR_ELASTIC_URL";

	public static final String ACTION_INTENT_GPS_PROPERTIES = "cn.ecar.dp.action.intent.PROPERTIES";

	public static final String ACTION_ECAR_SHOW_MARQUEE_CONTENT = "com.hbs.ecar.SHOW_MARQUEE_CONTENT";

	public static final String ACTION_INTENT_MESSAGE_CAN_SHOW = "com.hbs.ecar.SHOW_AD_DIALOG";

	public static final String ACTION_INTENT_MESSAGE_FORBID_SHOW = "com.hbs.ecar.HIDE_AD_DIALOG";

	public static final String ACTION_SERVER_PUSH_CONTENT_TYPE_VIEW = "cn.ecar.dp.action.intent.SERVER_PUSH_CONTENT_TYPE_VIEW";

	public static final String ACTION_SERVER_PUSH_CONTENT_LIST_VIEW = "cn.ecar.dp.action.intent.SERVER_PUSH_CONTENT_LIST_VIEW";

	public static final String ACTION_INTENT_NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Unlike the other actions, this one is a bare name with no dotted prefix.
	 */
	public static final String ACTION_DISMISS_REGIST_VIEW = "regist_view_dismiss";

}
