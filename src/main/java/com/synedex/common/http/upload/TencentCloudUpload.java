/*
 * Wraps the Tencent Cloud COS SDK for asynchronous file uploads through one shared instance.
 * Callers first pass credentials to initTencentCloud, which builds a CosXmlService and caches the
 * values; later calls reuse that service unless appid, region, secretId or secretKey differs.
 * upload then sends a PutObjectRequest through the service, so initTencentCloud must have run
 * first, and results arrive through the listener given to upload.
 */
package com.synedex.common.http.upload;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;

/**
 * 腾讯云COS文件上传
 */
public class TencentCloudUpload {

    private static TencentCloudUpload tencentCloudUpload;
    private final Context context;
    private CosXmlService cosXmlService;
    private String appid;
    private String region;
    private String secretId;
    private String secretKey;

    private TencentCloudUpload(Context context) {
        // Keeps the application context so the shared instance does not hold on to an Activity
        // passed in by a caller.
        this.context = context.getApplicationContext();
    }

    public static TencentCloudUpload getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore their argument.
        if (tencentCloudUpload == null) {
            tencentCloudUpload = new TencentCloudUpload(context);
        }
        return tencentCloudUpload;
    }


    /**
     * 设置腾讯云认证信息，认证信息未变化时不重新创建服务
     * @param appid
     * @param region
     * @param secretId
     * @param secretKey
     * @param keyDuration 秘钥有效时长
     */
    public void initTencentCloud(String appid, String region, String secretId, String secretKey, long keyDuration){
        // keyDuration is not compared, so a call that changes only the key duration keeps the old
        // service and its old credential provider.
        if (cosXmlService == null
                || !TextUtils.equals(this.appid, appid)
                || !TextUtils.equals(this.region, region)
                || !TextUtils.equals(this.secretId, secretId)
                || !TextUtils.equals(this.secretKey, secretKey)){
            //1.创建CosXmlServiceConfig对象，根据需要修改默认的配置参数
            CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                    .setAppidAndRegion(appid, region)
                    .setDebuggable(false)
                    .setConnectionTimeout(45000)
                    .setSocketTimeout(30000)
                    .builder();
            //2.创建 CosXmlService ，推荐使用全局单例
            LocalCredentialProvider localCredentialProvider = new LocalCredentialProvider(secretId, secretKey, keyDuration);
            cosXmlService = new CosXmlService(context, serviceConfig, localCredentialProvider);
            // The cached values are set only after the service has been built, so they match the
            // credentials that service was created with.
            this.appid = appid;
            this.region = region;
            this.secretId = secretId;
            this.secretKey = secretKey;
        }
    }

    /**
     * 异步上传文件
     * @param bucket 存储桶
     * @param object 对象键（Key）是对象在存储桶中的唯一标识。
     * @param srcPath 文件路径
     * @param signDuration 签名有效时长
     * @param cosXmlResultListener 结果回调
     */
    public void upload(String bucket, String object, String srcPath, long signDuration, CosXmlResultListener cosXmlResultListener) {
        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, object, srcPath);
        //设置签名的有效时长
        putObjectRequest.setSign(signDuration, null, null);
        // Returns at once; success or failure is reported to cosXmlResultListener.
        cosXmlService.putObjectAsync(putObjectRequest, cosXmlResultListener);
    }
}
