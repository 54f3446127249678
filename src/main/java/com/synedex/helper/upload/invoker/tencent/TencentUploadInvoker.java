/*
 * Builds the COS client from signed temporary credentials and uploads files either as a prepared
 * request that TencentUploadHelper runs later or as a TransferManager task that reports through
 * callbacks. onSigned must run first: it creates cosXmlService and transferManager and sets
 * bucketName, and until then those fields are null and the bucket name is empty. syncUpload only
 * prepares a request, while asyncUpload starts the transfer at once and maps progress, success and
 * failure onto the ISimpleUploadListener.
 */
package com.synedex.helper.upload.invoker.tencent;

import android.content.Context;

import com.synedex.helper.log.LoggerProxy;
import com.synedex.helper.upload.helper.ISimpleUploadListener;
import com.synedex.helper.upload.invoker.UploadHelper;
import com.synedex.helper.upload.invoker.UploadInvoker;
import com.synedex.helper.utils.Const;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

public class TencentUploadInvoker extends UploadInvoker {

    private static final int connectionTimeout = 15000; // 单位ms
    private static final int socketTimeout = 20000; // 单位ms

    private String bucketName = "";
    private CosXmlService cosXmlService;
    private TransferManager transferManager;

    public TencentUploadInvoker(Context context) {
        super(context);
    }

    @Override
    public void onSigned() {
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(mSignBean.getRegion())
                .isHttps(true)
                .setDebuggable(false)
                .setConnectionTimeout(connectionTimeout)
                .setSocketTimeout(socketTimeout)
                .builder();

        cosXmlService = new CosXmlService(
                mContext,
                serviceConfig,
                new ShortTimeCredentialProvider(
                        mSignBean.getSecretId(),//获取到的临时密钥Secret_ID
                        mSignBean.getSecretKey(),//获取到的临时密钥Secret_Key
                        600));//凭证有效时长，单位秒

        // 初始化TransferConfig，这里使用默认配置
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        // 初始化 TransferManager
        transferManager = new TransferManager(cosXmlService, transferConfig);

        // Joins the bucket and app id with a hyphen, so bucket "b" with app id "100" gives
        // "b-100".
        bucketName = mSignBean.getBucket() + "-" + mSignBean.getAppid();
    }


    @Override
    public String getBucketName() {
        return bucketName;
    }

    /**
     * Only prepares the upload; the caller must call start() on the returned helper to send it,
     * and cancel() on that helper aborts the same request. The second constructor argument is the
     * object key in the bucket and the third is the local source file.
     */
    @Override
    public UploadHelper syncUpload(String file, String filePath, ISimpleUploadListener uploadListener) {
        ResultHelper resultHelper = new ResultHelper();

        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, filePath, file);

        if (uploadListener != null) {
            putObjectRequest.setProgressListener(new CosXmlProgressListener() {
                @Override
                public void onProgress(long progress, long max) {
                    // Progress is scaled to a whole percentage, e.g. 512 of 2048 bytes gives 25.
                    uploadListener.onProgress((int) (progress * 100.0 / max));
                }
            });
        }

        // Signs the request for 600 seconds, with no header or parameter sets given.
        putObjectRequest.setSign(600, null, null);

        return new TencentUploadHelper(cosXmlService, putObjectRequest, resultHelper);
    }

    /**
     * Starts the transfer immediately, and results arrive only through the callbacks, each of
     * which checks uploadListener for null. fileName is the object key and file is the local path.
     */
    @Override
    public void asyncUpload(String file, String fileName, ISimpleUploadListener uploadListener) {
        // 执行异步上传
        COSXMLUploadTask cosXmlUploadTask = transferManager.upload(bucketName, fileName,
                file, null);

        // A failure to attach the state listener is only logged, and the upload still goes on with
        // its progress and result callbacks.
        try {
            cosXmlUploadTask.setTransferStateListener(new TransferStateListener() {
                @Override
                public void onStateChanged(TransferState state) {
                    LoggerProxy.d("Upload", "上传状态变化 : " + state);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoggerProxy.e("Upload", "cosXmlUploadTask.setTransferStateListener 异常 : " + e.getMessage());
        }

        // 设置上传进度回调
        cosXmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                int uploadProgress = (int) (progress * 100.0 / max);
                if (uploadListener != null) {
                    uploadListener.onProgress(uploadProgress);
                }
            }
        });

        // 设置返回结果回调
        cosXmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                LoggerProxy.e("Upload", "6 ===>> onSuccess cosXmlResult = " + result.accessUrl);

                String resultAccessUrl = result.accessUrl;
                StringBuilder builder = new StringBuilder();
                if (!resultAccessUrl.startsWith("http")) {
                    builder.append("http://");
                    builder.append(resultAccessUrl);
                } else {
                    builder.append(resultAccessUrl);
                }

                if (uploadListener != null) {
                    uploadListener.onSucceed(builder.toString());
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception,
                               CosXmlServiceException serviceException) {
                StringBuilder errorMessage = new StringBuilder();
                if (exception != null) {
                    errorMessage.append(exception.getMessage());
                } else {
                    errorMessage.append(serviceException.toString());
                }

                int errorCode = Const.UploadErrorCode.UPLOAD_TX_ERROR;
                // A message containing "canceled" in any letter case is reported with the
                // temporary cancel code instead of the generic COS error code, so a cancelled task
                // is reported differently from a failed one.
                if (errorMessage.toString().toUpperCase().contains("CANCELED")) {
                    errorCode = Const.UploadCancelCode.UPLOAD_TMP_CANCEL;
                }
                LoggerProxy.e("Upload", "6 ===>> onFail = " + errorMessage.toString());
                if (uploadListener != null) {
                    uploadListener.onFailure(errorCode, errorMessage.toString());
                }
            }
        });
    }
}
