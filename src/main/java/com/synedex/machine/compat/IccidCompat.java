/*
 * Returns the device's ICCID, first from EcarConf and, when that is empty, from the system. On
 * Android 5.1 and later it reads the active subscriptions and picks either the ICCID of the only
 * card or that of the card in the default data slot. getDefaultDataSlotId finds that slot by
 * matching the default data subscription id, which is obtained through reflection. Older systems
 * use LocalMachineUtils instead. The result is passed through getNonNullString before it is
 * returned.
 */
package com.synedex.machine.compat;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.synedex.assistantnew.log.SOSLogUtil;
import com.synedex.assistantnew.utils.EcarConf;
import com.synedex.cds.utils.LocalMachineUtils;
import com.synedex.common.utils.JavaClassUtil;

import java.lang.reflect.Method;
import java.util.List;

public class IccidCompat {

    /**
     * 获取ICCID兼容方案（Android5.1之后才有SubscriptionManager）
     */
    public static String getIccid(Context context) {
        {
            // A non-empty configured value wins and skips every system query.
            String iccid = EcarConf.getInstance().getICCID();
            if (!TextUtils.isEmpty(iccid)) {
                return iccid;
            }
        }
        String currentIccid = null;
        // 判断系统版本号，5.1之后才有SubscriptionManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            currentIccid = getIccidCompat(context);
        } else {
            currentIccid = getIccidCommon(context);
        }
        currentIccid = JavaClassUtil.getNonNullString(currentIccid);
        return currentIccid;
    }

    private static String getIccidCommon(Context ctx) {
        String iccid = "";
        // Any exception is logged and the empty string is returned.
        try {
            iccid = LocalMachineUtils.getICCID(ctx);
        } catch (Exception e) {
            SOSLogUtil.e("SystemTools", "getIccidNumber exception : " + e.getMessage());
        }
        return iccid;
    }

    private static String getIccidCompat(Context ctx) {
        String currentIccid = null;
        String slot0Iccid = null;           // 卡槽1ICCID
        String slot1Iccid = null;           // 卡槽2ICCID
        SubscriptionManager subscriptionManager = SubscriptionManager.from(ctx);
        // 返回当前记录的SIM卡信息列表(包含卡槽位置，ICCID)
        List<SubscriptionInfo> subscriptionList = subscriptionManager.getActiveSubscriptionInfoList();
        if (null != subscriptionList) {
            int count = subscriptionList.size();
            // Only slot indexes 0 and 1 are recorded; a later entry for the same slot overwrites
            // an earlier one.
            for (int i = 0; i < count; i++) {
                SubscriptionInfo subscriptionInfo = subscriptionList.get(i);
                // ICCID
                if (subscriptionInfo.getSimSlotIndex() == 0) {
                    slot0Iccid = subscriptionInfo.getIccId();
                } else if (subscriptionInfo.getSimSlotIndex() == 1) {
                    slot1Iccid = subscriptionInfo.getIccId();
                }
            }
        }
        // With exactly one active subscription, its ICCID is used whatever its slot. Otherwise
        // slot 1 is chosen only when the default data slot is 1. Every other result, including -1
        // for a null list, falls back to slot 0, which may be null.
        if ((null != subscriptionList) && (1 == subscriptionList.size())) {
            currentIccid = subscriptionList.get(0).getIccId();
        } else {
            // 获取默认卡槽，根据卡槽位置赋值SIM卡ICCID
            if (getDefaultDataSlotId(ctx) == 1) {
                currentIccid = slot1Iccid;
            } else {
                currentIccid = slot0Iccid;
            }
        }
        return currentIccid;
    }

    private static int getDefaultDataSlotId(Context ctx) {
        int currentSlotId = -1;
        // 获取默认数据卡槽ID
        int defaultDataId = getDefaultDataSubId(ctx);
        // 返回当前记录的SIM卡信息列表(包含卡槽位置，ICCID)
        List<SubscriptionInfo> subscriptionList = SubscriptionManager.from(ctx).getActiveSubscriptionInfoList();
        if (null == subscriptionList) return -1;
        int count = subscriptionList.size();
        String slot0Iccid = null;                   // 卡槽1ICCID
        String slot1Iccid = null;                   // 卡槽2ICCID
        for (int i = 0; i < count; i++) {
            SubscriptionInfo subscriptionInfo = subscriptionList.get(i);
            if (subscriptionInfo.getSimSlotIndex() == 0) {
                slot0Iccid = subscriptionInfo.getIccId();
            } else if (subscriptionInfo.getSimSlotIndex() == 1) {
                slot1Iccid = subscriptionInfo.getIccId();
            }
            if (defaultDataId == subscriptionInfo.getSubscriptionId()) {
                currentSlotId = subscriptionInfo.getSimSlotIndex();
            }
        }
        // With one active subscription, the slot holding a non-empty ICCID overrides the
        // default-data match. If nothing matched, for example two cards and a subscription id of
        // -1 from a failed reflection call, the slot becomes 1.
        if (subscriptionList.size() == 1) {
            if (!TextUtils.isEmpty(slot0Iccid)) {
                currentSlotId = 0;
            } else if (!TextUtils.isEmpty(slot1Iccid)) {
                currentSlotId = 1;
            }
        }
        // 如果 currentSlotId 为 -1 ，默认为 1
        if (-1 == currentSlotId) {
            currentSlotId = 1;
        }
        return currentSlotId;
    }

    // 获取默认数据卡槽ID
    private static int getDefaultDataSubId(Context ctx) {
        int subId = -1;
        SubscriptionManager sm = SubscriptionManager.from(ctx);
        try {
            // The method name depends on the SDK level; any lookup or invoke failure is printed
            // and leaves -1, which matches no subscription id.
            Method method = sm.getClass().getDeclaredMethod(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? "getDefaultDataSubscriptionId"
                            : "getDefaultDataSubId"
            );
            subId = (Integer) method.invoke(sm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subId;
    }
}
