/*
 * Shows a QR code image whose URL arrives as an intent extra, together with two fixed tip texts
 * and the device's IMEI, ICCID and app version name, in a screen the user closes with a close
 * button that finishes the activity. Callers launch it through start(), which builds the intent
 * and puts the URL under EXTRA_QRCODE_URL; onCreate reads that same extra back and hands it to
 * Glide for loading into the image view.
 */
package com.synedex.assistantnew.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.assistantnew.utils.SystemTools;

public class AuthenticationDialogActivity extends FragmentActivity {

    /**
     * Intent key shared by start() and onCreate for the QR code URL.
     */
    public static final String EXTRA_QRCODE_URL = "extra_qrcode_url";

    public static void start(Context context, String qrcodeUrl) {
        Intent intent = new Intent(context, AuthenticationDialogActivity.class);
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, throws unless FLAG_ACTIVITY_NEW_TASK is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_QRCODE_URL, qrcodeUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_half_screen);
        Intent intent = getIntent();
        String qrCodeUrl = intent.getStringExtra(EXTRA_QRCODE_URL);
        ImageView qrcodeIv = findViewById(R.id.qrcode_image);
        // The memory cache is skipped, so reopening the screen for the same URL does not reuse a
        // bitmap held in memory from an earlier load.
        Glide.with(this).load(qrCodeUrl)
                .skipMemoryCache(true)
                .into(qrcodeIv);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tipTv = findViewById(R.id.scan_tip);
        TextView tipTv2 = findViewById(R.id.scan_tip_2);
        tipTv.setText("扫描二维码完成实名认证");
        tipTv2.setText("未实名认证无法使用流量");

        // 信息更新
        TextView iccidTv = findViewById(R.id.iccid_tv);
        TextView imeiTv = findViewById(R.id.imei_tv);
        TextView versionTv = findViewById(R.id.version_tv);
        String versionName = SystemTools.getVersionName(this);
        String iccid = StringUtil.putString(SystemTools.getIccidNumber(AuthenticationDialogActivity.this), " ");
        // Each of the three resource strings takes one format argument; the IMEI and ICCID both
        // pass through the same StringUtil.putString call with a space before being inserted.
        imeiTv.setText(getString(R.string.wechat_regist_imei, StringUtil.putString(SystemTools.getDeviceImeiNumber(AuthenticationDialogActivity.this), " ")));
        iccidTv.setText(getString(R.string.wechat_regist_iccid, iccid));
        versionTv.setText(getString(R.string.wechat_regist_version_name, versionName));
    }
}
