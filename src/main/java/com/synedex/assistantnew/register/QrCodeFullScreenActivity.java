/*
 * Full-screen variant of the QR registration screen; it sets the layout supplied by
 * MachineScreenProxy in onCreate so the base class can find its views in onPostCreate.
 */
package com.synedex.assistantnew.register;

import android.os.Bundle;
import android.view.Window;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.machine.screen.MachineScreenProxy;

/**
 * 描述备注：全屏显示二维码
 */
public class QrCodeFullScreenActivity extends QrCodeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layoutId = MachineScreenProxy.getProxy().QrCodeFullScreenActivityLayoutId();
        SOSLogUtil.i(TAG,"---onCreate---" + Integer.toHexString(layoutId));

        setContentView(layoutId);
    }
}
