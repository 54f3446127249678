/*
 * Stand-in for the Tencent COS Android SDK's upload task (com.tencent.cos.xml.transfer), which no
 * registry serves here: one put to the folder bucket of CosXmlService, run on a thread of its own from
 * the moment the task is made. The listeners are set after that, so the result is kept and handed to the
 * result listener whenever it comes; states and progress go to the listeners set at the time.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;

public class COSXMLUploadTask {

    private final PutObjectRequest request;
    private volatile TransferStateListener stateListener;
    private CosXmlResultListener resultListener;
    private boolean done;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    COSXMLUploadTask(final CosXmlService cosXmlService, PutObjectRequest request) {
        this.request = request;
        new Thread(new Runnable() {
            @Override
            public void run() {
                changeState(TransferState.IN_PROGRESS);
                try {
                    finish(cosXmlService.putObject(COSXMLUploadTask.this.request), null, null);
                } catch (CosXmlClientException e) {
                    finish(null, e, null);
                } catch (CosXmlServiceException e) {
                    finish(null, null, e);
                }
            }
        }, "cos-upload").start();
    }

    public void setTransferStateListener(TransferStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener progressListener) {
        request.setProgressListener(progressListener);
    }

    public synchronized void setCosXmlResultListener(CosXmlResultListener resultListener) {
        this.resultListener = resultListener;
        deliver();
    }

    private void changeState(TransferState state) {
        TransferStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private synchronized void finish(CosXmlResult result, CosXmlClientException clientException,
                                     CosXmlServiceException serviceException) {
        this.result = result;
        this.clientException = clientException;
        this.serviceException = serviceException;
        done = true;
        changeState(result != null ? TransferState.COMPLETED : TransferState.FAILED);
        deliver();
    }

    /**
     * Hands the result over once, when both it and the result listener are there.
     */
    private void deliver() {
        if (!done || resultListener == null) {
            return;
        }
        CosXmlResultListener listener = resultListener;
        resultListener = null;
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            listener.onFail(request, clientException, serviceException);
        }
    }
}
