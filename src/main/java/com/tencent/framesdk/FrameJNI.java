/*
 * Declares the native video decoding calls, each taking the handle returned by nativeSetup.
 */
package com.tencent.framesdk;

class FrameJNI {
    static {
        // The native library is loaded and classInitNative is called once, when this class is
        // first initialised.
        try {
            System.loadLibrary("wecarcodec-1");
            classInitNative();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static native void  classInitNative();

    native long nativeSetup();

    native int configure(long handle, int frameAccuracy, int scaleMode, int scaleWidth, int scaleHeight, int scaleAlgorithm);

    native int open(long handle, String path);

    native int getDuration(long handle);

    native int framePic(long handle, long timeMs, String framePath);

    native void nativeRelease(long handle);

    native void close(long handle);

    native int getParameters(long handle, VideoParameters parameters);

    /**
     * Takes its position in seconds, unlike framePic, which takes milliseconds.
     */
    native int seek(long handle, double seconds);

}
