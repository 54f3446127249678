/*
 * Extracts still frames from a video: open a file, query it, write frames to image files, then
 * close.
 */
package com.tencent.framesdk;

public interface FrameApi {

    int open(String path);

    long getDuration();

    int frame(long timeMs, String framePath);

    int close();

    VideoParameters getParameters();
}
