/*
 * Stand-in for the Tencent COS Android SDK's upload request (com.tencent.cos.xml.model.object), which
 * no registry serves here: the local file srcPath goes to key cosPath of bucket.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

import java.util.Set;

public class PutObjectRequest extends CosXmlRequest {

    public final String bucket;
    public final String cosPath;
    public final String srcPath;

    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    /**
     * The folder bucket checks no signature: the request's signing settings are only taken.
     */
    public void setSign(long signDuration, Set<String> headerKeys, Set<String> parameterKeys) {
    }
}
