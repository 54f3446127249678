/*
 * Builds a display-ready product from a server VipProduct plus an icon URL and a list of
 * description image URLs. adapt is the only code that fills fields other than selected. It copies
 * most values, unboxes several Integers, and splits the descriptions two ways depending on whether
 * the renew type is special (4 or 20). String getters pass their values through
 * JavaClassUtil.getNonNullString, while the list and Double getters return the stored value
 * directly. selected is the only field that can change after adapt returns.
 */
package com.synedex.assistantnew.data.local.bean.vip;

import android.util.SparseIntArray;

import com.synedex.assistantnew.R;
import com.synedex.common.utils.JavaClassUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小程序商品-app
 */

public class VipProductForApp implements Serializable {

    public static final int PRODUCT_FATIGUE_ACCOMPANY = 4;//疲劳伴驾（内容是说明url，非文本）
    public static final int PRODUCT_ONLY_FLOW = 20;//直充流量（内容是说明url，非文本）

    /**
     * Maps renew product types to drawables: types 2 and 4 share the diamond icon and type 3 gets
     * the crown; no other type has an entry here.
     */
    private static final SparseIntArray ICON_MAP = new SparseIntArray();

    static {
        ICON_MAP.put(2, R.drawable.ic_vip_product_type_diamond);
        ICON_MAP.put(PRODUCT_FATIGUE_ACCOMPANY, R.drawable.ic_vip_product_type_diamond);
        ICON_MAP.put(3, R.drawable.ic_vip_product_type_crown);
    }

    private int renewProType;//vip商品类型
    private String iconUrl;//商品对应的icon url
    private String productName;
    private int productId;
    private int expireDate;
    private String expireDateUnit;
    private String flowDateUnit;
    private String price;
    private int sort;//商品排序
    private String productDescUrl;//商品描述:一个图片
    private List<String> abilityDescUrls;//能力介绍:多图
    private String rebateLabName;//折扣信息
    /**
     * adapt never sets this, so every new instance starts unselected until setSelected is called.
     */
    private boolean selected = false;//是否被选中
    private String leftLabName;//折扣信息左半部
    private String rightLabName;//折扣信息右半部

    private String pftFlag;//平台标记
    private Double discount;//折扣
    private Double payPrice;//折扣后商品金额

    /**
     * vipProduct must be non-null, and its renewProductType, productId, expiryDate and sort must
     * be non-null because each is unboxed to int; descUrls must be non-null for types other than 4
     * and 20.
     */
    public static VipProductForApp adapt(String iconUrl, List<String> descUrls, VipProduct vipProduct) {
        VipProductForApp vipProductForApp = new VipProductForApp();
        int renewProductType = vipProduct.getRenewProductType();
        vipProductForApp.renewProType = renewProductType;
        vipProductForApp.iconUrl = iconUrl;
        vipProductForApp.productName = vipProduct.getProductName();
        vipProductForApp.productId = vipProduct.getProductId();
        vipProductForApp.expireDate = vipProduct.getExpiryDate();
        vipProductForApp.expireDateUnit = vipProduct.getUnit();
        vipProductForApp.flowDateUnit = vipProduct.getFlowUnit();
        vipProductForApp.price = vipProduct.getPrice();
        vipProductForApp.sort = vipProduct.getSort();
        vipProductForApp.rebateLabName = vipProduct.getLabName();

        String chatImgUrl = vipProduct.getChatImgUrl();
        List<String> abilityDesc = new ArrayList<>();
        // Starts empty, so non-special products end up with an empty productDescUrl, and so does a
        // special product with no description URLs.
        String productDescUrl = "";
        // Example: type 4 with descUrls [a, b] gives productDescUrl a and an empty
        // abilityDescUrls; type 2 with chatImgUrl c and the same list gives an empty
        // productDescUrl and abilityDescUrls [c, a, b].
        if (isSpecialProduct(renewProductType)) {
            //用descUrls中的第一个字段表示说明
            if (!JavaClassUtil.isEmpty(descUrls)) {
                productDescUrl = descUrls.get(0);
            }
        } else {
            // chatImgUrl is added even when null, so the list can hold a null first entry.
            abilityDesc.add(chatImgUrl);
            abilityDesc.addAll(descUrls);
        }
        vipProductForApp.productDescUrl = productDescUrl;
        vipProductForApp.abilityDescUrls = abilityDesc;
        vipProductForApp.leftLabName = vipProduct.getLeftLabName();
        vipProductForApp.rightLabName = vipProduct.getRightLabName();
        vipProductForApp.pftFlag = vipProduct.getPftFlag();
        vipProductForApp.discount = vipProduct.getDiscount();
        vipProductForApp.payPrice = vipProduct.getPayPrice();
        return vipProductForApp;
    }

    public String getIconUrl() {
        return JavaClassUtil.getNonNullString(iconUrl);
    }

    public String getProductName() {
        return JavaClassUtil.getNonNullString(productName);
    }

    public int getProductId() {
        return productId;
    }

    public int getExpireDate() {
        return expireDate;
    }

    public String getExpireDateUnit() {
        return JavaClassUtil.getNonNullString(expireDateUnit);
    }

    public String getFlowDateUnit() {
        return JavaClassUtil.getNonNullString(flowDateUnit);
    }

    public String getPrice() {
        return JavaClassUtil.getNonNullString(price);
    }

    public int getSort() {
        return sort;
    }

    public int getRenewProType() {
        return renewProType;
    }

    public String getProductDescUrl() {
        return JavaClassUtil.getNonNullString(productDescUrl);
    }

    public List<String> getAbilityDescUrls() {
        // Returns the internal list itself; after adapt it is never null, though it may be empty.
        return abilityDescUrls;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static boolean isSpecialProduct(int renewType) {
        return renewType == PRODUCT_FATIGUE_ACCOMPANY || renewType == PRODUCT_ONLY_FLOW;
    }

    public String getRebateLabName() {
        return JavaClassUtil.getNonNullString(rebateLabName);
    }

    public String getLeftLabName() {
        return JavaClassUtil.getNonNullString(leftLabName);
    }

    public String getRightLabName() {
        return JavaClassUtil.getNonNullString(rightLabName);
    }

    public String getPftFlag() {
        return JavaClassUtil.getNonNullString(pftFlag);
    }

    /**
     * Unlike the string getters, these return the raw Double and may return null.
     */
    public Double getDiscount() {
        return discount;
    }

    public Double getPayPrice() {
        return payPrice;
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the getter results, so null strings show as 'null' in quotes.
        return "VipProductForApp{" +
                "renewProType=" + renewProType +
                ", iconUrl='" + iconUrl + '\'' +
                ", productName='" + productName + '\'' +
                ", productId=" + productId +
                ", expireDate=" + expireDate +
                ", expireDateUnit='" + expireDateUnit + '\'' +
                ", flowDateUnit='" + flowDateUnit + '\'' +
                ", price='" + price + '\'' +
                ", sort=" + sort +
                ", productDescUrl='" + productDescUrl + '\'' +
                ", abilityDescUrls=" + abilityDescUrls +
                ", rebateLabName='" + rebateLabName + '\'' +
                ", selected=" + selected +
                ", leftLabName='" + leftLabName + '\'' +
                ", rightLabName='" + rightLabName + '\'' +
                ", pftFlag='" + pftFlag + '\'' +
                ", discount=" + discount +
                ", payPrice=" + payPrice +
                '}';
    }
}
