/*
 * Page used when VipFragment's SIM check fails: it lists the products of every group rather than
 * one tier, and uses the golden dialog title background.
 */
package com.synedex.assistantnew.ui.vip;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.local.bean.vip.VipGroup;
import com.synedex.assistantnew.data.local.bean.vip.VipProductForApp;
import com.synedex.assistantnew.data.vip.RenewType;

import java.util.ArrayList;
import java.util.List;

/**
 * 非ecar SIM卡用户，展示所有套餐
 */
public class NotEcarSimRenewTypeFragment extends BaseRenewTypeFragment {

  public static NotEcarSimRenewTypeFragment newInstance() {
    return new NotEcarSimRenewTypeFragment();
  }

  @Override
  public RenewType getRenewType() {
    return RenewType.NOT_ECAR_SIM_RENEW_TYPE;
  }

  @Override
  public int setLayoutId() {
    return R.layout.fragment_not_ecar_sim_renew;
  }

  @Override
  public void onVipGroupListChanged(List<VipGroup> vipGroupList) {
    // Groups are joined in list order, each through adapt, then filtered once; for example, groups
    // with 2 and 3 products give up to 5 cards.
    List<VipProductForApp> products = new ArrayList<>();
    for (VipGroup vipGroup : vipGroupList) {
      products.addAll(adapt(vipGroup));
    }
    updateVipProductList(products);
  }

  @Override
  public int getDialogTitleBackground() {
    return R.drawable.dialog_title_bg_golden;
  }
}
