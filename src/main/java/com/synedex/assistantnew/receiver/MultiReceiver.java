/*
 * Routes several system and app broadcasts: hotspot state, connectivity, SIM owner queries, TTS
 * playback, demo mode, VIP change and time changes, each handled inline in onReceive. It also
 * holds a network listener that init registers and release unregisters; on connect with ACC on, it
 * tells Bridge, schedules a server time check after 15 seconds and, until a flag is set, a
 * threshold configuration after 10 seconds. A VIP change starts a registration check poll on a
 * main-looper handler that retries every 5 seconds until the check passes or the retry limit is
 * passed. The retry counter, handler and listener are instance fields, so they belong to the
 * instance on which these calls are made.
 */
package com.synedex.assistantnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.http.post.video.DownloadPositionDao;
import com.synedex.assistantnew.data.local.bean.SysTime;
import com.synedex.assistantnew.data.local.trip.StatisticalTripData;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.utils.ConstantUtils;
import com.synedex.assistantnew.utils.SharePreferenceTools;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.assistantnew.widget.floatview.FloatTailHelper;
import com.synedex.cds.EcarCdsManager;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.RequestListener;
import com.synedex.common.http.ResultCallback;
import com.synedex.common.http.ResultCallback2;
import com.synedex.common.state.network.NetworkStateContext;
import com.synedex.common.utils.DateUtil;
import com.synedex.common.utils.JsonParsingUtils;
import com.synedex.helper.bridge.Bridge;
import com.synedex.machine.acc.AccStateContext;

/**
 * 处理多种系统及应用广播的receiver
 */
public class MultiReceiver extends BroadcastReceiver {
	public static final String TAG = MultiReceiver.class.getSimpleName();
	public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";


