/*
 * Shows a binding QR code and device details on an interaction page. The QR code is built only
 * once, the first time the lazy base class reports the page visible. Its content is the registered
 * IMEI and terminal id, appended as a query string to HttpConfig.OFF_BIND_PHONE. Each visible and
 * hidden transition records a timing event for the same page label, with flag 0 or 1. setViewData
 * fills the version, IMEI and ICCID texts through formatted string resources.
 */
package com.synedex.assistantnew.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.HttpConfig;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.CodeUtils;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.machine.screen.MachineScreenProxy;

public class InteractFragment extends BaseLazyFragment {
    private ImageView imageView;
    private final String TAG = "InteractFragment";
    private TextView tv_version, tv_imei, tv_iccid;
    /**
     * Sent as isPush=1 in every QR code query string.
     */
    int isPush = 1; //车机二维码拓任务异常推送微信通知

    @Override
    protected void onFirstUserVisible() {
        CreateECode();
        AppDataEvent.addUpTime(0, "互动页面");
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        Log.e("InteractFragment","onUserVisible");
        AppDataEvent.addUpTime(0, "互动页面");
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        Log.e("InteractFragment","onUserInvisible");
        AppDataEvent.addUpTime(1, "互动页面");
    }
    @Override
    public int setLayoutId() {
        return MachineScreenProxy.getProxy().InteractFragmentLayoutId();
    }

    @Override
    public void initView(View view) {
        imageView = view.findViewById(R.id.ecode_image);
        tv_version = view.findViewById(R.id.tv_version);
        tv_imei = view.findViewById(R.id.tv_imei);
        tv_iccid = view.findViewById(R.id.tv_iccid);
    }

    private void CreateECode() {
        //生成二维码。
        Bitmap bitmap;

        // Without registration info bindPhoneStr stays empty and the code is still generated from
        // it; with imei 123 and terminal id T9 the string ends in imei=123&terminalId=T9&isPush=1.
        CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        String bindPhoneStr = "";
        if(registerInfoBean != null) {
            String imei = registerInfoBean.getImei();//终端的imei
            String terminalid = registerInfoBean.getPlatformsTerminalId();//终端ID
            bindPhoneStr = HttpConfig.OFF_BIND_PHONE+"imei="+imei+ "&terminalId="+terminalid+"&isPush="+isPush;
        }
        // These checks come before getResources, which needs the fragment attached to an activity;
        // an early return leaves the image view unchanged.
        if(!isAdded()) return;
        Activity activity = getActivity();
        if(activity == null) return;

        // Encodes the string into a 230 by 230 bitmap and passes the launcher icon as the extra
        // bitmap argument.
        bitmap = CodeUtils.createImage(bindPhoneStr,230, 230, BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void setViewData(View view) {
        super.setViewData(view);
        String versionName = SystemTools.getVersionName(getActivity());
        String deviceImeiNumber = StringUtil.putString(SystemTools.getDeviceImeiNumber(getActivity()), " ");
        String iccidNumber = StringUtil.putString(SystemTools.getIccidNumber(getActivity()), " ");

        tv_imei.setText(getString(R.string.setting_imei, deviceImeiNumber));
        tv_iccid.setText(getString(R.string.setting_iccid, iccidNumber));
        tv_version.setText(getString(R.string.setting_version, versionName));

    }
}
