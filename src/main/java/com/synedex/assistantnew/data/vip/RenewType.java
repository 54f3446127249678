/*
 * Defines the renewal product lines as shared constant instances. Each one pairs an int type and a
 * string code with display resources for a primary colour, an icon and the selected and unselected
 * backgrounds. The four constants are built when the class loads and are registered in
 * RENEW_TYPE_CACHE by type, so a lookup by int type returns the same shared object every time.
 * These shared objects also carry a settable name and selected flag, so a change made through one
 * lookup is seen by every other holder of that constant.
 */
package com.synedex.assistantnew.data.vip;

import android.util.SparseArray;

import com.synedex.assistantnew.BaseApplication;
import com.synedex.assistantnew.R;

/**
 * 产品线宽续类型
 *
 */
public class RenewType {
    /**
     * 产品线宽续 type-> 非自有SIM
     */
    public static final int RENEW_PRO_TYPE_NOT_ECAR_SIM = -1;
    /**
     * 产品线宽续 type-> qs
     */
    public static final int RENEW_PRO_TYPE_QS = 2;
    /**
     * 产品线宽续 type-> zz
     */
    public static final int RENEW_PRO_TYPE_ZZ = 3;
    /**
     * 产品线宽续 type-> external
     */
    public static final int RENEW_PRO_TYPE_EXTERNAL = 4;
    /**
     * 产品线宽续 code-> 非自有SIM
     */
    public static final String RENEW_PRO_CODE_NOT_ECAR_SIM = "renew_pro_code_not_ecar_sim";
    /**
     * 产品线宽续 code-> qs
     */
    public static final String RENEW_PRO_CODE_QS = "qs";
    /**
     * 产品线宽续 code-> zz
     */
    public static final String RENEW_PRO_CODE_ZZ = "za";
    /**
     * 产品线宽续 code-> external
     */
    public static final String RENEW_PRO_CODE_EXTERNAL = "zb";
    /**
     * qs 产品线
     */
    public static final RenewType QS_RENEW_TYPE = new RenewType(RENEW_PRO_TYPE_QS, RENEW_PRO_CODE_QS,
            R.color.color_qs_product_primary, R.drawable.selector_qs_icon, R.drawable.product_group_selected_qs,
            R.drawable.selector_product_group_qs);
    /**
     * zz 产品线
     */
    public static final RenewType ZZ_RENEW_TYPE = new RenewType(RENEW_PRO_TYPE_ZZ, RENEW_PRO_CODE_ZZ,
            R.color.color_zz_product_primary, R.drawable.selector_zz_icon, R.drawable.product_group_selected_zz,
            R.drawable.selector_product_group_zz);
    /**
     * external 产品线
     */
    public static final RenewType EXTERNAL_RENEW_TYPE = new RenewType(RENEW_PRO_TYPE_EXTERNAL, RENEW_PRO_CODE_EXTERNAL,
            R.color.color_external_product_primary, R.drawable.selector_external_icon,
            R.drawable.product_group_selected_external, R.drawable.selector_product_group_external);
    /**
     * 非自有SIM
     */
    public static final RenewType NOT_ECAR_SIM_RENEW_TYPE = new RenewType(RENEW_PRO_TYPE_NOT_ECAR_SIM, RENEW_PRO_CODE_NOT_ECAR_SIM,
            R.color.color_zz_product_primary, R.drawable.selector_zz_icon, R.drawable.product_group_selected_zz,
            R.drawable.selector_product_group_zz);

    /**
     * Keyed by the int type, including -1 for the non-own-SIM line. get(type) returns null for any
     * type not put below, so callers must handle an unknown type.
     */
    public static final SparseArray<RenewType> RENEW_TYPE_CACHE = new SparseArray<>();

    static {
        RENEW_TYPE_CACHE.put(RENEW_PRO_TYPE_QS, QS_RENEW_TYPE);
        RENEW_TYPE_CACHE.put(RENEW_PRO_TYPE_ZZ, ZZ_RENEW_TYPE);
        RENEW_TYPE_CACHE.put(RENEW_PRO_TYPE_EXTERNAL, EXTERNAL_RENEW_TYPE);
        // The non-own-SIM entry reuses the zz colour and drawables, so it looks like the zz line
        // in the UI and differs only in type and code.
        RENEW_TYPE_CACHE.put(RENEW_PRO_TYPE_NOT_ECAR_SIM, NOT_ECAR_SIM_RENEW_TYPE);
    }

    /**
     * 守护类型
     */
    private final int renewProType;
    /**
     * 守护的code
     */
    private final String renewProCode;
    /**
     * 守护的名称
     */
    private String renewProName;
    /**
     * 主色调
     */
    private final int primaryColor;
    /**
     * 切换图标
     */
    private final int iconDrawable;
    /**
     * 选择背景图
     */
    private final int selectedDrawable;
    /**
     * 非选择背景图
     */
    private final int backgroundDrawable;
    /**
     * Mutable selection state on a shared constant. Nothing here clears it on the other instances,
     * so any single-choice selection has to be kept by the caller.
     */
    private boolean selected = false;

    /**
     * The colour argument is a resource id, while the three drawable arguments are stored as
     * resource ids unchanged.
     */
    public RenewType(int renewProType, String renewProCode, int primaryColor, int iconDrawable, int selectedDrawable, int backgroundDrawable) {
        this.renewProType = renewProType;
        this.renewProCode = renewProCode;
        // Stores the resolved colour value, not the resource id. This runs during class
        // initialisation for each constant, so it depends on BaseApplication.getInstance() already
        // providing resources at that point.
        this.primaryColor = BaseApplication.getInstance().getResources().getColor(primaryColor);
        this.iconDrawable = iconDrawable;
        this.selectedDrawable = selectedDrawable;
        this.backgroundDrawable = backgroundDrawable;
    }

    public int getRenewProType() {
        return renewProType;
    }

    public String getRenewProCode() {
        return renewProCode;
    }

    /**
     * The name is the only field not set by the constructor, and it stays null until this is
     * called.
     */
    public void setRenewProName(String renewProName) {
        this.renewProName = renewProName;
    }

    public String getRenewProName() {
        return renewProName;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public int getSelectedDrawable() {
        return selectedDrawable;
    }

    public int getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Because the instances are shared constants, this flag changes for every holder of the same
     * line.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
