/*
 * Callbacks that report a task's progress, success or failure of its product, and completion.
 */
package com.synedex.helper.bridge.interceptors;

import android.os.Bundle;

public interface ReceiveResponsibility<Task, Product> {

    void onFailure(Product product);

    void onSucceed(Product product);

    void onDone(Task task);

    void onProgress(Product product, Bundle bundle);
}
