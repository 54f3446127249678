/*
 * Compact user-info panel without an extension packet breakdown. initView binds the inherited
 * fields from the user_info_no_flow layout, then fills the header from the register info cached in
 * CheckUtil. showRegisterInfo writes the product name with its expiry, the remaining flow, chat
 * minutes with the number in bold, and a member category label. The source of that label depends
 * on CheckUtil.isEcarSim.
 */
package com.synedex.assistantnew.ui.service;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.post.bean.FindRegisterInfoBean;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.assistantnew.view.MarqueTextView;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.update.manager.UpgradeManger;

public class UserInfoNoFlowFragment extends UserInfoFragment {
    private TextView memberTipsTv;
    /**
     * Read only by initVipUI, which runs at the end of initView, so a listener set after that
     * point never reaches settingsBtn.
     */
    private View.OnClickListener vipClickListener = null;

    public void setVipClickListener(View.OnClickListener vipClickListener) {
        this.vipClickListener = vipClickListener;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Each view used by initVipUI and showRegisterInfo is bound here; both methods then use
        // them mostly without null checks, so initView has to run first.
        wechatNameIv = view.findViewById(R.id.iv_wechat_icon);
        wechatNameTv = view.findViewById(R.id.tv_wechat_name);
        vipInfoSum = view.findViewById(R.id.vip_info_sum);
        memberTipsTv = view.findViewById(R.id.member_tips_tv);
        settingsBtn = view.findViewById(R.id.settings_btn);
        notifyImg = view.findViewById(R.id.notify_img);
        authenticationIv = view.findViewById(R.id.authentication_iv);

        residualFlowTv = view.findViewById(R.id.residual_flow);
        chatTimeTv = view.findViewById(R.id.chat_time);
        prodCategoryNameTv = view.findViewById(R.id.prod_category_name);

        initVipUI();
    }


    /**
     * vip 初始化
     */
    public void initVipUI() {
        // Empty defaults leave the header blank when no register info is cached yet.
        String wechatName = "";
        String wechatIcon = "";
        String memberTips = "";
        CheckBean.RegisterInfoBean userInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        if (userInfoBean != null) {
            wechatName = userInfoBean.getWechatName();
            wechatIcon = userInfoBean.getUserImage();
            memberTips = userInfoBean.getMemberTips();
        }
        wechatNameTv.setText(wechatName);
        Glide.with(getActivity()).load(wechatIcon).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(wechatNameIv);
        memberTipsTv.setText(memberTips);
        // Covers an update found before notifyImg was bound, which the inherited observer skipped
        // because the view was still null.
        if (UpgradeManger.getInstance().hasNewVersion() && notifyImg != null) {
            notifyImg.setVisibility(View.VISIBLE);
        }

        settingsBtn.setOnClickListener(vipClickListener);
    }

    //更新流量信息
    @Override
    public void showRegisterInfo(FindRegisterInfoBean bean) {

        String serviceValidity = JavaClassUtil.getNonNullString(bean.getServiceValidity());
        int serviceTimes = bean.getServiceTimes();
        String productName = bean.getProductName();
        // A validity "X" becomes "X到期"; with no validity the summary is the product name followed
        // by two spaces.
        String validityText = TextUtils.isEmpty(serviceValidity) ? "" : serviceValidity + "到期";
        vipInfoSum.setText(productName + "  " + validityText);
        showFlow(bean);

        SpannableString spannableString = new SpannableString("陪聊时长 " + serviceTimes + "分钟");
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // The bold span starts at 5, the length of the four-character label plus its space, and
        // covers exactly the digits; 120 minutes gives a span from 5 to 8.
        spannableString.setSpan(styleSpan, 5, 5 + String.valueOf(serviceTimes).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatTimeTv.setText(spannableString);

        String prodCategeryName = bean.getProdCategeryName();
        // On an ecar SIM the label changes only when a category name exists, otherwise it keeps
        // its previous state. On any other SIM it is always shown, with the text chosen by whether
        // productId is empty.
        if (CheckUtil.getInstance().isEcarSim()) {
            if (prodCategoryNameTv != null && !TextUtils.isEmpty(prodCategeryName)) {
                prodCategoryNameTv.setVisibility(View.VISIBLE);
                prodCategoryNameTv.setText(prodCategeryName);
            }
        } else {
            if (TextUtils.isEmpty(bean.getProductId())) {
                prodCategoryNameTv.setText("非翼卡会员");
            } else {
                prodCategoryNameTv.setText("翼卡会员");
            }
            prodCategoryNameTv.setVisibility(View.VISIBLE);
        }

    }

    private void showFlow(FindRegisterInfoBean bean) {
        // "0" is the fallback passed to getNonNullString for a missing usableFlow.
        String usableFlow = JavaClassUtil.getNonNullString(bean.getUsableFlow(), "0");
        float residualFlow = 0;
        try {
            residualFlow = Float.parseFloat(usableFlow);
            // -1 is the unlimited marker and is shown as plain text without a span.
            if (residualFlow == -1) {
                residualFlowTv.setText("无限流量");
            } else {
                String flowDesc = StringUtil.readableFlowValue(residualFlow);
                SpannableString ss = new SpannableString("流量剩余 " + flowDesc);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                // The bold span runs from after the five-character prefix to two characters before
                // the end, so it covers the number and leaves out a two-character unit at the end
                // of flowDesc; setSpan rejects an end before the start, and the catch below
                // absorbs that.
                ss.setSpan(styleSpan, 5, ss.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                residualFlowTv.setText(ss);
            }
        } catch (Exception e) {
            // A parse or span failure leaves residualFlowTv showing whatever text it had before.
            e.printStackTrace();
        }
    }

    /**
     * Nothing runs on first visibility; content comes from initView and later showRegisterInfo
     * calls.
     */
    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    public int setLayoutId() {
        return R.layout.user_info_no_flow;
    }
}
