/*
 * Keeps the current membership level, level name, tip text and matching icon in a process-wide
 * singleton, and shows the name and tip in two text views. updateVipInfo writes the current entry.
 * getVipInfo fills it lazily, first from registration info and otherwise from built-in
 * basic-member text. Every path through getVipInfo ends with updateVipInfo having set vipInfo, so
 * it never returns null.
 */
package com.synedex.assistantnew.helper;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.TextView;

import com.synedex.assistantnew.R;
import com.synedex.assistantnew.register.CheckBean;
import com.synedex.assistantnew.register.CheckUtil;

public class VipHelper {
    /*
     * 会员等级 1-> 普通会员
     */
    public static final int MEMBER_LEVEL_BASIC = 1;
    /*
     * 会员等级 VIP
     */
    public static final int MEMBER_LEVEL_VIP = 2;
    /*
     * 会员等级 SVIP
     */
    public static final int MEMBER_LEVEL_SVIP = 3;
    private static final VipHelper VIP_HELPER = new VipHelper();
    /**
     * Maps each level to its icon resource. Levels with no entry are handled by the default used
     * in updateVipInfo.
     */
    private final SparseIntArray vipIcons = new SparseIntArray(3);
    /**
     * Holds one bean per level, reused across updates, so a bean handed out earlier for a level
     * changes in place when that level is updated again.
     */
    private final SparseArray<VipBean> vipBeanCache = new SparseArray<>(3);
    private volatile VipBean vipInfo;

    private VipHelper() {
        vipIcons.put(MEMBER_LEVEL_BASIC, R.drawable.ic_vip_basic);
        vipIcons.put(MEMBER_LEVEL_VIP, R.drawable.ic_vip);
        vipIcons.put(MEMBER_LEVEL_SVIP, R.drawable.ic_vip_super);
    }

    public static VipHelper getInstance() {
        return VIP_HELPER;
    }

    public synchronized void updateVipInfo(int memberLevel, String memLevelName, String memberTips) {
        VipBean vipBean = vipBeanCache.get(memberLevel);
        if (vipBean == null) {
            vipBean = new VipBean();
            vipBeanCache.put(memberLevel, vipBean);
        }
        vipBean.memberLevel = memberLevel;
        vipBean.memLevelName = memLevelName;
        vipBean.memberTips = memberTips;
        // Unknown levels fall back to the basic icon; for example, level 4 or 0 gets ic_vip_basic.
        vipBean.icon = vipIcons.get(memberLevel, R.drawable.ic_vip_basic);
        vipInfo = vipBean;
    }

    public VipBean getVipInfo() {
        // Fills the entry from registration info only when nothing has been set yet. The second
        // check covers absent registration info by falling back to basic-member text.
        if (vipInfo == null) {
            CheckBean.RegisterInfoBean registerInfoBean = CheckUtil.getInstance().getRegisterInfoBean();
            if (registerInfoBean != null) {
                updateVipInfo(registerInfoBean.getMemberLevel(), registerInfoBean.getMemLevelName(), registerInfoBean.getMemberTips());
            }
        }
        if (vipInfo == null) {
            updateVipInfo(MEMBER_LEVEL_BASIC, "普通会员", "升级SVIP会员可享受无限流量和真人陪驾特权");
        }
        return vipInfo;
    }

    /**
     * Both views must be non-null. The text comes from getVipInfo, which may load defaults on its
     * first call.
     */
    public void showUI(TextView vipName, TextView vipTips) {
        VipBean vipBean = getVipInfo();
        vipName.setText(vipBean.getMemLevelName());
        vipTips.setText(vipBean.getMemberTips());
    }

    public static class VipBean {
        private int memberLevel;
        private String memLevelName;
        private String memberTips;
        private int icon;

        public int getMemberLevel() {
            return memberLevel;
        }

        public String getMemLevelName() {
            return memLevelName;
        }

        public String getMemberTips() {
            return memberTips;
        }

        public int getIcon() {
            return icon;
        }
    }
}
