/*
 * Fetches upload signing data from the sign endpoint supplied by ExternalHelperProxy and hands it
 * to a SignListener. run posts to that endpoint through HttpCall; the response body is parsed into
 * a CosXmlSignBean, checked for a region and a bucket name, then copied into a SignBean passed to
 * onSignSuccess. A null parse result, missing fields and HTTP failures all end in onSignFailed
 * with a message.
 */
package com.synedex.common.http.upload;

import android.text.TextUtils;

import com.synedex.common.bean.CosXmlSignBean;
import com.synedex.common.bean.SignBean;
import com.synedex.common.http.HttpCall;
import com.synedex.common.http.ResultCallback;
import com.synedex.common.http.external.ExternalHelperProxy;
import com.synedex.common.http.helper.HttpUrlInfo;
import com.synedex.common.utils.JsonParsingUtils;

public class UnifySignRunnable implements Runnable {

    private final SignListener signListener;

    /**
     * The listener is required up front because every outcome of the request is reported through
     * it.
     */
    public UnifySignRunnable(SignListener signListener) {
        if (signListener == null) {
            throw new IllegalArgumentException("签名回调不允许为空");
        }
        this.signListener = signListener;
    }

    @Override
    public void run() {
        startSign();
    }

    private void startSign() {
        HttpUrlInfo signUrlInfo = ExternalHelperProxy.getInstance().signUrlInfo();
        // With no helper registered, or one returning null, run throws instead of calling the
        // listener.
        if (signUrlInfo == null) {
            throw new IllegalArgumentException("没有配置签名接口");
        }
        HttpCall.getInstance().doAsynPost(signUrlInfo, new ResultCallback() {
            @Override
            public void onSuccess(String content) {
                CosXmlSignBean cosXmlSignBean = JsonParsingUtils.jsonToObjectByFastJson(content, CosXmlSignBean.class);
                if (cosXmlSignBean == null) {
                    signListener.onSignFailed("签名数据异常：" + content);
                } else if(TextUtils.isEmpty(cosXmlSignBean.getRegion())
                        || TextUtils.isEmpty(cosXmlSignBean.getBucketName())) {
                    signListener.onSignFailed("签名数据异常:" + cosXmlSignBean.toString());
                } else {
                    unifySign(cosXmlSignBean);
                }
            }

            @Override
            public void onFail(Throwable e, int statusCode, String content) {
                // The message is the status code in brackets followed by the body, so status 500
                // with body err gives [500]err.
                signListener.onSignFailed("[" + statusCode + "]" + content);
            }
        });
    }

    /**
     * Maps the provider bean to a SignBean; only CosXmlSignBean is recognised and any other type
     * is reported as a failure. The app id passes through String.valueOf before it is stored.
     */
    private void unifySign(Object unifySign) {
        SignBean signBean = new SignBean();
        if (unifySign instanceof CosXmlSignBean) {
            //腾讯云
            CosXmlSignBean cosXmlSignBean = (CosXmlSignBean) unifySign;
            signBean.setSign(cosXmlSignBean.getSign());
            signBean.setRegion(cosXmlSignBean.getRegion());
            signBean.setAppid(String.valueOf(cosXmlSignBean.getAPP_ID()));
            signBean.setBucket(cosXmlSignBean.getBucketName());
            signBean.setSecretId(cosXmlSignBean.getSECRET_ID());
            signBean.setSecretKey(cosXmlSignBean.getSECRET_KEY());
            signListener.onSignSuccess(signBean);
        } else {
            signListener.onSignFailed("object is not CosXmlSignBean");
        }
    }
}
