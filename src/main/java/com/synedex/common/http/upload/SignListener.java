package com.synedex.common.http.upload;

import com.synedex.common.bean.SignBean;

/**
 * 签名的回调
 */
public interface SignListener {

    /**
     * 签名成功
     */
    void onSignSuccess(SignBean signBean);

    /**
     * 签名失败
     * @param msg 失败原因
     */
    void onSignFailed(String msg);
}
