/*
 * Performs a delayed registration self-check and decides whether to show the QR-code registration
 * page. check() records the boot flag and the callback, then waits 40 seconds. It then either
 * queries registration online through Register or analyses the cached CheckBean offline. Both
 * paths meet in analysisCheckBean, which, only for boot-triggered checks with a SIM present,
 * publishes SIM properties and either opens the QR page or ends. isChecking blocks overlapping
 * checks until onCheckEnd or stop resets it, and the callback is notified at most once per check.
 */
package com.synedex.assistantnew.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.BaseChecker;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckCallback;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.QrCodeHalfScreenActivity;
import com.synedex.assistantnew.register.Register;
import com.synedex.assistantnew.tts.proxy.MachineTTS;
import com.synedex.assistantnew.utils.ConstantUtils;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.http.ResultCallback2;
import com.synedex.machine.ToThirdMethod;

public class BootServiceChecker extends BaseChecker {

	private static final String TAG = "BootServiceChecker";

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this checker, so the
	 * delayed check and its follow-up steps run on that thread.
	 */
	private final Handler mHandler = new Handler();	 // 检查中相关流程使用的Handler

	private CheckCallback mCheckListener;

	private boolean isFromBoot;                      // 是否来自开机流程

    private boolean isChecking;                      // 是否正在检查
    /**
     * Assigned only when an online check starts; stop() uses it to cancel the query in progress.
     */
    private volatile Register register;

    // 结果回调
    private final ResultCallback2<CheckBean> mCheckResponseListener = new ResultCallback2<CheckBean>() {
        @Override
        public void onSuccess(CheckBean bean) {
            BaseApplication.getInstance().isRegisterOkFlag = true;//全局标志: 正常注册流程走了
            analysisCheckBean(bean, true);
            BaseApplication.getInstance().setDeviceInfo();
            CheckUtil.settingWiFiApUsable(bean, "BootService");
        }

        @Override
        public void onFail(Throwable e, int errorCode, String errorMsg) {
            SOSLogUtil.e(TAG, "【新注册接口】：错误码：" + errorCode + ",错误信息：" + errorMsg);
            // A null message is replaced so that showError and the log always receive text.
            if (errorMsg == null) {
                errorMsg = "返回数据错误";
            }
            // A manual check ends on any failure. A boot check sends error codes that Register
            // recognises to showError, and every other failure falls back to the cached data.
            if (!isFromBoot) {// 非开机触发
                onCheckEnd();
            } else {
                // 是bootService触发的
                if (Register.contains(errorCode + "")) {
                    showError(errorCode + "", errorMsg);
                } else {
                    // 使用缓存进行离线检查
                    SOSLogUtil.e(TAG, "自检onFailure，执行offLine");
                    offlineCheck();
                }
            }
        }
    };

	@Override
	public void check(boolean isFromBoot, CheckCallback listener) {
        SOSLogUtil.i(TAG, "isChecking=" + isChecking + ",isBoot=" + isFromBoot + ",isFromBoot=" + this.isFromBoot);

        // 先手动触发、再开机触发时，记下开机标识
        if (!this.isFromBoot && isFromBoot) {
            this.isFromBoot = true;
        }

        if (isChecking) {
            return;
        }
        isChecking = true; //只能进入下面的一次
        // Once a new check actually starts, the incoming value replaces whatever the flag held
        // before.
        this.isFromBoot = isFromBoot;
        this.mCheckListener = listener;
        // Network availability is sampled when the 40-second delay expires, not when check() is
        // called.
        mHandler.postDelayed(() -> {
            if (SystemTools.isNetworkAvailable(BaseApplication.getInstance())) {
                SOSLogUtil.e(TAG, "开始自检，sceneType=1");
                startCheck();
            } else {
                SOSLogUtil.e(TAG, "开始自检，无网络,执行offLine");
                offlineCheck();
            }
        }, 40 * 1000L);
	}

	@Override
    public void stop() {
        // A null token removes every posted callback, which cancels the pending delayed check.
        mHandler.removeCallbacksAndMessages(null);
		isChecking = false;
		if (register != null) {
			register.stopQueryRegister();
		}
    }

    /**
     * 离线检查(使用车机缓存)
     */
    private void offlineCheck() {
        SOSLogUtil.e(TAG, "---offline--- ");
        // The cached bean may be null; analysisCheckBean then takes its no-cache branch.
        analysisCheckBean(CheckUtil.getInstance().getCheckBean(), false);
    }

