/*
 * Holds an opened video's properties, filled in by the native getParameters call, and prints them
 * as semicolon-separated key:value pairs.
 */
package com.tencent.framesdk;

public class VideoParameters {
    public String path;
    public int width;
    public int height;
    public String codecFormat;
    public String demuxFormat;
    public int keyframeInterval;
    public long duration;

    @Override
    public String toString() {
        return "path:" + path +
                "; width:" + width +
                "; height:" + height +
                "; codec:" + codecFormat +
                "; demux:" + demuxFormat +
                "; keyframeInterval:" + keyframeInterval +
                "; duration:" + duration + ";";
    }
}
