/*
 * Default link of a ResponsibilityChain: each callback forwards to the next item in its direction
 * and does nothing when that link is null. Send calls return whatever the next item returns, so
 * without overrides the last item's null comes back through the whole chain.
 */
package com.synedex.helper.bridge.interceptors;

import android.os.Bundle;

public class ResponsibilityItem<Task, Product> implements SendResponsibility<Task, Product>, ReceiveResponsibility<Task, Product> {

    /**
     * Set by ResponsibilityChain: sendNext points to the following item, receiveNext to the
     * preceding one.
     */
    private SendResponsibility<Task, Product> sendNext;
    private ReceiveResponsibility<Task, Product> receiveNext;

    @Override
    public ReceiveResponsibility<Task, Product> onCreate(Task task) {
        if (sendNext == null) {
            return null;
        }
        return sendNext.onCreate(task);
    }

    @Override
    public ReceiveResponsibility<Task, Product> onStart(Task task) {
        if (sendNext == null) {
            return null;
        }
        return sendNext.onStart(task);
    }

    @Override
    public void onProgress(Product product, Bundle bundle) {
        if (receiveNext != null) {
            receiveNext.onProgress(product, bundle);
        }
    }

    @Override
    public void onFailure(Product product) {
        if (receiveNext != null) {
            receiveNext.onFailure(product);
        }
    }

    @Override
    public void onSucceed(Product product) {
        if (receiveNext != null) {
            receiveNext.onSucceed(product);
        }
    }

    @Override
    public void onDone(Task task) {
        if (receiveNext != null) {
            receiveNext.onDone(task);
        }
    }

    public void setSendNext(SendResponsibility<Task, Product> sendNext) {
        this.sendNext = sendNext;
    }

    public void setReceiveNext(ReceiveResponsibility<Task, Product> receiveNext) {
        this.receiveNext = receiveNext;
    }

}
