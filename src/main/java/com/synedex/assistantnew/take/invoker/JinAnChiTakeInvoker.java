/*
 * Uses EcarTakeInvoker's behaviour unchanged; its only override passes every received result
 * straight to the parent.
 */
package com.synedex.assistantnew.take.invoker;

import android.content.Context;
import android.content.Intent;

import com.synedex.helper.take.invoker.EcarTakeInvoker;

public class JinAnChiTakeInvoker extends EcarTakeInvoker {

    public JinAnChiTakeInvoker(Context context) {
        super(context);
    }

    @Override
    public void onReceiveResult(Intent intent) {
        super.onReceiveResult(intent);
    }
}
