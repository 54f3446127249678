/*
 * Hosts the membership page. Depending on the SIM check, it shows either a tier selector with one
 * tier page at a time, or a single page listing every product. initUI runs on first visibility, or
 * right after activity creation when opened from VipActivity; it owns the VipViewModel shared with
 * the child pages. Its group-list observer picks a default tier once, and its selected-tier
 * observer swaps the matching child into the content container. Tier pages are created lazily and
 * reused. A local broadcast receiver, registered at activity creation and removed with the view,
 * asks the view model to reload products.
 */
package com.synedex.assistantnew.ui.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.remote.AppDataEvent;
import com.synedex.assistantnew.data.vip.RenewType;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.ui.BaseLazyFragment;
import com.synedex.machine.screen.MachineScreenProxy;

/**
 * 会员界面
 */
public class VipFragment extends BaseLazyFragment {
  /**
   * Log tag also used by the tier pages and the view model.
   */
  public static final String TAG = "VipFragment";
  private QsRenewTypeFragment qsFragment;
  private ZzRenewTypeFragment zzFragment;
  private ExternalRenewTypeFragment externalFragment;
  private NotEcarSimRenewTypeFragment notEcarSimFragment;
  private VipViewModel vipViewModel;
  /**
   * Null until a tier is selected; while it stays null, every group-list update reruns the default
   * choice.
   */
  private RenewType currentRenewType;
  private ChangeMobileReceiver changeMobileReceiver;

  // 是否由VipActivity创建，是的话需要手动走一遍用户可见流程
  boolean fromVipActivity;

  public static VipFragment newInstance(boolean fromVipActivity) {
    VipFragment fragment = new VipFragment();
    fragment.fromVipActivity = fromVipActivity;
    return fragment;
  }

  @Override
  public void setViewData(View rootView) {

  }

  @Override
  public int setLayoutId() {
    // The layout resource comes from the screen proxy rather than a fixed id.
    return MachineScreenProxy.getProxy().VipFragmentLayoutId();
  }

  @Override
  protected void onFirstUserVisible() {
    // 仅仅只执行一次
    SOSLogUtil.d(TAG, "VipFragment2 onFirstUserVisible");
    // Runs only on first visibility. The VipActivity path calls initUI itself.
    initUI();
    // Sends the same uptime event as onUserVisible; onUserInvisible sends 1 for this page instead
    // of 0.
    AppDataEvent.addUpTime(0, "会员页面");
  }

  @Override
  public void initView(View view) {
    RenewTypeSelectorFragment selectorFragment = RenewTypeSelectorFragment.Companion.newInstance();
    FrameLayout selectorContainer = view.findViewById(R.id.renew_selector_container);
    FrameLayout contentContainer = view.findViewById(R.id.renew_content_container);

    // With the SIM check passing, the selector goes in its container and the content container
    // waits for a tier to be selected; otherwise the selector is hidden and the all-products page
    // fills the content container at once.
    if (CheckUtil.getInstance().isEcarSim()) {
      getChildFragmentManager()
              .beginTransaction()
              .replace(R.id.renew_selector_container, selectorFragment)
              .commitAllowingStateLoss();
    } else {
      // 非ecar SIM卡用户
      selectorContainer.setVisibility(View.GONE);
      getChildFragmentManager()
              .beginTransaction()
              .replace(R.id.renew_content_container, getNotEcarSimFragment())
              .commitAllowingStateLoss();
    }
  }

  @Override
  protected void onUserVisible() {
    SOSLogUtil.d(TAG, "onUserVisible()");
    AppDataEvent.addUpTime(0, "会员页面");
  }

