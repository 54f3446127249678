/*
 * Tier page for QS_RENEW_TYPE; all behaviour comes from the base class, and this class only picks
 * the tier, its layout and a green dialog title.
 */
package com.synedex.assistantnew.ui.vip;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.vip.RenewType;

public class QsRenewTypeFragment extends BaseRenewTypeFragment {

  public static QsRenewTypeFragment newInstance() {
    return new QsRenewTypeFragment();
  }

  @Override
  public RenewType getRenewType() {
    return RenewType.QS_RENEW_TYPE;
  }

  @Override
  public int getDialogTitleBackground() {
    return R.drawable.dialog_title_bg_green;
  }

  @Override
  public int setLayoutId() {
    return R.layout.fragment_qs_renew;
  }

}
