package com.zego.zegoavkit2;

/**
 * Stand-in for the Zego call SDK's external capture factory: ZegoAVKit creates a device from it
 * when it publishes with the camera on, and hands the device back when it stops.
 */
public abstract class ZegoVideoCaptureFactory {
    protected abstract ZegoVideoCaptureDevice create(String deviceId);

    protected abstract void destroy(ZegoVideoCaptureDevice device);
}
