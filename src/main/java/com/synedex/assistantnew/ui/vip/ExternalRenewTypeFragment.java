/*
 * Tier page for the external renew type. Instead of the base label grid, it fills fixed header
 * views with the chat ability and opens that ability's dialog, with a blue title, when its
 * background is tapped.
 */
package com.synedex.assistantnew.ui.vip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.local.bean.vip.VipAbility;
import com.synedex.assistantnew.data.vip.RenewType;

public class ExternalRenewTypeFragment extends BaseRenewTypeFragment {

  public static ExternalRenewTypeFragment newInstance() {
    return new ExternalRenewTypeFragment();
  }

  @Override
  public RenewType getRenewType() {
    return RenewType.EXTERNAL_RENEW_TYPE;
  }

  @Override
  public void initLabel(Context context, View view) {
    // super is not called, so this layout needs no describe_layout grid; only the single chat
    // ability is shown.
    VipAbility vipAbility = VipAbility.chat;
    int labelIcon = vipAbility.getLabelIcon();
    ((ImageView) view.findViewById(R.id.describe_icon)).setImageResource(labelIcon);
    ((TextView) view.findViewById(R.id.describe_title)).setText(vipAbility.getLabelText());
    ((TextView) view.findViewById(R.id.describe_sub_title)).setText(vipAbility.getDialogSubTitle());
    view.findViewById(R.id.describe_background).setOnClickListener(v -> showVipAbilityDialog(vipAbility));
  }

  @Override
  public int getDialogTitleBackground() {
    return R.drawable.dialog_title_bg_blue;
  }

  @Override
  public int setLayoutId() {
    return R.layout.fragment_external_renew;
  }
}
