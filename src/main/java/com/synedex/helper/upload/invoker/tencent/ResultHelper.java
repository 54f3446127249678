package com.synedex.helper.upload.invoker.tencent;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * Holds the outcome of one put: TencentUploadHelper.start sets the result or one of the two
 * exceptions.
 */
class ResultHelper {
    CosXmlResult cosXmlResult;
    CosXmlClientException qCloudException;
    CosXmlServiceException qCloudServiceException;

    /**
     * The uploaded URL (with "http://" put before an access URL that has no http scheme, as
     * TencentUploadInvoker.asyncUpload does), else the error text; never null.
     */
    String getMessage() {
        if (cosXmlResult != null && cosXmlResult.accessUrl != null) {
            String accessUrl = cosXmlResult.accessUrl;
            return accessUrl.startsWith("http") ? accessUrl : "http://" + accessUrl;
        }
        if (qCloudException != null) {
            return String.valueOf(qCloudException.getMessage());
        }
        if (qCloudServiceException != null) {
            return qCloudServiceException.toString();
        }
        return "";
    }
}
