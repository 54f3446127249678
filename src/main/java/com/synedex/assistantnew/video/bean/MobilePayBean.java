package com.synedex.assistantnew.video.bean;

/**
 * 支付二维码：qrCodePath 为二维码图片地址
 */
public class MobilePayBean {
    private String qrCodePath;

    public String getQrCodePath() {
        return qrCodePath;
    }

    @Override
    public String toString() {
        return "MobilePayBean{" +
                "qrCodePath='" + qrCodePath + '\'' +
                '}';
    }
}
