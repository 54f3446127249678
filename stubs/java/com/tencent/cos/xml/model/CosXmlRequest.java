/*
 * Stand-in for the Tencent COS Android SDK's request base (com.tencent.cos.xml.model), which no
 * registry serves here: a request that can be canceled and reports its progress.
 */
package com.tencent.cos.xml.model;

import com.tencent.cos.xml.listener.CosXmlProgressListener;

public abstract class CosXmlRequest {

    private volatile boolean canceled;
    private volatile CosXmlProgressListener progressListener;

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void onProgress(long complete, long target) {
        CosXmlProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }
}
