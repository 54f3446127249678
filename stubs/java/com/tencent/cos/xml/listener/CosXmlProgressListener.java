/*
 * Stand-in for the Tencent COS Android SDK's progress callback (com.tencent.cos.xml.listener), which no
 * registry serves here: bytes done of bytes in all.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    void onProgress(long complete, long target);
}