	@Override
	public void onReceive(Context context, Intent intent) {

		Context appContext = context.getApplicationContext();
		String action = intent.getAction();
		if (WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
			int state = intent.getIntExtra("wifi_state", 0);
			// Only hotspot state value 13 is handled; other values are ignored.
			if (state == 13) {
				SharePreferenceTools sharePreferenceTools = new SharePreferenceTools(appContext);
				long saveMillis = sharePreferenceTools.getSaveWiFiApRecordTime();
				// The first time only records the timestamp without an event; after that "打开网络" is
				// uploaded at most once per calendar day. Example: saved in the morning, a second
				// broadcast that evening does nothing, and one the next day uploads and stores the
				// new time.
				if (saveMillis == 0) {
					sharePreferenceTools.setSaveWiFiApRecordTime(System.currentTimeMillis());
				} else {
					boolean sameDay = DateUtil.isSameDayOfMillis(System.currentTimeMillis(),saveMillis);
					if(!sameDay){
						AppDataEvent.upEvent("打开网络");
						sharePreferenceTools.setSaveWiFiApRecordTime(System.currentTimeMillis());
					}
				}
			}
		} else if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
			boolean networkAvailable = SystemTools.isNetworkAvailable(context);
			SOSLogUtil.e("NetworkState", "网络状态变化 : " + networkAvailable);
			// Passes the computed availability to the shared NetworkStateContext.
			NetworkStateContext.getInstance().onNetworkStateChanged(networkAvailable);
		} else if ("com.android.ecar.recv".equals(action)) {
			String recvKey = intent.getStringExtra("ecarSendKey");
			if ("QuerySIMOwner".equals(recvKey)) {
				CheckUtil.getInstance().getSimInfoBean();
			}
		} else if("ecar_action_play_tts".equals(action)){ //机器播报
			String tts = intent.getStringExtra("TTS");
			MachineTTS.getInstance().speak(tts);
		} else if("from_desk_icon_action".equals(action)){ //桌面icon点击
			int code = intent.getIntExtra("code",0);
		} else if("action_com.synedex.test".equals(action)){
			EcarCdsManager.openDemoModel(); //VIP产品端Demo单独开启
		} else if ("com.android.ecar.change_vip".equals(action)) {
			// Resets the retry budget so each VIP change starts a fresh poll, whose first check
			// runs immediately.
			checkRetryCount = 0;
			mHandler.sendEmptyMessage(MSG_RETRY_CHECK);
		}else if(Intent.ACTION_TIME_TICK.equals(action)
				|| Intent.ACTION_TIME_CHANGED.equals(action)
				|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)){
			// Ticks and clock or time-zone changes all trigger the same trip time notification.
			StatisticalTripData.getInstance().notifyTripTime();
		}else if(Intent.ACTION_BATTERY_CHANGED.equals(action)){

		}else if(Intent.ACTION_POWER_DISCONNECTED.equals(action)){

		}
	}

	private final NetworkStateContext.NetStateChangedListener
			netStateChangedListener = new NetworkStateContext.NetStateChangedListener() {
		@Override
		public void onConnected() {
			SOSLogUtil.e("NetworkState", "app-module网络连接");
			// While ACC is off, a connect is only logged: Bridge is not told, and neither the time
			// check nor the threshold task is scheduled.
			if (AccStateContext.getInstance().isAccOff()) {
				SOSLogUtil.d(TAG, "网络状态变化为已连接时, acc不是on状态, return.");
				return;
			}
			Bridge.getInstance().onNetStateChanged(true);

			updateSysTime();

			taskQuickThreshSet(); // 联网后稍等十秒发一次门限配置
		}

		@Override
		public void onDisconnected() {
			SOSLogUtil.e("NetworkState", "app-module网络断开");
			Bridge.getInstance().onNetStateChanged(false);
		}
	};

	/** 更新系统时间 */
	private void updateSysTime() {
		BaseApplication app = BaseApplication.getInstance();
		// Removing the pending runnable first means several connects within 15 seconds lead to one
		// time check, 15 seconds after the last.
		mHandler.removeCallbacks(updateSysTimeRunnable);
		mHandler.postDelayed(updateSysTimeRunnable, 15 * 1000);
	}

	private static final int MSG_RETRY_CHECK = 10;

	// 延迟发送门限配置
	private void taskQuickThreshSet() {
		// The static flag is set by the delayed task itself, so once one threshold configuration
		// has run, later connects skip it.
		if (BaseApplication.TAKE_THRESH_CONF) {
			return;
		}

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SOSLogUtil.d(TAG, "ConstantUtils.setThresholdConfig()");
				ConstantUtils.getInstance().setThresholdConfig(0);
				BaseApplication.TAKE_THRESH_CONF = true;
			}
		},10 * 1000);
	}

	/**
	 * Returns early, only logging, when the network is down or no registration info is present;
	 * otherwise it creates a DownloadPositionDao whose success callback is empty and whose failure
	 * callback only logs.
	 */
	private void downPositionInfo() {
		BaseApplication baseApplication = BaseApplication.getInstance();
		if (!SystemTools.isNetworkAvailable(baseApplication)) {
			SOSLogUtil.e(TAG, "---downPositionInfo() 当前网络不可用！");
			return;
		}

		if(CheckUtil.getInstance().getRegisterInfoBean() == null){
			SOSLogUtil.e(TAG, "---downPositionInfo() 注册信息为空！");
			return;
		}

			DownloadPositionDao dao = new DownloadPositionDao();
			dao.setRequestListener(new RequestListener() {
				@Override
				public void onSuccess(Object objValue) {
				}

				@Override
				public void onFailure(String code, String msg) {
					SOSLogUtil.e(TAG, "---downPositionInfo()：onFailure("+code+","+msg+")");
				}
			},null);
	}

	private final Runnable updateSysTimeRunnable = new Runnable() {
		@Override
		public void run() {
			SOSLogUtil.d(TAG, "检验当前时间");
			// Asynchronous GET with no parameters; a failure is only logged and nothing retries it
			// until the next connect.
			HttpCall.getInstance().doAsynGet(HttpConfig.UPDATE_SYSTEM_TIME, null, new ResultCallback() {
				public void onFail(Throwable t, int errorCode, String strMsg) {
					SOSLogUtil.e(TAG, "检验时间失败 : " + errorCode + " : " + strMsg);
				}

				public void onSuccess(String strMsg) {
					SysTime sysTime = JsonParsingUtils.jsonToObjectForGson(strMsg, SysTime.class);
					// A response that Gson cannot parse into SysTime is ignored.
					if (sysTime == null) {
						return;
					}

					long serverTime = sysTime.getTime();
					SOSLogUtil.d(TAG, "服务器时间 : " + sysTime);
					FloatTailHelper.INSTANCE.onSysTimeUpdated(serverTime);
				}
			});
		}
	};

	/**
	 * Counts retries in the current VIP-change poll; the poll stops once it exceeds
	 * CHECK_RETRY_MAX.
	 */
	private int checkRetryCount = 0;
	private static final int CHECK_RETRY_MAX = 5;
	/**
	 * Each MSG_RETRY_CHECK builds a new Register and starts a query whose callbacks come from
	 * getRequestListener2; exceptions while starting it are printed rather than thrown.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			final int what = msg.what;
			if (what == MSG_RETRY_CHECK) {
				try {
					new Register(BaseApplication.getInstance(), "1").startQueryRegister(getRequestListener2());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return false;
		}
	});

	/**
	 * Success removes any queued retry and sends the change-mobile broadcast; a failed check or a
	 * request failure calls retry.
	 */
	private ResultCallback2<CheckBean> getRequestListener2() {
		return new ResultCallback2<CheckBean>() {
			@Override
			public void onSuccess(CheckBean checkBean) {
				try {
					boolean ok = CheckUtil.getInstance().isCheckOK(checkBean);
					if (ok) {
						SOSLogUtil.d("FirstScene", "续费后轮询自检成功.");
						mHandler.removeMessages(MSG_RETRY_CHECK);
						CheckUtil.sendChangeMobileBroadcast("MultiReceiver.change_vip.自检成功");
					} else {
						retry();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Throwable t, int errCode, String msg) {
				try {
					retry();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void retry() {
				checkRetryCount++;
				SOSLogUtil.d("FirstScene", "第" + checkRetryCount + "次重试.");
				// The count goes up before the comparison, so failures 1 to 5 each queue another
				// attempt and the sixth makes it 6, which stops the poll: at most six checks per
				// VIP change.
				if (checkRetryCount > CHECK_RETRY_MAX) {
					SOSLogUtil.d("FirstScene", "超过最大重试次数, 不再重试.");
					mHandler.removeMessages(MSG_RETRY_CHECK);
					return;
				}

				mHandler.sendEmptyMessageDelayed(MSG_RETRY_CHECK, 5 * 1000);
			}
		};
	}

	/**
	 * Registers the network listener with NetworkStateContext; call release with the same instance
	 * to unregister it.
	 */
	public void init() {
		NetworkStateContext networkStateContext = NetworkStateContext.getInstance();
		networkStateContext.registerNetStateChangeListener(netStateChangedListener);
	}

	public void release() {
		NetworkStateContext networkStateContext = NetworkStateContext.getInstance();
		networkStateContext.unregisterNetStateChangeListener(netStateChangedListener);
	}
}
