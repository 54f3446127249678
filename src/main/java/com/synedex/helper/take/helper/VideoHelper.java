/*
 * Video variant of TakeHelper: the shared queue, timeout and result handling from the base class
 * drive invoker.takeVideo, with a 180-second timeout.
 */
package com.synedex.helper.take.helper;

import com.synedex.helper.take.TakeCommand;
import com.synedex.helper.take.invoker.TakeInvoker;

public class VideoHelper extends TakeHelper{


    public VideoHelper(TakeInvoker takeInvoker) {
        super(takeInvoker);
    }

    @Override
    public String desc() {
        return "视频";
    }

    @Override
    public long timeoutValue() {
        // 180 000 ms, three times the photo timeout.
        return 180 * 1000;
    }

    @Override
    void doTake(TakeCommand take) {//开始抓拍
        invoker.takeVideo(take);
    }
}
