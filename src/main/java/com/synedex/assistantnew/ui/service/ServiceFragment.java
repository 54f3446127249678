/*
 * Service tab page holding a banner pager, three call buttons, an embedded user-info child
 * fragment, a pulsing tip icon and a full-screen container for settings. onCreate attaches the tip
 * animator to this fragment's lifecycle. onActivityCreated adds UserInfoWithFlowFragment and
 * watches child fragments; once a UserInfoFragment view appears, a broadcast receiver is
 * registered and the view-model observers are set up. Register info is then queried, and results
 * are pushed into that child. A change-mobile broadcast triggers a fresh query. The settings
 * button opens SettingFragment over the page, pausing the banner until the settings screen's back
 * callback. Visibility changes pause or resume the banner, stop the tip animation and record
 * timing events.
 */
package com.synedex.assistantnew.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.activity.BigScreenRevisionActivity;
import com.synedex.assistantnew.bannermul.BannerManager;
import com.synedex.assistantnew.data.http.post.bean.FindRegisterInfoBean;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.QrCodeHalfScreenActivity;
import com.synedex.assistantnew.ui.BaseLazyFragment;
import com.synedex.assistantnew.ui.SettingFragment;
import com.synedex.assistantnew.video.CallUtils;
import com.synedex.machine.screen.MachineScreenProxy;

public class ServiceFragment extends BaseLazyFragment implements View.OnClickListener {

    public static final String TAG = "ServiceFragment";

