/*
 * Shows a QR code for offline renewal on a dialog-like screen. CreateECode builds the image with
 * CodeUtils.createImage, passing the launcher icon bitmap, and puts the result in iv_offline. Any
 * touch outside center_ll finishes the activity; inRangeOfView checks this in screen coordinates.
 */
package com.synedex.assistantnew.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.CodeUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

public class OfflineRenewalsActivity extends Activity {
    ImageView iv_offline;
    PercentLinearLayout center_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dpj_offline_renewals);
        findViews();

        CreateECode();
    }

    private void CreateECode() {

        // 拼装二维码链接
        String url = "";
        // The URL is fixed. The registration record only decides whether it is set at all; without
        // a record, createImage receives an empty string.
        CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        if (registerInfoBean != null) {
            url = "http://wechat.vendor.example/wechat/menu/redirectNew.do?menuId=2";
        }

        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Bitmap resultBitmap = CodeUtils.createImage(url, 255, 255, mBitmap);
        iv_offline.setImageBitmap(resultBitmap);
    }

    private void findViews() {
        iv_offline = findViewById(R.id.iv_offline);
        center_ll = findViewById(R.id.center_ll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only sees touches that no view consumed. Returning false leaves
        // the event unclaimed.
        if (!inRangeOfView(center_ll, event)) {
            finish();
        }
        return false;
    }

    /**
     * Compares the event's raw screen position with the view's on-screen bounds, and the edges
     * count as inside. For example, a 300x400 view at (100,200) contains x from 100 to 400 and y
     * from 200 to 600.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() < x
                || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y
                || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }
}
