/*
 * Acts as a pass-through screen for renewal. It reads the registration and SIM records cached in
 * CheckUtil. If no activation is recorded it sends the user to SplashActivity; otherwise it opens
 * the webview action with a WEB_OPEN_VIP URL built from the registration fields. It sets no layout
 * and finishes in onResume, so it closes as soon as it reaches the foreground.
 */
package com.synedex.assistantnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.register.SplashActivity;

/**
 * 价格变现方式 -> 续费
 */
public class EcarRenewActivity extends Activity {

    public static final String TAG = "EcarRenewActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SOSLogUtil.i(TAG, "EcarRenewActivity : --onCreate--");
        super.onCreate(savedInstanceState);

        CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        CheckBean.SimInfoBean simInfoBean = CheckUtil.getInstance().getSimInfoBean();
        // Activation counts as missing when either record is null or the SIM record's register
        // time is empty.
        if (registerInfoBean == null || simInfoBean == null || TextUtils.isEmpty(simInfoBean.getRegisterTime())) {
            Toast.makeText(this, "未检测到激活记录，正在启动行车SOS..", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent();
            intent.setClass(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {

            String cid = String.valueOf(registerInfoBean.getCid());
            String platformstermina = registerInfoBean.getPlatformsTerminalId();    // 设备平台 id机器码
            String term = registerInfoBean.getTerminalid();
            String phone = registerInfoBean.getMobile();
            int memberType = CheckUtil.getInstance().getMemberState();
            String iccid = registerInfoBean.getImsi();

            // Parameters are joined as raw strings, so a null field becomes the text "null".
            // isMember carries the integer from getMemberState, and iccid is filled from getImsi.
            String url = HttpConfig.WEB_OPEN_VIP
                    + "?cid=" + cid
                    + "&platformsTerminalId=" + platformstermina
                    + "&terminalid=" + term
                    + "&mobile=" + phone
                    + "&isMember=" + memberType
                    + "&iccid=" + iccid;

            String platformsTerminalId = registerInfoBean.getPlatformsTerminalId();

            // The target is chosen by the action string rather than by class, so any activity
            // declaring this action gets the url and platformsTerminalId extras.
            Intent intent = new Intent("com.synedex.assistantnew.webview");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("platformsTerminalId", platformsTerminalId);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        SOSLogUtil.i(TAG, "EcarRenewActivity : --onResume--");
        super.onResume();

        // Finishes on the first resume, after onCreate has already requested the next screen, so
        // this activity never stays visible.
        finish();
    }


    @Override
    public void onDestroy() {
        SOSLogUtil.i(TAG, "EcarRenewActivity : --onDestroy--");
        super.onDestroy();

    }
}