    private ViewPager mViewPager;
    private BannerManager mBannerManager;
    private FrameLayout fullViewContainer;
    private SettingFragment settingFragment;
    private String productName;
    private ChangeMobileReceiver changeMobileReceiver;
    /**
     * Built together with this fragment so onCreate can hand it the settings click listener before
     * it is added in onActivityCreated.
     */
    private final UserInfoWithFlowFragment userInfoWithFlow = new UserInfoWithFlowFragment();
    private ServiceViewModel serviceViewModel;
    private ImageView tipIv;
    private FindRegisterInfoBean registerInfoBean;
    private InnerLifecycleObserver lifecycleObserver;
    private UserInfoFragment userInfoFragment = null;
    /**
     * Stops LiveData observers from being added again when a UserInfoFragment view is recreated;
     * the query in initFlow still runs every time.
     */
    private boolean flowObserved = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleObserver = new InnerLifecycleObserver();
        getLifecycle().addObserver(lifecycleObserver);
        userInfoWithFlow.setVipClickListener(vipClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view keeps the banner its initView set up; a second manager would never get a
        // pager.
        if (mBannerManager == null) {
            mBannerManager = new BannerManager(getActivity());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered recursively, so a UserInfoFragment inside a nested child manager, not only a
        // direct child, also triggers the setup below.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(callbacks, true);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.user_info_container, userInfoWithFlow)
                .commitAllowingStateLoss();
        // tipIv is assigned in initView, so this relies on initView having run before this point.
        lifecycleObserver.play(tipIv);
    }

    private final FragmentManager.FragmentLifecycleCallbacks callbacks = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            if (f instanceof UserInfoFragment) {
                // Always points at the UserInfoFragment whose view was created most recently;
                // receiver registration ignores repeat calls because of its null check.
                userInfoFragment = (UserInfoFragment) f;
                ServiceFragment.this.registerChangeMobileReceiver();
                ServiceFragment.this.initFlow();
            }
        }
    };

    private final View.OnClickListener vipClickListener = v -> {
        if (v.getId() == R.id.settings_btn) {
            AppDataEvent.upEvent("进入设置");
            // The banner is paused while settings cover the page and resumed in the settings
            // screen's onBack.
            mBannerManager.onPause();
            jumpToSettingsFragment();
        }
    };

    private class ChangeMobileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 账户信息量存在变化，需要更新
            refreshUI();
        }
    }

    private void registerChangeMobileReceiver() {
        if (changeMobileReceiver == null) {
            changeMobileReceiver = new ChangeMobileReceiver();
            IntentFilter filter = new IntentFilter("com.android.ecar.change_mobile.check");
            // Registered with the application's LocalBroadcastManager, so it keeps receiving after
            // this fragment's view is gone; it is removed only in onDestroy.
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(changeMobileReceiver, filter);
        }
    }

    private void unregisterChangeMobileReceiver() {
        if (changeMobileReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(changeMobileReceiver);
            changeMobileReceiver = null;
        }
    }

    private void refreshUI() {
        // The result is delivered through the register-info LiveData that initFlow observes, not
        // returned here.
        serviceViewModel.queryRegisterInfo();
    }

    @Override
    protected void onFirstUserVisible() {
        AppDataEvent.addUpTime(0, "服务页面");
    }

    @Override
    public int setLayoutId() {
        return MachineScreenProxy.getProxy().ServiceFragmentLayoutId();
    }

    @Override
    public void initView(View rootView) {
        //touch事件；
        rootView.findViewById(R.id.ptt_revision).setOnClickListener(this);
        rootView.findViewById(R.id.driving_com_revision).setOnClickListener(this);
        rootView.findViewById(R.id.life_rescue_revision).setOnClickListener(this);
        fullViewContainer = rootView.findViewById(R.id.fullViewContainer);
        mViewPager = (ViewPager) rootView.findViewById(R.id.view_page);
        mBannerManager.initViewPager(mViewPager);

        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getInstance());
        // Scoped to this fragment, so a reused view gets the same ServiceViewModel instance and
        // its observed LiveData.
        serviceViewModel = new ViewModelProvider(this, factory).get(ServiceViewModel.class);
        tipIv = rootView.findViewById(R.id.tip_iv);
        tipIv.setOnClickListener(v -> lifecycleObserver.stop());
    }

    private void initFlow() {
        if (!flowObserved) {
            flowObserved = true;
            // Observes with the fragment's own lifecycle rather than the view's, so the flag is
            // what prevents duplicate observers.
            serviceViewModel.getRegisterInfoLd().observe(this, this::onRegisterInfoChanged);
            serviceViewModel.getShowAuthenticationLd().observe(this, showAuthentication -> {
                // The QR code URL is read from the view model when the value is delivered; the
                // LiveData carries only the show flag.
                String qrCodeUrl = serviceViewModel.getAuthenticationQrcodeUrl();
                if (userInfoFragment != null) {
                    userInfoFragment.onAuthenticationChanged(showAuthentication, qrCodeUrl);
                }
            });
        }
        refreshUI();
    }

    private void onRegisterInfoChanged(FindRegisterInfoBean bean) {
        registerInfoBean = bean;
        // productName is captured here and later passed to SettingFragment, which is built only
        // once, so the name is fixed at the first settings opening.
        productName = registerInfoBean.getProductName();
        if (userInfoFragment != null) {
            userInfoFragment.showRegisterInfo(registerInfoBean);
        }
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = getActivity();
        switch (view.getId()) {
            case R.id.ptt_revision: {
                CallUtils.ActiveCall(activity, 1);
                break;
            }
            case R.id.driving_com_revision: {
                CallUtils.ActiveCall(activity, 2);
                break;
            }
            case R.id.life_rescue_revision: {
                CallUtils.ActiveCall(activity, 4);
                break;
            }
        }
    }

    private SettingFragment getSettingFragment() {
        if (settingFragment == null) {
            // Created lazily and reused; if register info has not arrived yet, productName is
            // still null at this point.
            settingFragment = SettingFragment.newInstance(productName);
            settingFragment.setBack(new SettingFragment.IBack() {
                @Override
                public void onBack() {
                    fullViewContainer.setVisibility(View.GONE);
                    mBannerManager.onResume();
                }
            });
        }
        return settingFragment;
    }

    private void jumpToSettingsFragment() {
        jumpFragment(getSettingFragment(), "MineInfoFragment");
        onLeave();
    }

    private void onLeave() {
        if (lifecycleObserver != null) {
            lifecycleObserver.stop();
        }
    }

    private void jumpFragment(Fragment fragment, String tag) {
        fullViewContainer.setVisibility(View.VISIBLE);
        // Uses this fragment's host manager, not the child manager, so the back stack entry lives
        // there; onUserVisible pops it.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fullViewContainer, fragment);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    private void jumpPage() {
        try {
            ((BigScreenRevisionActivity) getActivity()).selectVipPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Returning to this page closes any settings screen left open: the container is hidden and
        // its back stack entry popped.
        if (fullViewContainer != null && fullViewContainer.getVisibility() == View.VISIBLE) {
            fullViewContainer.setVisibility(View.GONE);
            getFragmentManager().popBackStack();
        }
        mBannerManager.onResume();
        // Same label as onFirstUserVisible and onUserInvisible, with 0 on becoming visible and 1
        // on leaving, so the events pair up.
        AppDataEvent.addUpTime(0, "服务页面");
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        mBannerManager.onPause();
        // Leaving the page ends the tip animation for good, since the observer's play runs only
        // once.
        onLeave();
        AppDataEvent.addUpTime(1, "服务页面");
    }

    public void showModifyLayout() {
        Intent intent = new Intent(getActivity(), QrCodeHalfScreenActivity.class);
        intent.putExtra("from", "ServiceFragment.showModifyLayout");
        intent.putExtra("extra_qrcode_type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBannerManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SOSLogUtil.e(TAG, "onDestroy");
        // The receiver outlives the view, so it is removed here on fragment destroy.
        unregisterChangeMobileReceiver();
        mBannerManager.onDestroy();
        getChildFragmentManager().unregisterFragmentLifecycleCallbacks(callbacks);
    }

    public boolean isAnimRunning() {
        // True from the tip animation's play until its stop, whether that came from the timeout, a
        // tap or leaving the page.
        return lifecycleObserver.running;
    }
}
