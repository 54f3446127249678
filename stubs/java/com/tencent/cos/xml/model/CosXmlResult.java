/*
 * Stand-in for the Tencent COS Android SDK's result (com.tencent.cos.xml.model), which no registry
 * serves here: accessUrl names the stored object (for the folder bucket, the copy's file URL).
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {

    public String accessUrl;
}
