/*
 * Wraps one prepared COS put-object request so callers can run it, cancel it and read its outcome
 * through the UploadHelper methods. start() runs the upload synchronously on the calling thread
 * and stores either the result or the exception in the shared ResultHelper, which result() then
 * reads, so result() reflects an outcome only after start() has returned.
 */
package com.synedex.helper.upload.invoker.tencent;

import com.synedex.helper.upload.invoker.UploadHelper;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class TencentUploadHelper extends UploadHelper {
    private final CosXmlService cosXmlService;
    private final PutObjectRequest putObjectRequest;
    private final ResultHelper resultHelper;

    TencentUploadHelper(CosXmlService cosXmlService, PutObjectRequest putObjectRequest, ResultHelper resultHelper) {
        this.cosXmlService = cosXmlService;
        this.putObjectRequest = putObjectRequest;
        this.resultHelper = resultHelper;
    }

    @Override
    public String result() {
        return resultHelper.getMessage();
    }

    @Override
    public void cancel() {
        cosXmlService.cancel(putObjectRequest);
    }

    @Override
    public void start() {
        try {
            resultHelper.cosXmlResult = cosXmlService.putObject(putObjectRequest);
        } catch (CosXmlClientException clientException) {
            resultHelper.qCloudException = clientException;
        } catch (CosXmlServiceException serviceException) {
            resultHelper.qCloudServiceException = serviceException;
        } catch (Exception exception) {
            resultHelper.qCloudException = new CosXmlClientException(-1, exception.getMessage());
        }
    }
}
