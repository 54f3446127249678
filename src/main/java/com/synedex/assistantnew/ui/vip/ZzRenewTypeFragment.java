/*
 * Tier page for ZZ_RENEW_TYPE; all behaviour comes from the base class, and this class only picks
 * the tier, its layout and a golden dialog title.
 */
package com.synedex.assistantnew.ui.vip;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.vip.RenewType;

public class ZzRenewTypeFragment extends BaseRenewTypeFragment {

  public static ZzRenewTypeFragment newInstance() {
    return new ZzRenewTypeFragment();
  }

  @Override
  public RenewType getRenewType() {
    return RenewType.ZZ_RENEW_TYPE;
  }

  @Override
  public int setLayoutId() {
    return R.layout.fragment_zz_renew;
  }
  
  @Override
  public int getDialogTitleBackground() {
    return R.drawable.dialog_title_bg_golden;
  }
}
