package com.synedex.assistantnew.video.bean;

/**
 * 推荐的叠加包
 */
public class RecommendProductBean {
    private String productId;
    private String productName;
    private String priceDesc;
    private String logoURL;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public String getLogoURL() {
        return logoURL;
    }
}