  @Override
  protected void onUserInvisible() {
    SOSLogUtil.d(TAG, "onUserInvisible()");
    AppDataEvent.addUpTime(1, "会员页面");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The null check inside the register method keeps a repeated call from adding a second
    // receiver; onDestroyView removes it.
    registerChangeMobileReceiver();
    // 来自于VipActivity时，需要走一遍用户可见函数
    if(fromVipActivity){
      SOSLogUtil.d(TAG,"来自于第二续费按钮");
      // initUI comes before onUserVisible so the observers exist when the page is reported
      // visible.
      initUI();
      onUserVisible();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unregisterChangeMobileReceiver();
  }

  private void initUI() {
    ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getInstance());
    // Scoped to this fragment; child tier pages scope to their parent, which is this fragment, so
    // they get the same instance. The first getVipGroupListLd call loads the cache and starts a
    // query.
    vipViewModel = new ViewModelProvider(this, factory).get(VipViewModel.class);
    // Observed with the fragment as owner, not its view lifecycle.
    vipViewModel.getVipGroupListLd().observe(this, vipGroups -> {
      // 这里仅仅确定默认选中哪一项
      if(currentRenewType == null){
        RenewType selectedType = vipViewModel.selectVipGroupDefault(vipGroups);
        SOSLogUtil.d("VipProductRepository", "默认选中一个RenewType -> " + (selectedType != null ? selectedType.getRenewProName() : "null"));
        if (selectedType != null) {
          // The selected flag is set on the RenewType itself; VipViewModel.onCleared resets these
          // flags.
          selectedType.setSelected(true);
          vipViewModel.setSelectedRenewTypeLd(selectedType);
        }
      }
    });
    
    vipViewModel.getSelectedRenewTypeLd().observe(this, renewType -> {
      if (renewType == null) return;
      currentRenewType = renewType;
      // 选中了不同的套餐
      // 这里新切换fragment
      BaseRenewTypeFragment displayFragment = null;
      // Type 2 shows the Qs page, 3 the Zz page and 4 the external page; any other type leaves the
      // current page in place.
      switch (renewType.getRenewProType()) {
        case 2:
          displayFragment = getQsFragment();
          break;
        case 3:
          displayFragment = getZzFragment();
          break;
        case 4:
          displayFragment = getExternalFragment();
          break;
      }
      if (displayFragment == null) return;
      // Because the getters reuse instances, switching back to a tier re-adds the same fragment
      // object.
      getChildFragmentManager()
              .beginTransaction()
              .replace(R.id.renew_content_container, displayFragment)
              .commitAllowingStateLoss();
    });
  }

  // region 获得不同的fragment

  public QsRenewTypeFragment getQsFragment() {
    // Created on first request and reused after that; the other getters below work the same way.
    if (qsFragment == null) {
      qsFragment = QsRenewTypeFragment.newInstance();
    }
    return qsFragment;
  }

  public ZzRenewTypeFragment getZzFragment() {
    if (zzFragment == null) {
      zzFragment = ZzRenewTypeFragment.newInstance();
    }
    return zzFragment;
  }

  public ExternalRenewTypeFragment getExternalFragment() {
    if (externalFragment == null) {
      externalFragment = ExternalRenewTypeFragment.newInstance();
    }
    return externalFragment;
  }

  public NotEcarSimRenewTypeFragment getNotEcarSimFragment() {
    if (notEcarSimFragment == null) {
      notEcarSimFragment = NotEcarSimRenewTypeFragment.newInstance();
    }
    return notEcarSimFragment;
  }
  // endregion

  // region 手机号更换广播
  private void registerChangeMobileReceiver() {
    if (changeMobileReceiver == null) {
      changeMobileReceiver = new ChangeMobileReceiver();
      IntentFilter changeMobileFilter = new IntentFilter("com.android.ecar.change_mobile.check");
      // Registered with LocalBroadcastManager, so only broadcasts sent inside the app through it
      // reach this receiver.
      LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(changeMobileReceiver, changeMobileFilter);
    }
  }

  private void unregisterChangeMobileReceiver() {
    if (changeMobileReceiver != null) {
      LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(changeMobileReceiver);
      // Cleared so a later register call builds a new receiver.
      changeMobileReceiver = null;
    }
  }

  private class ChangeMobileReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      SOSLogUtil.d(TAG, "ChangeMobileReceiver " + intent.getAction());
      // A mobile change asks the shared view model for the product list again; the observers that
      // initUI set up stay. Before the page is first shown, initUI's own query is still to come.
      if (vipViewModel != null) {
        vipViewModel.queryProductList();
      }
    }
  }
  // endregion

}
