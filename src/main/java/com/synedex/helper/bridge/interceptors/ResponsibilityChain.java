/*
 * Links a list of ResponsibilityItem objects into two opposite chains and presents them as one
 * send and receive handler. Send calls (onCreate, onStart) enter at the first item and travel
 * forward. Receive calls (onProgress, onFailure, onSucceed, onDone) enter at the last item and
 * travel back toward the first. The constructor overwrites each item's next links, so an item
 * should belong to only one chain at a time. With no items, both heads are null, send calls return
 * null and receive calls do nothing.
 */
package com.synedex.helper.bridge.interceptors;

import android.os.Bundle;

import com.synedex.common.utils.JavaClassUtil;

import java.util.List;

public class ResponsibilityChain<Task, Product> implements SendResponsibility<Task, Product>, ReceiveResponsibility<Task, Product> {

    private final SendResponsibility<Task, Product> sendHead;
    private final ReceiveResponsibility<Task, Product> receiveHead;

    public ResponsibilityChain(List<? extends ResponsibilityItem<Task, Product>> responsibilityItems) {
        // An empty list leaves both heads null, which every forwarding method below checks.
        if (JavaClassUtil.isEmpty(responsibilityItems)) {
            this.sendHead = null;
            this.receiveHead = null;
        } else if (responsibilityItems.size() == 1) {
            ResponsibilityItem<Task, Product> responsibilityItem = responsibilityItems.get(0);
            responsibilityItem.setSendNext(null);
            responsibilityItem.setReceiveNext(null);

            this.sendHead = responsibilityItem;
            this.receiveHead = responsibilityItem;
        } else {
            // For items [A, B, C] this sets A to send to B and B to send to C.
            for (int i = 0; i < responsibilityItems.size() - 1; i++) {//集合中 最后一个元素 没有 next 元素
                ResponsibilityItem<Task, Product> cur = responsibilityItems.get(i);
                ResponsibilityItem<Task, Product> next = responsibilityItems.get(i + 1);
                cur.setSendNext(next);
            }
            //最后一个元素（跳过首元素）
            for (int i = responsibilityItems.size() - 1; i >= 1; i--) {
                // Reverse pass: C receives into B and B into A, so results flow back through the
                // items in reverse order.
                ResponsibilityItem<Task, Product> cur = responsibilityItems.get(i);
                ResponsibilityItem<Task, Product> pre = responsibilityItems.get(i - 1);
                cur.setReceiveNext(pre);
            }

            // The loops never set C's send link or A's receive link, so both ends are cleared here
            // explicitly.
            responsibilityItems.get(responsibilityItems.size() - 1).setSendNext(null);
            responsibilityItems.get(0).setReceiveNext(null);

            // With [A, B, C], sends start at A and receives start at C.
            this.sendHead = responsibilityItems.get(0);
            this.receiveHead = responsibilityItems.get(responsibilityItems.size() - 1);
        }
    }

    @Override
    public ReceiveResponsibility<Task, Product> onCreate(Task task) {
        if (sendHead == null) {
            return null;
        }
        return sendHead.onCreate(task);
    }

    @Override
    public ReceiveResponsibility<Task, Product> onStart(Task task) {
        if (sendHead == null) {
            return null;
        }
        return sendHead.onStart(task);
    }


    @Override
    public void onProgress(Product product, Bundle bundle) {
        if (receiveHead != null) {
            receiveHead.onProgress(product, bundle);
        }
    }

    @Override
    public void onFailure(Product product) {
        if (receiveHead != null) {
            receiveHead.onFailure(product);
        }
    }

    @Override
    public void onSucceed(Product product) {
        if (receiveHead != null) {
            receiveHead.onSucceed(product);
        }
    }

    @Override
    public void onDone(Task task) {
        if (receiveHead != null) {
            receiveHead.onDone(task);
        }
    }
}
