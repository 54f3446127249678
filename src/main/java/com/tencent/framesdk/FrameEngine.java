package com.tencent.framesdk;

import android.util.Log;

public class FrameEngine {

    /**
     * Defaults are accuracy 500, exact scaling to 1280x720 and the fast bilinear algorithm. Each
     * setter returns the builder for chaining.
     */
    public static class Builder {

        int frameAccuracy = 500;
        ScaleMode scaleMode = ScaleMode.EXACTLY;
        ScaleResolution scaleResolution = SCALE_RESOLUTION_720P;
        ScaleAlgorithm scaleAlgorithm = ScaleAlgorithm.FAST_BILINEAR;


        public Builder setScaleMode(ScaleMode mode) {
            scaleMode = mode;
            return this;
        }

        public Builder setScaleResolution(ScaleResolution resolution) {
            scaleResolution = resolution;
            return this;
        }

        public Builder setFrameAccuracy(int accuracy) {
            frameAccuracy = accuracy;
            return this;
        }

        public Builder setScaleAlgorithm(ScaleAlgorithm algorithm) {
            scaleAlgorithm = algorithm;
            return this;
        }

        /**
         * Builds a new native-backed instance on every call. Settings are copied, so later setter
         * calls do not affect it.
         */
        public FrameApi getApi() {
            Log.d("FrameEngine", "scale algorithm: " + scaleAlgorithm.value);
            return new NativeFrameApi(frameAccuracy, scaleMode.value,
                    scaleResolution.width, scaleResolution.height, scaleAlgorithm.value);
        }
    }


    public static enum ScaleMode {

        NONE(0),
        EXACTLY(1);


        /**
         * This is the integer passed to native configure.
         */
        int value = 0;

        ScaleMode(int value) {
            this.value = value;
        }
    }

    /**
     * Each value is a single bit and is passed to native code unchanged.
     */
    public static enum ScaleAlgorithm {
        FAST_BILINEAR(1), ///< select fast bilinear scaling algorithm
        BILINEAR(2), ///< select bilinear scaling algorithm
        BICUBIC(4), ///< select bicubic scaling algorithm
        X(8), ///< select experimental scaling algorithm
        POINT(0x10), ///< select nearest neighbor rescaling algorithm
        AREA(0x20), ///< select averaging area rescaling algorithm
        BICUBLIN(0x40), ///< select bicubic scaling algorithm for the luma component, bilinear for chroma components
        GAUSS(0x80), ///< select Gaussian rescaling algorithm
        SINC(0x100), ///< select sinc rescaling algorithm
        LANCZOS(0x200), ///< select Lanczos rescaling algorithm
        SPLINE(0x400); ///< select natural bicubic spline rescaling algorithm

        ScaleAlgorithm(int v) {
            value = v;
        }

        int value = 0;
    }

    /**
     * The fields start at -1, but the constructor always overwrites them.
     */
    public static class ScaleResolution {
        public ScaleResolution(int w, int h) {
            width = w;
            height = h;
        }

        int width = -1;
        int height = -1;
    }

    public static final ScaleResolution SCALE_RESOLUTION_1080P = new ScaleResolution(1920, 1080);
    public static final ScaleResolution SCALE_RESOLUTION_720P = new ScaleResolution(1280, 720);
}
