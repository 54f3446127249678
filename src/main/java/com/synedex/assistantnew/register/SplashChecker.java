/*
 * Runs the startup registration check. check uses isChecking to block overlapping runs, then
 * either posts a self-check through Register or, with no network, falls back to the cached result.
 * Both paths reduce the outcome to three flags: whether a QR or error screen was shown, whether
 * SIM info exists, and whether the device counts as registered. onCheckEnd passes these once to
 * the listener, then calls the inherited registered or unregister hook. Network-type and 5xx
 * failures also use the cached fallback, while other failures wipe the cached check data.
 */
package com.synedex.assistantnew.register;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.http.ResultCallback2;
import com.synedex.machine.ToThirdMethod;

public class SplashChecker extends BaseChecker {
    private static final String TAG = "SplashChecker";
    private CheckCallback mCheckListener;
    private boolean isChecking;
    /**
     * Volatile so that stop can reach the Register created by the latest startCheck.
     */
    private volatile Register register;

    private final ResultCallback2<CheckBean> mCheckResponseListener = new ResultCallback2<CheckBean>() {


        @Override
        public void onSuccess(CheckBean checkBean) {
            // Set for any server answer, even one that carries no data.
            BaseApplication.getInstance().isRegisterOkFlag = true;
            if (checkBean == null) {
                SOSLogUtil.e(TAG, "【注册接口】：服务器返回的data为空,执行offLine");
                offlineCheck("-1", "没有查询注册信息");
                return;
            }
            BaseApplication.getInstance().setDeviceInfo();
            //不论是否有sim都要求微车家做流控
            netControl(checkBean);


            CheckBean.RegisterInfoBean registerInfo = checkBean.getRegisterInfo();
            if (registerInfo == null) {
                onCheckEnd(false, false, false);
                return;
            }

            //是否有sim卡
            int simStatus = checkBean.getSimStatus();
            CheckBean.SimInfoBean simInfo = checkBean.getSimInfo();
            // Without SIM info, registration is judged from the mobile number, which must be
            // non-empty and must not start with "SK"; "SK001" or "" gives false. putSIMProperty
            // receives -1 in place of a free-flow value.
            if (simInfo == null) {
                ToThirdMethod.putSIMProperty(simStatus, -1);
                String mobile = registerInfo.getMobile();
                boolean regSuccess = !TextUtils.isEmpty(mobile) && !mobile.startsWith("SK");
                onCheckEnd(false, false, regSuccess);
            } else {
                ToThirdMethod.putSIMProperty(simStatus, simInfo.getFreeFlow());
                //有注册时间即已注册
                String registerTime = simInfo.getRegisterTime();
                onCheckEnd(false, true, !TextUtils.isEmpty(registerTime));
            }


        }

        @Override
        public void onFail(Throwable t, int errorNo, String strMsg) {
            SOSLogUtil.e(TAG, "【新注册接口】：错误码：" + errorNo + ",错误信息：" + strMsg);

            boolean notNetException = true;


            if (strMsg == null) {
                strMsg = "返回数据错误";
            }
            // Messages are matched by substring in this order, and any of the four exception names
            // or a 5xx code counts as a network or server failure. So errorNo 503 goes to the
            // cached fallback, while errorNo 400 with an ordinary message clears all data and
            // shows the error screen.
            if (strMsg.contains("UnknownHostException")) {
                strMsg = "网络连接异常";
                notNetException = false;
            } else if (strMsg.contains("SocketTimeoutException")) {
                strMsg = "网络发送超时";
                notNetException = false;
            } else if (strMsg.contains("ConnectException")) {
                strMsg = "网络连接失败";
                notNetException = false;
            } else if (strMsg.contains("SocketException")) {
                strMsg = "网络发送失败";
                notNetException = false;
            } else if (errorNo >= 500 && errorNo < 600) {
                notNetException = false;
            }

            if (!notNetException) {
                offlineCheck(errorNo + "", strMsg);
            } else {

                CheckUtil.getInstance().cleanAllData("SplashChecker.onFail.notNetException");
                //唤醒登录二维码页面
                showError(errorNo + "", strMsg);
                // needShowQRCode is true because showError has already opened the error screen.
                onCheckEnd(true, false, false);
            }

        }


    };

