/*
 * Runs the settings page. It shows the product name, WeChat nickname and avatar, version, IMEI,
 * ICCID and a fixed QR code, and handles back, cache clearing, upgrade and a hidden tap counter.
 * newInstance stores the product name in the arguments, initView reads it and wires the click
 * listeners, and setViewData fills the views. Back navigation, from the back button or the
 * hardware back key, calls the optional IBack callback and then pops the fragment back stack.
 * onResume and onPause bracket a timing event for the page.
 */
package com.synedex.assistantnew.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.CodeUtils;
import com.synedex.assistantnew.utils.EcarUtils;
import com.synedex.assistantnew.utils.GlideCacheUtils;
import com.synedex.assistantnew.utils.SharedPreferencesUtils;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.assistantnew.utils.SystemTools;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.machine.screen.MachineScreenProxy;
import com.synedex.update.manager.UpgradeManger;

public class SettingFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "SettingFragment";

    /**
     * Argument key shared by newInstance and initView; both must use it for the product name to
     * appear.
     */
    private static final String ARG_PRODUCTNAME = "productName";

    private TextView tv_version;
    private TextView tv_imei;
    private TextView tv_iccid;
    private View rel_back,v_upgrade;
    private ImageView setting_ecode_img;
    private TextView tv_wechat_name;
    private ImageView iv_wechat_name;
    /**
     * Counts taps on the QR image; onClick decides when it fires and resets.
     */
    private int clickCout = 0;
    /**
     * Optional listener set through setBack; it is notified before the back stack is popped and
     * skipped when null.
     */
    private IBack iBack;
    public void setBack(IBack iBack){
        this.iBack = iBack;
    }
    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * @param productName
     * @return A new instance of fragment SettingFragment.
     */
    public static SettingFragment newInstance(String productName) {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCTNAME, productName);
        fragment.setArguments(args);
        return fragment;
    }

    public interface IBack{
        void onBack();
    }
    @Override
    public int setLayoutId() {
        return MachineScreenProxy.getProxy().SettingsFragmentLayoutId();
    }


    @Override
    public void initView(View view) {
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_imei = (TextView) view.findViewById(R.id.tv_imei);
        tv_iccid = (TextView) view.findViewById(R.id.tv_iccid);
        tv_wechat_name = (TextView) view.findViewById(R.id.wechat_name_tv);
        iv_wechat_name = view.findViewById(R.id.wechat_name_iv);
        TextView product_name_tv = view.findViewById(R.id.product_name_tv);

        setting_ecode_img = (ImageView) view.findViewById(R.id.setting_ecode_img);
        setting_ecode_img.setOnClickListener(this);
        rel_back = view.findViewById(R.id.mine_back_btn);
        rel_back.setOnClickListener(this);
        v_upgrade = view.findViewById(R.id.v_upgrade);
        v_upgrade.setOnClickListener(this);
        view.findViewById(R.id.tv_clean).setOnClickListener(this);
        // Without arguments, e.g. when built with the empty constructor instead of newInstance,
        // the product name view keeps its layout text.
        if (getArguments() != null) {
            product_name_tv.setText(JavaClassUtil.getNonNullString(getArguments().getString(ARG_PRODUCTNAME)));
        }
    }

    @Override
    public void setViewData(View view) {
        String versionName = SystemTools.getVersionName(getActivity());
        String deviceImeiNumber = StringUtil.putString(SystemTools.getDeviceImeiNumber(getActivity()), " ");
        String iccidNumber = StringUtil.putString(SystemTools.getIccidNumber(getActivity()), " ");
        CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();

        // Nickname and avatar start null and stay null when no registration info exists;
        // getNonNullString is applied before they reach the text view and Glide.
        String wechatName = null, headIcon = null;
        if (registerInfoBean != null) {
            wechatName = registerInfoBean.getWechatName();
            headIcon = registerInfoBean.getUserImage();
        }
        wechatName = JavaClassUtil.getNonNullString(wechatName);
        headIcon = JavaClassUtil.getNonNullString(headIcon);
        tv_wechat_name.setText(wechatName);
        // skipMemoryCache makes Glide bypass its memory cache for the avatar, and CircleCrop crops
        // it to a circle.
        Glide.with(getActivity()).load(headIcon).skipMemoryCache(true).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_wechat_name);

        tv_imei.setText(getString(R.string.setting_imei, deviceImeiNumber));
        tv_iccid.setText(getString(R.string.setting_iccid, iccidNumber));
        tv_version.setText(getString(R.string.setting_version, versionName));

        // The upgrade entry is only ever made visible here, never hidden, so its layout default
        // decides what shows when no new version exists.
        if(UpgradeManger.getInstance().hasNewVersion()){
            v_upgrade.setVisibility(View.VISIBLE);
        }

        Bitmap bitmap;
        String content = "http://weixin.qq.com/r/EXAMPLE_ACCOUNT_ID";
        // This QR code encodes a fixed address at 120 by 120, not device data.
        bitmap = CodeUtils.createImage(content, 120, 120, BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        setting_ecode_img.setImageBitmap(bitmap);
        View  mainView = getView();
        // Taking focus lets the root view receive key events. A back key-down becomes a click on
        // the back button, so both paths run the same onClick code, and returning true consumes
        // it; key-up and other keys return false.
        if(mainView != null) {
            mainView.setFocusable(true);
            mainView.setFocusableInTouchMode(true);
            mainView.requestFocus();
            mainView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        rel_back.performClick();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_back_btn:
                if(iBack != null){
                    iBack.onBack();
                }
                getFragmentManager().popBackStack();
                break;
            case R.id.setting_ecode_img:
                // Post-increment compares the old count: taps 1 to 10 see 0 to 9 and do nothing,
                // while the 11th tap sees 10, resets the count to 0 and calls EcarUtils.verify.
                if(clickCout++ >= 10) {
                    clickCout = 0;
                    EcarUtils.verify(getActivity());
                }
                break;
            case R.id.tv_clean:
                AppDataEvent.upEvent("清除缓存");
                cleanCacheAD();
                break;
            case R.id.v_upgrade:
                AppDataEvent.upEvent("新版本升级");
                UpgradeManger.getInstance().appInstall(getActivity());
                break;
        }
    }

    /**
     * Flag 0 here and 1 in onPause record each visit under the same page label.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppDataEvent.addUpTime(0, "设置页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppDataEvent.addUpTime(1, "设置页面");
    }

    /**
     * Any hint change, visible or not, pops the back stack, so this page closes whenever its host
     * reports a visibility change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getFragmentManager().popBackStack();
    }

    /**
     * Removes the key_ad preference, queries and then clears all Glide caches, and confirms with a
     * short toast.
     */
    private void cleanCacheAD() {
        SharedPreferencesUtils.remove(BaseApplication.getInstance(),"key_ad");
        GlideCacheUtils.getInstance().getCacheSize(getActivity());
        GlideCacheUtils.getInstance().clearImageAllCache(getActivity());
        Toast.makeText(getActivity(), "缓存已清除", Toast.LENGTH_SHORT).show();
    }
}
