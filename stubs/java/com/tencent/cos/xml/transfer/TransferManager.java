/*
 * Stand-in for the Tencent COS Android SDK's transfer manager (com.tencent.cos.xml.transfer), which no
 * registry serves here: each upload is one put to the folder bucket of CosXmlService, started at once.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class TransferManager {

    private final CosXmlService cosXmlService;

    public TransferManager(CosXmlService cosXmlService, TransferConfig transferConfig) {
        this.cosXmlService = cosXmlService;
    }

    /**
     * uploadId would resume an earlier upload; the folder bucket always copies the whole file.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLUploadTask(cosXmlService, new PutObjectRequest(bucket, cosPath, srcPath));
    }
}
