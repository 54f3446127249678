package com.synedex.assistantnew.video.down;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.utils.CodeUtils;

/**
 * 通话中请求手机接入而手机不在线时打开：显示下载手机APP的二维码
 */
public class DownPhoneAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_phone_app);
        ImageView qrCode = (ImageView) findViewById(R.id.iv_down_app_qrcode);
        qrCode.setImageBitmap(CodeUtils.createImage(this, HttpConfig.DOWN_PHONE_APP_URL, 400, 400));
        findViewById(R.id.btn_down_app_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDataEvent.upEvent(AppDataEvent.closeDownAppEvent);
                finish();
            }
        });
    }
}