    @Override
    public void check(boolean needAuth, CheckCallback listener) {
        // A second call while a check is running is ignored along with its listener, so that
        // caller is never notified.
        if (isChecking) {
            SOSLogUtil.i(TAG, "isChecking=true");
            return;
        }
        isChecking = true;
        mCheckListener = listener;
        if (SystemTools.isNetworkAvailable(BaseApplication.getInstance())) {
            startCheck();
        } else {
            offlineCheck("-1", "没有连接到网络");
        }


    }

    @Override
    public void stop() {
        // Clearing isChecking lets a new check start, and detaching the Register's callback stops
        // a late response from reaching mCheckResponseListener.
        isChecking = false;
        if (register != null) {
            register.stopQueryRegister();
        }
    }

    private void startCheck() {
        // A fresh Register with the active scene type is made for each check.
        register = new Register(BaseApplication.getInstance(), Register.SCENE_TYPE_ACTIVE);
        register.startQueryRegister(mCheckResponseListener);
    }

    private void offlineCheck(String errorCode, String strMsg) {
        SOSLogUtil.i(TAG, "offline check:" + strMsg);
        CheckBean checkBean = CheckUtil.getInstance().getCheckBean();
        // With no cached result, the error screen opens with the given code and message, and the
        // check ends with needShowQRCode true.
        if (checkBean == null) {
            Context context = BaseApplication.getInstance();
            Intent intent = new Intent(context, QrCodeFullScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Register.EXTRA_KEY_SHOW_ERROR_CODE, errorCode);
            intent.putExtra(Register.EXTRA_KEY_SHOW_ERROR_MSG, strMsg);
            context.startActivity(intent);

            onCheckEnd(true, false, false);
        } else {
            BaseApplication.getInstance().setDeviceInfo();

            CheckBean.RegisterInfoBean registerInfoBean = checkBean.getRegisterInfo();
            if (registerInfoBean == null) {
                onCheckEnd(false, false, false);
                return;
            }

            //根据本地缓存的自检结果校验是否注册
            CheckBean.SimInfoBean simInfo = checkBean.getSimInfo();
            // Cached results follow the same registration rules as a live response: the mobile
            // prefix when there is no SIM info, and the register time when there is.
            if (simInfo == null) {
                String mobile = registerInfoBean.getMobile();
                boolean isReg = !TextUtils.isEmpty(mobile) && !mobile.startsWith("SK");
                onCheckEnd(false, false, isReg);
            } else {
                String registerTime = simInfo.getRegisterTime();
                boolean register = !TextUtils.isEmpty(registerTime);
                onCheckEnd(false, true, register);
            }
        }

    }

    private void onCheckEnd(boolean needShowQRCode, boolean hasSim, boolean registered) {
        // isChecking is reset before notifying. The listener is called once and then cleared, so a
        // repeated onCheckEnd does not notify it again.
        isChecking = false;
        if (mCheckListener != null) {
            mCheckListener.onCheckEnd(needShowQRCode, hasSim, registered);
        }
        mCheckListener = null;

        // Only a device with SIM info that is not registered takes the unregister hook; every
        // other combination, including no SIM info, takes registered.
        if (!registered && hasSim) {
            unregister();
        } else {
            registered();
        }
    }

    /**
     * 微车家流控
     */
    private void netControl(CheckBean checkBean) {

        checkBean.getSimInfo();
        // Applies Wi-Fi AP usability from the response through CheckUtil, tagged with the caller
        // name.
        CheckUtil.settingWiFiApUsable(checkBean, "SplashChecker.netControl()");

    }

    private void showError(String errCode, String strMsg) {
        Context context = BaseApplication.getInstance();
        Intent intent = new Intent(context, QrCodeFullScreenActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Register.EXTRA_KEY_SHOW_ERROR_CODE, errCode);
        intent.putExtra(Register.EXTRA_KEY_SHOW_ERROR_MSG, strMsg);
        context.startActivity(intent);
    }

}
