package com.synedex.common.http.external;

import android.content.Context;

import com.synedex.common.http.helper.HttpUrlInfo;

/**
 *
 *
 * 外部必须实现的能力
 *
 */
public interface ExternalHelper {


    /**
     * @return appKey
     */
    String appKey();

    /**
     * @return Context
     */
    Context getContext();

    /**
     * 文件上传签名的URL地址
     * @return 签名接口信息
     */
    HttpUrlInfo signUrlInfo();

    /**
     * 文件删除后得回调
     * @param filePath 文件路径
     */
    void onFileDeleted(String filePath);
}
