/*
 * Half-screen variant of the QR screen with a transparent background. It shows either a register
 * prompt or a modify-info prompt, chosen by EXTRA_QRCODE_TYPE. Because startQuery is overridden,
 * only the register type polls for activation, and the playTip override silences the tip sound.
 * The screen closes from its close button or when a local change-mobile broadcast arrives; that
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.synedex.assistantnew.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.log.SOSLogUtil;

public class QrCodeHalfScreenActivity extends QrCodeBaseActivity implements View.OnClickListener {

    public static final String EXTRA_QRCODE_TYPE = "extra_qrcode_type";
    public static final int QRCODE_TYPE_REGISTER = 0;
    public static final int QRCODE_TYPE_MODIFY_INFO = 1;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        // A missing extra defaults to the register type; any other unknown value leaves both tip
        // texts empty.
        type = intent.getIntExtra(EXTRA_QRCODE_TYPE, QRCODE_TYPE_REGISTER);
        String from = intent.getStringExtra("from");
        SOSLogUtil.e(TAG, "开始弹出二维码页面 : " + from);
        // The layout must be set here, before the base onPostCreate looks up the QR and info
        // views.
        setContentView(R.layout.dpj_revision_activity_qrcode_half_screen);

        registerChangeMobileReceiver();

        findViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterChangeMobileReceiver();
    }

    @Override
    public void playTip() {
        //关闭音频播放提示
    }

    private void findViews() {
        View closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);

        TextView tipTv = findViewById(R.id.scan_tip);
        TextView subTipTv = findViewById(R.id.scan_tip_2);

        String tip = "";
        String subTip = "";
        switch (type) {
            case QRCODE_TYPE_REGISTER:
                tip = "扫描二维码激活SIM卡，领取车主会员";
                subTip = "车主会员包含：SIM卡流量、人工后台服务、在线查车、\n行车轨迹、移动提醒、行车报告等功能";
                break;
            case QRCODE_TYPE_MODIFY_INFO:
                tip = "扫描二维码补充用户信息";
                subTip = "补充资料后即可开通会员";
                break;
            default:
                break;
        }

        tipTv.setText(tip);
        subTipTv.setText(subTip);
    }

    @Override
    public void startQuery() {
        // For the modify-info type the code is shown but no status polling starts, so the screen
        // closes only through the button or the broadcast.
        if (type == QRCODE_TYPE_REGISTER) {
            super.startQuery();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            finish();
        }
    }

    private ChangeMobileReceiver changeMobileReceiver;

    private void registerChangeMobileReceiver() {
        // The null check stops a second call from registering a duplicate receiver; unregistering
        // sets the field back to null so it can be registered again.
        if (changeMobileReceiver == null) {
            changeMobileReceiver = new ChangeMobileReceiver();
            IntentFilter intentFilter = new IntentFilter("com.android.ecar.change_mobile.check");
            // Registered with LocalBroadcastManager on the application context, so only broadcasts
            // sent in-process through that manager reach it.
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(changeMobileReceiver, intentFilter);
        }
    }

    private void unregisterChangeMobileReceiver() {
        if (changeMobileReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(changeMobileReceiver);
            changeMobileReceiver = null;
        }
    }

    private class ChangeMobileReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 手机绑定解绑监听
            finish();

        }
    }
}
