package com.synedex.helper.take.invoker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.synedex.helper.take.TakeCommand;

/**
 * 直接忽略的实现类
 */
public class NoneTakeInvoker extends TakeInvoker {
    public NoneTakeInvoker(Context context) {
        super(context);
    }

    @Override
    public void doTakePhoto(TakeCommand command) {

    }

    @Override
    public void doTakeVideo(TakeCommand command) {

    }

    @Override
    public IntentFilter receiveResultFilter() {
        return null;
    }

    @Override
    public void onReceiveResult(Intent intent) {

    }
}