    /**
     * 分析成功回调的数据
     *
     * @param bean     请求返回的数据bean
     * @param isOnline 有无网络
     */
    private void analysisCheckBean(final CheckBean bean, boolean isOnline) {
        if (!isFromBoot) { // 非开机触发则直接结束
            onCheckEnd();
            return;
        }

        //判断是否已经有sim卡存在
        String mIccid = SystemTools.getIccidNumber(BaseApplication.getInstance());
        // An empty ICCID is taken to mean there is no SIM, and the check ends without publishing
        // any SIM property.
        if (TextUtils.isEmpty(mIccid)) {
            SOSLogUtil.e(TAG, "自检失败，没有检测到SIM卡，不作处理");
            onCheckEnd();
            return;
        }

        boolean isEcarSim = false;
        boolean isRegister = false;
        StringBuilder sb = new StringBuilder();              //拼接打印信息
        sb.append(isOnline ? "有网络" : "无网络").append("自检完成, ");
        boolean hasBean = bean != null;
        if (hasBean) {
            // Both flags come from CheckUtil's stored state, not from the bean passed in.
            isEcarSim = CheckUtil.getInstance().isEcarSim();
            isRegister = CheckUtil.getInstance().isRegister(TAG);            //判断车机是否注册
            sb.append("有数据, ").append(isEcarSim ? "EcarSim" : "NotEcarSim").append(isRegister ? "已注册" : "未注册");

            int simStatus = bean.getSimStatus();             //sim卡状态
            CheckBean.SimInfoBean info = bean.getSimInfo();
            if (isEcarSim) {  //当是翼卡sim的情况，才发
                int freeFlow = info.getFreeFlow();           //流量包
                ToThirdMethod.putSIMProperty(simStatus, freeFlow);
            } else {
                SOSLogUtil.e(TAG, "请求自检成功，不是翼卡的卡");
                // For a SIM that fails isEcarSim, -1 is published in place of the free-flow value.
                ToThirdMethod.putSIMProperty(simStatus, -1);
            }
            if (isRegister) {
                registered();
                ConstantUtils.getInstance().setThresholdConfig(0);
            }
        } else { //无缓存的情况
            // Both flags stay false here, so the decision below always ends the check without
            // showing the QR code.
            sb.append("无缓存数据, ").append("视为EcarSim ").append("NotRegister");
        }
        SOSLogUtil.d(TAG, sb.toString());

        /* 判断条件：是翼卡的sim卡且未注册，就走手机扫码流程
         */
        if (isEcarSim && !isRegister) {
            startQrCode();
        } else {
            onCheckEnd();
        }
	}
	
	/** 检查结束 */
	private void onCheckEnd() {
	    // The listener always receives true, false, false whatever the outcome. Clearing it
	    // afterwards makes any later call notify nobody.
	    isChecking = false;
		if (mCheckListener != null) {
            mCheckListener.onCheckEnd(true, false, false);
		}
		mCheckListener = null;
	}
	
	/** 弹出二维码或其他View供注册绑定*/
	private void startQrCode() {
        SOSLogUtil.d(TAG, "startQrCode isFromBoot ? " + isFromBoot);
		if (!isFromBoot) {
			onCheckEnd();
			return;
		}
		
		// A configuration flag can suppress the QR page; the check then ends without updating the
		// counter.
		boolean refuseBoot = EcarConf.getInstance().refuseBootQrCode();
		SOSLogUtil.d(TAG, "startQrCode refuseBootQrCode ? " + refuseBoot);
		if (refuseBoot) {
            SOSLogUtil.d(TAG, "startQrCode() 配置文件不允许弹出二维码");
			onCheckEnd();
			return;
		}
		
		final Context ctx = BaseApplication.getInstance();
        Intent qrIntent = new Intent();
        qrIntent.setClass(ctx, QrCodeHalfScreenActivity.class);
        qrIntent.putExtra("extra_qrcode_type", 0); // 扫码页的风格
        qrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The start may be vetoed by the top activity, but the counter below is still updated.
        startQrCodeActivity(ctx, qrIntent);
        if (isFromBoot) {
            // 开机时才更新
            try {
                SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(BaseApplication.getInstance());
                // The count is stored in preferences and survives restarts, growing by one for
                // each boot-triggered QR step. For example, a stored 29 becomes 30, and from then
                // on every such boot also speaks the prompt.
                int accUnregistCount = sp.getInt("sp_acc_unregisted_count", 0) + 1;
                sp.edit().putInt("sp_acc_unregisted_count", accUnregistCount).apply();
                SOSLogUtil.d(TAG, "第" + accUnregistCount + "次ACC未注册");
                if (accUnregistCount >= 30) {
                    MachineTTS.getInstance().speak("点击屏幕弹窗或\"车主服务\", 扫码激活SIM卡, 获得流量和行车服务");
                }
            } catch (Exception e) {
                SOSLogUtil.e(TAG, "更新自检次数异常 : " + e.getMessage());
            }
        }
        unregister();
		onCheckEnd();
	}
	
	private void startCheck() {
		// Kept in a field so stop() can cancel the query.
		register = new Register(BaseApplication.getInstance(), "1");
		register.startQueryRegister(mCheckResponseListener);
	}
	
	private void showError(String errorCode, String errorMsg) {
        SOSLogUtil.d(TAG, "showError:" + errorCode + ", " + errorMsg);
		BaseApplication.getInstance().setDeviceInfo();
		if (EcarConf.getInstance().refuseBootQrCode()) {
            SOSLogUtil.d(TAG, "showError() 配置文件不允许弹出二维码.");
			onCheckEnd();
			return;
		}
		
		onCheckEnd();
	}

    private void startQrCodeActivity(Context ctx, Intent intent) {
        String actionName = "开机自检弹出二维码";
        // When the top activity refuses to start another activity, the QR page is skipped without
        // any further action.
        if (BaseApplication.topActivityAbortStartAnother(actionName)) {
            // 操作被终止
            return;
        }
        ctx.startActivity(intent);
    }
}
