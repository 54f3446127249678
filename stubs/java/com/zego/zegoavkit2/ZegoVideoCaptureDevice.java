package com.zego.zegoavkit2;

import android.view.View;

/**
 * Stand-in for the Zego call SDK's external capture device, which the app's devices extend and
 * ZegoAVKit drives; a device hands its frames to the Client.
 */
public abstract class ZegoVideoCaptureDevice {

    public interface Client {
        void destroy();

        void onByteBufferFrameCaptured(byte[] data, int size, VideoCaptureFormat format, long timestamp,
                                       int timeScale);
    }

    public static class VideoCaptureFormat {
        public int width;
        public int height;
        /** bytes per row of each plane */
        public int[] strides = new int[4];
        public int pixel_format;
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int supportBufferType();

    protected abstract int setFrameRate(int frameRate);

    protected abstract int setResolution(int width, int height);

    protected abstract int setFrontCam(int front);

    protected abstract int setView(View view);

    protected abstract int setViewMode(int mode);

    protected abstract int setViewRotation(int rotation);

    protected abstract int setCaptureRotation(int rotation);

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int enableTorch(boolean enable);

    protected abstract int takeSnapshot();

    protected abstract int setPowerlineFreq(int freq);
}
