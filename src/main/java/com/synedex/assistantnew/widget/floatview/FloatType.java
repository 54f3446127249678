/*
 * Integer codes for the floating window's kinds, with desc mapping each code to a Chinese label.
 * There are low codes 0 to 2 and codes from 1000 up.
 */
package com.synedex.assistantnew.widget.floatview;

import android.util.SparseArray;

/**
 * 悬浮窗类型
 **/
public final class FloatType {

    /**
     * 未激活
     */
    public static final int UNACTIVE = 0;
    /**
     * 激活后24小时内未续费
     */
    public static final int WITHIN_24H_AFTER_ACTIVATED = 1;
    /**
     * 即将到期
     */
    public static final int ABOUT_TO_EXPIRE = 2;

    /**
     * 推送
     */
    public static final int PUSH = 1000;

    /**
     * 激活后超过24小时未续费
     */
    public static final int MORE_THAN_24H_AFTER_ACTIVATED = 1001;

    /**
     * 已到期
     */
    public static final int EXPIRED = 1002;

    /**
     * 有服务期
     */
    public static final int SERVICE_PERIOD = 1003;
    /**
     * 推送悬浮
     */
    public static final int PUSH_FLOWVIEW = 1004;


    /**
     * Keyed by the codes above, and every constant has an entry, so a miss means the code is none
     * of them.
     */
    private static final SparseArray<String> NAMES = new SparseArray<>();

    static {
        NAMES.put(UNACTIVE, "未激活");
        NAMES.put(WITHIN_24H_AFTER_ACTIVATED, "激活后24小时内未续费");
        NAMES.put(ABOUT_TO_EXPIRE, "即将到期");

        NAMES.put(PUSH, "推送");
        NAMES.put(MORE_THAN_24H_AFTER_ACTIVATED, "激活后超过24小时未续费");
        NAMES.put(EXPIRED, "已到期");
        NAMES.put(SERVICE_PERIOD, "有服务期");
        NAMES.put(PUSH_FLOWVIEW, "推送悬浮");
    }

    public static String desc(int type) {
        // An unknown code returns "NotFound" rather than null; for example desc(3) gives
        // "NotFound", while desc(1002) gives the expired label.
        return NAMES.get(type, "NotFound");
    }
}
