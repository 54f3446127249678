/*
 * Photo variant of TakeHelper: the shared queue, timeout and result handling from the base class
 * drive invoker.takePhoto, with a 60-second timeout.
 */
package com.synedex.helper.take.helper;

import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.invoker.TakeInvoker;

public class PhotoHelper extends TakeHelper{


    public PhotoHelper(TakeInvoker takeInvoker) {
        super(takeInvoker);
    }

    @Override
    public String desc() {
        return "图片";
    }

    @Override
    public long timeoutValue() {
        // 60 000 ms, a third of the video timeout.
        return 60 * 1000;
    }

    @Override
    void doTake(TakeCommand command) {
        invoker.takePhoto(command);
    }
}
