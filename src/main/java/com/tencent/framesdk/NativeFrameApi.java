/*
 * Implements FrameApi over one native handle at a time, kept in nativeHandle. open releases any
 * earlier handle, creates a new one and applies the scaling and accuracy settings once the file
 * opens. The other calls work only while a handle is held, and otherwise report ERROR_OTHERS or
 * null. close hands the handle back to native code.
 */
package com.tencent.framesdk;

import java.io.File;

/*package*/class NativeFrameApi implements FrameApi {

    private FrameJNI jni = null;
    /**
     * A value of -1 means no file is open; every method checks it before touching native code.
     */
    private long nativeHandle = -1;

    private int frameAccuracy;
    private int scaleMode;
    private int scaleWidth;
    private int scaleHeight;
    private int  scaleAlgorithm;

    /*package*/NativeFrameApi(int accuracy, int mode, int w, int h, int algorithm) {
        jni = new FrameJNI();
        frameAccuracy = accuracy;
        scaleMode = mode;
        scaleWidth = w;
        scaleHeight = h;
        scaleAlgorithm = algorithm;
    }

    public int open(String path) {
        // Releases the previous handle so that reopening does not keep two native decoders alive.
        close();
        nativeHandle = jni.nativeSetup();
        int ret = jni.open(nativeHandle, path);
        // Settings are applied only after a successful open, so a failed open leaves nothing
        // configured.
        if (ret == RetCode.ERROR_OK) {
            jni.configure(nativeHandle, frameAccuracy, scaleMode, scaleWidth, scaleHeight,
                    scaleAlgorithm);
        } else {
            close();
        }
        return ret;
    }

    public long getDuration() {
        if (nativeHandle != -1) {
            return jni.getDuration(nativeHandle);
        } else {
            // Returns -1000 when nothing is open, so a negative result signals failure rather than
            // a length.
            return RetCode.ERROR_OTHERS;
        }
    }

    public VideoParameters getParameters() {
        VideoParameters parameters = null;
        if (nativeHandle != -1) {
            parameters = new VideoParameters();
            int ret = jni.getParameters(nativeHandle, parameters);
            // A nonzero native status discards the partly filled object, so callers see null.
            if (ret != RetCode.ERROR_OK) {
                parameters = null;
            }
        }
        return parameters;
    }

    public int close() {
        // A call with nothing open returns ERROR_OTHERS and changes nothing.
        int ret = RetCode.ERROR_OTHERS;
        if (nativeHandle != -1) {
            jni.close(nativeHandle);
            jni.nativeRelease(nativeHandle);
            nativeHandle = -1;
            ret = RetCode.ERROR_OK;
        }
        return ret;
    }

    public int frame(long timeMs, String framePath) {
        int ret = RetCode.ERROR_OTHERS;
        if (nativeHandle != - 1) {
            // Converts to seconds before seeking; for example, 2500 ms becomes 2.5.
            jni.seek(nativeHandle, timeMs / 1000.0);
            ret = jni.framePic(nativeHandle, timeMs, framePath);
            if (ret == RetCode.ERROR_OK) {
                File file = new File(framePath);
                // A success code still becomes ERROR_FRAME_WRITE if the output file is missing or
                // empty.
                if (!file.exists() || file.length() <= 0) {
                    ret = RetCode.ERROR_FRAME_WRITE;
                }
            }
        }
        return ret;
    }
}
