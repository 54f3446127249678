/*
 * Base for the user-info panels, whose subclasses bind the shared view fields in initView and fill
 * them from registration info in showRegisterInfo. Tapping the root view asks a hosting
 * BigScreenRevisionActivity to open its VIP page. An update observer is added to UpgradeManger
 * when the activity is created and removed in onDestroy; it reveals notifyImg when a new version
 * is reported. onAuthenticationChanged shows or hides authenticationIv and wires it to open the QR
 * dialog.
 */
package com.synedex.assistantnew.ui.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.synedex.assistantnew.activity.BigScreenRevisionActivity;
import com.synedex.assistantnew.data.http.post.bean.FindRegisterInfoBean;
import com.synedex.assistantnew.ui.BaseLazyFragment;
import com.synedex.assistantnew.view.MarqueTextView;
import com.synedex.update.IUpdateObserver;
import com.synedex.update.manager.UpgradeManger;

public abstract class UserInfoFragment extends BaseLazyFragment {
    //微信相关信息
    protected ImageView wechatNameIv;
    protected TextView wechatNameTv;
    //VIP信息
    protected MarqueTextView vipInfoSum;

    //最新的版本信息
    protected ImageView notifyImg;
    //流量-聊天时间
    protected TextView chatTimeTv, residualFlowTv;
    protected TextView prodCategoryNameTv;

    protected ImageButton settingsBtn;
    //用户认证相关
    protected ImageView authenticationIv;

    @Override
    public void initView(View view) {
        super.initView(view);

        // Set on the root view, so a tap that no child view with its own listener handles goes to
        // the VIP page.
        view.setOnClickListener(v -> {
            selectVipPage();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the removal in onDestroy; the observer touches this fragment's views, so it
        // has to be unregistered before the fragment goes away.
        UpgradeManger.getInstance().addUpdateObserver(myUpdateObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UpgradeManger.getInstance().removeUpdateObserver(myUpdateObserver);
    }

    private void selectVipPage() {
        FragmentActivity activity = getActivity();
        // Any other host, or a detached fragment where getActivity returns null, makes the tap do
        // nothing.
        if (activity instanceof BigScreenRevisionActivity) {
            ((BigScreenRevisionActivity) activity).selectVipPage();
        }
    }

    public abstract void showRegisterInfo(FindRegisterInfoBean registerInfoBean);

    private final IUpdateObserver myUpdateObserver = new IUpdateObserver() {
        @Override
        public void hasNewVersion() {
            // notifyImg is null until a subclass binds it, so a notice arriving earlier is dropped
            // here; initVipUI checks hasNewVersion again to cover that case.
            if (notifyImg != null) {
                notifyImg.setVisibility(View.VISIBLE);
            }
        }
    };

    public void onAuthenticationChanged(boolean show, String url) {
        // authenticationIv must already be bound by a subclass's initView. Clearing the listener
        // drops the lambda that held the previous URL.
        if (!show || TextUtils.isEmpty(url)) {
            authenticationIv.setVisibility(View.GONE);
            authenticationIv.setOnClickListener(null);
        } else {
            authenticationIv.setVisibility(View.VISIBLE);
            authenticationIv.setOnClickListener(v -> {
                AuthenticationDialogActivity.start(getContext(), url);
            });
        }
    }
}
