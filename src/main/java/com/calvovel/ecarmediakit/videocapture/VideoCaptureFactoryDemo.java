/*
 * Supplies the Zego SDK with a custom video capture device, picking the implementation from the
 * capture mode string held by ExternalHelperProxy.
 */
package com.calvovel.ecarmediakit.videocapture;

import android.content.Context;

import com.calvovel.ecarmediakit.helper.ExternalHelperProxy;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

public class VideoCaptureFactoryDemo extends ZegoVideoCaptureFactory {

    private ZegoVideoCaptureDevice mDevice = null;
    private Context mContext = null;

    public VideoCaptureFactoryDemo(Context context) {
        mContext = context;
    }

    @Override
    public ZegoVideoCaptureDevice create(String deviceId) {
        // Modes "85", "30" and "95" select camera-based devices, and any other value falls back to
        // capturing from an image. Each call replaces the remembered device.
        switch (ExternalHelperProxy.getInstance().getVideoCaptureMode()) {
            case "85":
                mDevice = new VideoCaptureFromCamera(mContext);
                break;
            case "30":
                mDevice = new VideoCaptureFromCamera3(mContext);
                break;
            case "95":
                mDevice = new BXVideoCaptureFromCamera(mContext);
                break;
            default:
                mDevice = new VideoCaptureFromImage(mContext);
                break;
        }
        return mDevice;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice zegoVideoCaptureDevice) {
        // Only drops the stored reference; the device passed in is neither stopped nor released
        // here.
        mDevice = null;
    }
}
