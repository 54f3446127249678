/*
 * Larger user-info panel that splits monthly flow into a base packet and extension packets.
 * initView binds the views from user_info_with_flow, fills the header from CheckUtil's cached
 * register info and wires the packet area to a list dialog. showRegisterInfo writes the product,
 * chat time, validity and category label. updateFlowPacketInfo then picks the flow display:
 * unlimited, a single remaining figure, or for a month rate plan the base packet's remaining flow
 * plus details of the first extension packet. Its result moves two ConstraintLayout guidelines to
 * open or collapse the packet area, and flowPackets feeds the dialog when it holds more than one
 * packet.
 */
package com.synedex.assistantnew.ui.service;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.synedex.assistantnew.R;
import com.synedex.assistantnew.data.http.post.bean.FindRegisterInfoBean;
import com.synedex.assistantnew.data.http.post.bean.FlowInfo;
import com.synedex.assistantnew.data.http.post.bean.FlowPacket;
import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;
import com.synedex.assistantnew.utils.StringUtil;
import com.synedex.assistantnew.view.MarqueTextView;
import com.synedex.common.utils.JavaClassUtil;
import com.synedex.update.manager.UpgradeManger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserInfoWithFlowFragment extends UserInfoFragment {
    /**
     * Holds the extension packets (flowFlag 1) from the last update, empty unless it was a month
     * plan. They are passed to the list dialog on tap.
     */
    private final ArrayList<FlowPacket> flowPackets = new ArrayList<>();
    /**
     * Root ConstraintLayout whose guidelines are moved to open or collapse the extension packet
     * area.
     */
    private ConstraintLayout layout;
    private View flowPacketLayout;
    private TextView totalFlowTv, usedFlowTv, vipValidityTv, validityTv, nameTv, hasMoreTip;
    private ProgressBar flowPacketUsageBar;

    /**
     * Read only in initVipUI at the end of initView, so it must be set before initView runs to
     * reach settingsBtn.
     */
    private View.OnClickListener vipClickListener = null;

    public void setVipClickListener(View.OnClickListener vipClickListener) {
        this.vipClickListener = vipClickListener;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        layout = view.findViewById(R.id.user_info_with_flow_layout);
        wechatNameIv = view.findViewById(R.id.iv_wechat_icon);
        wechatNameTv = view.findViewById(R.id.tv_wechat_name);
        vipInfoSum = view.findViewById(R.id.vip_info_sum);
        settingsBtn = view.findViewById(R.id.settings_btn);
        notifyImg = view.findViewById(R.id.notify_img);
        authenticationIv = view.findViewById(R.id.authentication_iv);

        residualFlowTv = view.findViewById(R.id.residual_flow);
        chatTimeTv = view.findViewById(R.id.chat_time);
        vipValidityTv = view.findViewById(R.id.vip_validity);
        prodCategoryNameTv = view.findViewById(R.id.prod_category_name);

        flowPacketLayout = view.findViewById(R.id.flow_packet_layout);
        usedFlowTv = view.findViewById(R.id.used_flow_tv);
        totalFlowTv = view.findViewById(R.id.total_flow_tv);
        validityTv = view.findViewById(R.id.validity_tv);
        nameTv = view.findViewById(R.id.name_tv);
        flowPacketUsageBar = view.findViewById(R.id.flow_packet_usage);
        hasMoreTip = view.findViewById(R.id.hasMoreTip);
        // Hands the dialog flowPackets as it stands at tap time; showRegisterInfo later sets
        // clickable to false unless more than one packet exists, which stops taps on this area.
        flowPacketLayout.setOnClickListener(v -> {
            FlowPacketListFragment fragment = new FlowPacketListFragment();
            fragment.setFlowPackets(flowPackets);
            fragment.show(getChildFragmentManager(), "FlowPacketList");
        });

        initVipUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * vip 初始化
     */
    public void initVipUI() {
        String wechatName = "";
        String wechatIcon = "";
        CheckBean.RegisterInfoBean userInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
        if (userInfoBean != null) {
            wechatName = userInfoBean.getWechatName();
            wechatIcon = userInfoBean.getUserImage();
            userInfoBean.getMemberTips();
        }
        wechatNameTv.setText(wechatName);
        Glide.with(getActivity()).load(wechatIcon).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(wechatNameIv);
        // Covers an update found before notifyImg was bound, which the inherited observer skipped
        // while the view was null.
        if (UpgradeManger.getInstance().hasNewVersion() && notifyImg != null) {
            notifyImg.setVisibility(View.VISIBLE);
        }

        settingsBtn.setOnClickListener(vipClickListener);

    }

    @Override
    public void showRegisterInfo(FindRegisterInfoBean bean) {
        String serviceValidity = JavaClassUtil.getNonNullString(bean.getServiceValidity());
        int serviceTimes = bean.getServiceTimes();
        String productName = bean.getProductName();
        vipInfoSum.setText(productName);
        // Renders on two lines; 30 minutes shows "30分钟" above the remaining-time label.
        chatTimeTv.setText(serviceTimes + "分钟\n" + "陪驾剩余时长");

        // With no validity the view is cleared instead of showing the label on its own.
        String validityText = TextUtils.isEmpty(serviceValidity) ? "" : serviceValidity + "\n会员有效期";
        vipValidityTv.setText(validityText);

        String prodCategeryName = bean.getProdCategeryName();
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

        // Must run before the size check below, because updateFlowPacketInfo clears and rebuilds
        // flowPackets.
        boolean hasExtendPacket = updateFlowPacketInfo(bean);
        updateExtendPacket(hasExtendPacket);
        // With one extension packet its details already fill the panel, so the list dialog and its
        // hint are enabled only when there are two or more.
        boolean clickable = flowPackets.size() > 1;
        flowPacketLayout.setClickable(clickable);
        hasMoreTip.setVisibility(clickable ? View.VISIBLE : View.GONE);
    }

    /**
     * 展示套餐包信息
     */
    private boolean updateFlowPacketInfo(FindRegisterInfoBean bean) {
        // Cleared first so the unlimited and non-month paths, which return early, leave no packets
        // from an earlier update; the method returns true only for a month plan with at least one
        // extension packet.
        flowPackets.clear();
        String totalFlow = bean.getTotalFlow();
        // A totalFlow of "-1" means unlimited; null or unparseable text becomes 0 and goes on to
        // the rate plan check.
        float packetTotalFlow = parse("registerInfo.totalFlow", totalFlow);
        if (packetTotalFlow == -1) {
            residualFlowTv.setText("无限流量");
            // Returning false here makes the caller collapse the packet area, and the monthly
            // label is never written.
            return false;
        }
        FlowInfo flowInfo = bean.getFlow();
        String monthPlan = "month";
        String ratePlan = flowInfo != null ? flowInfo.getRatePlan() : "";
        // A null flow gives an empty ratePlan and takes this path. flowPackets was cleared above,
        // so it stays empty.
        if (!TextUtils.equals(ratePlan, monthPlan)) {
            String usableFlow = bean.getUsableFlow();
            // Non-month plans show only usableFlow; "1024" parses to 1024 and is formatted by
            // readableFlowValue.
            float residualFlow = parse("registerInfo.usableFlow", usableFlow);
            showResidualFlow(residualFlow);
            return false;
        }

        ArrayList<FlowPacket> list = new ArrayList<>();
        // findPackets fills list with the flowFlag 1 packets and returns the first flowFlag 0
        // packet or a zeroed one, so packet is never null here.
        FlowPacket packet = findPackets(bean, list);
        float residualFlow = packet.getUsableFlow();
        showResidualFlow(residualFlow);
        boolean hasExtendPacket = !JavaClassUtil.isEmpty(list);
        flowPackets.clear();
        flowPackets.addAll(list);
        if (hasExtendPacket) {
            // Only the first extension packet is detailed on the panel; the others are reached
            // through the list dialog.
            FlowPacket flowPacket = list.get(0);
            showExtendPacket(flowPacket);
        }
        return hasExtendPacket;
    }

    private void showExtendPacket(FlowPacket packet) {
        float usedFlow = packet.getUsedFlow();
        String usedFlowValue = StringUtil.readableFlowValue(usedFlow);
        usedFlowTv.setText("已用流量 : " + usedFlowValue);


        float totalFlow = packet.getTotalFlow();
        String totalFlowValue = StringUtil.readableFlowValue(totalFlow);

        totalFlowTv.setText(totalFlowValue);


        long expireDate = packet.getExpireDate();
        String format = "yyyy-MM-dd HH:mm:ss";
        // expireDate goes straight into new Date, so it is read as milliseconds since the epoch
        // and formatted in the device's default time zone.
        DateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        String time = sdf.format(new Date(expireDate));
        validityTv.setText("有效期 : " + time);


        String comboName = packet.getComboName();
        nameTv.setText(comboName);

        // The bar takes truncated ints, so a total of 0.5 gives max 0 and a used value of 2.9
        // gives progress 2; values beyond the int range saturate at Integer.MAX_VALUE in the cast.
        flowPacketUsageBar.setMax((int) totalFlow);
        flowPacketUsageBar.setProgress((int) usedFlow);
    }

    private void updateExtendPacket(boolean has) {
        if (has) {
            showExtendPacketLayout();
        } else {
            hideExtendPacketLayout();
        }
    }

    private void showExtendPacketLayout() {

        ConstraintSet constraintSet = new ConstraintSet();
        // clone copies the layout's current constraints so that applyTo changes only the two
        // guidelines.
        constraintSet.clone(layout);
        // Moves title_divider to 0.4 and flow_packet_divider to 0.7, opening the space that
        // hideExtendPacketLayout closes.
        constraintSet.setGuidelinePercent(R.id.title_divider, 0.4f);
        constraintSet.setGuidelinePercent(R.id.flow_packet_divider, 0.7f);
        constraintSet.applyTo(layout);
    }


    /**
     * Puts title_divider back at 0.5 and pushes flow_packet_divider to the far edge at 1.0, which
     * leaves no room beyond it.
     */
    private void hideExtendPacketLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        constraintSet.setGuidelinePercent(R.id.title_divider, 0.5f);
        constraintSet.setGuidelinePercent(R.id.flow_packet_divider, 1f);
        constraintSet.applyTo(layout);
    }

    private void showResidualFlow(float residualFlow) {
        String residualFlowValue = StringUtil.readableFlowValue(residualFlow);
        // Shown on two lines, the formatted value above the monthly-remaining label.
        residualFlowTv.setText(residualFlowValue + "\n本月剩余流量");
    }

    /**
     * Collects every flowFlag 1 packet into list in order and keeps only the first flowFlag 0
     * packet; packets with other flags are skipped.
     */
    private FlowPacket findPackets(FindRegisterInfoBean bean, List<FlowPacket> list) {
        FlowPacket packet = null;
        // A null flow or flowList throws here; the catch logs it, and list keeps any packets added
        // before the failure.
        try {
            FlowInfo flowInfo = bean.getFlow();
            List<FlowPacket> flowList = flowInfo.getFlowList();
            for (FlowPacket flowPacket : flowList) {
                int flowFlag = flowPacket.getFlowFlag();
                if (flowFlag == 0) {
                    if (packet == null) {
                        packet = flowPacket;
                    }
                } else if (flowFlag == 1) {
                    list.add(flowPacket);
                }
            }
        } catch (Exception e) {
            SOSLogUtil.e("ServiceFragment", "findPackets exception : " + e.getMessage());
        }
        // The zeroed fallback lets the caller read usableFlow without a null check, so a month
        // plan with no base packet shows 0.
        if (packet == null) {
            packet = new FlowPacket();
            packet.setUsableFlow(0);
            packet.setUsedFlow(0);
            packet.setTotalFlow(0);
        }
        return packet;
    }

    /**
     * Returns 0 for null or unparseable text, logging the tag and the raw value; "abc" logs and
     * gives 0, while "-1" comes through as -1.
     */
    private float parse(String tag, String text) {
        float value = 0;
        try {
            value = Float.parseFloat(text);
        } catch (Exception e) {
            SOSLogUtil.e("ServiceFragment", tag + " = " + text + " parse exception = " + e.getMessage());
        }
        return value;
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
        return R.layout.user_info_with_flow;
    }


}
